package com.galvirex.app;

import android.app.Application;

import java.io.File;
import java.io.IOException;

/**
 * The folder in the app's private storage where the user's own files live (downloads, copies made
 * at start); the web views serve files from it before the application's files.
 */
public class UserFiles {

    private static final String USER_FILES_DIR = "UserFiles";

    private final File mDirectory;

    public UserFiles(Application application) {
        mDirectory = new File(application.getFilesDir(), USER_FILES_DIR);
    }

    /**
     * The canonical path of the folder, created if missing, without a trailing separator.
     */
    public String getFullPath() throws IOException {
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, which would otherwise throw here.
        if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
            throw new IOException("Could not create the user files folder: " + mDirectory);
        }
        // Canonical, so symbolic links and "." or ".." parts are resolved. A File path never ends
        // in a separator.
        return mDirectory.getCanonicalPath();
    }
}
