package com.galvirex.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file in the APK's assets; the base path is relative to the assets root (e.g. steroids/build).
 */
public class AndroidAsset extends SteroidsAsset {

    public AndroidAsset(String basePath, String relativePath) {
        super(basePath, relativePath);
    }

    @Override
    public InputStream openInputStream(Context context) throws IOException {
        // Asset paths are relative to the assets root with no leading slash, e.g.
        // steroids/build/index.html.
        return context.getAssets().open(getPath());
    }
}
