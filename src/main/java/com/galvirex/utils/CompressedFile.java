/*
 * Unpacks a ZIP stream, given at construction, into a directory. Each entry is streamed through
 * one 8 KB buffer, parent folders are created as needed, and any entry whose resolved path falls
 * outside the target is skipped.
 */
package com.galvirex.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompressedFile {
    private static final int BUFFER_SIZE = 8192;
    private final String TAG = getClass().getName();
    InputStream mInput;

    public CompressedFile(InputStream input) {
        mInput = input;
    }

    public void decompress(String path) throws IOException {
        ZipInputStream input = new ZipInputStream(mInput);
        byte[] buffer = new byte[BUFFER_SIZE];
        String targetPath = new File(path).getCanonicalPath();

        ZipEntry inputEntry;
        while ((inputEntry = input.getNextEntry()) != null) {
            Log.d(TAG, "Unzipping: " + inputEntry.getName());

            File outputEntry = new File(path, inputEntry.getName());

            // Skip entries that would end up outside the target directory
            String outputPath = outputEntry.getCanonicalPath();
            // With target /data/app, an entry named ../x resolves to /data/x and is skipped. The
            // separator in the prefix test also skips a sibling path such as /data/app2/x.
            if (!outputPath.equals(targetPath) && !outputPath.startsWith(targetPath + File.separator)) {
                continue;
            }

            if (inputEntry.isDirectory()) {
                AGFileUtils.createDirectory(outputEntry);
            } else {
                FileOutputStream output = null;
                try {
                    // Archives need not list a folder before the files in it.
                    AGFileUtils.createParentDirectory(outputEntry);
                    output = new FileOutputStream(outputEntry);

                    int len = 0;
                    // read returns -1 at the end of the current entry, so the loop stops there and
                    // getNextEntry moves on to the next one.
                    while ((len = input.read(buffer)) > 0) {
                        output.write(buffer, 0, len);
                    }
                } finally {
                    // Closing the entry readies the stream for getNextEntry, and the output file
                    // is closed even if a write throws.
                    input.closeEntry();
                    if (output != null) output.close();
                }
            }
        }

        input.close();
    }
}
