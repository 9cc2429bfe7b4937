/*
 * Checks that decompress creates the parent folders of an entry that the archive itself does not
 * list, and writes the entry's bytes there.
 */
package com.galvirex.utils;

import static org.junit.Assert.assertEquals;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An archive unpacked into a folder. */
@RunWith(RobolectricTestRunner.class)
public class CompressedFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void filesInFoldersTheArchiveDoesNotListAreUnpacked() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The stream must close before toByteArray is read, because closing writes the zip's
		// central directory.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("js/app/main.js"));
			out.write("run();".getBytes("UTF-8"));
			out.closeEntry();
		}
		// TemporaryFolder gives each run an empty target folder and deletes it afterwards.
		new CompressedFile(new ByteArrayInputStream(zip.toByteArray())).decompress(folder.getRoot().getPath());
		assertEquals("run();", FileUtils.readFileToString(new File(folder.getRoot(), "js/app/main.js"), "UTF-8"));
	}
}
