package com.galvirex.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file in the app's storage; the base path is an absolute folder.
 */
public class StorageAsset extends SteroidsAsset {

    public StorageAsset(String basePath, String relativePath) {
        super(basePath, relativePath);
    }

    @Override
    public InputStream openInputStream(Context context) throws IOException {
        // Opens the joined path on the file system. A missing file throws FileNotFoundException,
        // and the caller must close the stream.
        return new FileInputStream(getPath());
    }
}
