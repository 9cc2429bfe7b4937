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

    private final String mBasePath;
    private final String mRelativePath;

    protected SteroidsAsset(String basePath, String relativePath) {
        mBasePath = basePath;
        mRelativePath = relativePath;
    }

    public String getRelativePath() {
        return mRelativePath;
    }

    public String getPath() {
        // Joined with exactly one slash. Base steroids/build and relative index.html give
        // steroids/build/index.html, so neither part should carry its own slash at the join.
        return mBasePath + "/" + mRelativePath;
    }

    public abstract InputStream openInputStream(Context context) throws IOException;

    /**
     * Writes the file's content to the target file, creating its folders.
     */
    public void copyTo(Context context, File target) throws IOException {
        // FileUtils closes the stream when the copy ends or fails.
        FileUtils.copyInputStreamToFile(openInputStream(context), target);
    }
}
