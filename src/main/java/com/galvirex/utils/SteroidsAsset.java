package com.galvirex.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * A file of the steroids application, named by a base folder and a path relative to it.
 */
public abstract class SteroidsAsset {

    protected final String mBasePath;
    protected final String mRelativePath;

    protected SteroidsAsset(String basePath, String relativePath) {
        mBasePath = basePath;
        // Relative to the base, so a leading slash is dropped.
        mRelativePath = relativePath.startsWith("/") ? relativePath.substring(1) : relativePath;
    }

    public String getBasePath() {
        return mBasePath;
    }

    public String getRelativePath() {
        return mRelativePath;
    }

    public String getPath() {
        return mBasePath + "/" + mRelativePath;
    }

    public abstract InputStream openInputStream(Context context) throws IOException;

    /**
     * Writes the file's content to the target file, creating its folders.
     */
    public void copyTo(Context context, File target) throws IOException {
        FileUtils.copyInputStreamToFile(openInputStream(context), target);
    }

    @Override
    public String toString() {
        return getPath();
    }
}
