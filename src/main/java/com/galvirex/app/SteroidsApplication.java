package com.galvirex.app;

import android.content.Context;
import android.util.Log;

import com.galvirex.ui.ViewStack;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.utils.SteroidsAsset;
import com.galvirex.webview.AGWebViewFactoryInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The loaded steroids application. Created by the Android application, which then sets its
 * description and web view factory; the activity creates and destroys its view stack.
 */
public class SteroidsApplication implements SteroidsApplicationInterface {

    private static final String TAG = SteroidsApplication.class.getName();

    private AGContextAwareInterface mAGContextAware;
    private ApplicationDescriptionInterface mApplicationDescription;
    private AGWebViewFactoryInterface mAGWebViewFactory;
    private ViewStackInterface mViewStack;

    public SteroidsApplication(AGContextAwareInterface agContextAware) {
        mAGContextAware = agContextAware;
    }

    @Override
    public void initializeWith(ApplicationDescriptionInterface applicationDescription) {
        // This must run before finishInitialization, which reads the description without a null
        // check.
        mApplicationDescription = applicationDescription;
    }

    /**
     * Copies the files listed under copy_to_user_files into the user files folder; a file already
     * there belongs to the user and is kept.
     */
    @Override
    public void finishInitialization(Context context) {
        // Without copy_to_user_files, the user files folder is not touched.
        if (!mApplicationDescription.shouldCopyToUserFiles()) {
            return;
        }
        try {
            File userFiles = new File(mApplicationDescription.getUserFiles().getFullPath());
            for (SteroidsAsset asset : mApplicationDescription.getCopyToUserFiles()) {
                File target = new File(userFiles, asset.getRelativePath());
                // Existence is checked per file, so a later start copies only the files that are
                // still missing.
                if (!target.exists()) {
                    asset.copyTo(context, target);
                }
            }
        } catch (IOException e) {
            // One failed copy stops the rest of the loop. Files already copied stay, so the next
            // start retries only the missing ones.
            Log.e(TAG, "Could not copy the application files to the user files.", e);
        }
    }

    @Override
    public ApplicationDescriptionInterface getApplicationDescription() {
        return mApplicationDescription;
    }

    @Override
    public void setAGWebViewFactory(AGWebViewFactoryInterface webViewFactory) {
        mAGWebViewFactory = webViewFactory;
    }

    @Override
    public AGWebViewFactoryInterface getAGWebViewFactory() {
        return mAGWebViewFactory;
    }

    @Override
    public void createViewStack() {
        mViewStack = new ViewStack(this, mAGContextAware);
    }

    @Override
    public ViewStackInterface getViewStack() {
        return mViewStack;
    }

    /**
     * Looks the path up like any application file (the application's openFileInput): the app's
     * private files first, then the application's folders in the assets and on storage.
     */
    @Override
    public InputStream openInputStream(String relativePath) {
        try {
            // A file found in none of the places yields null instead of an exception, so callers
            // must check for null.
            return mAGContextAware.getApplicationContext().openFileInput(relativePath);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void destroy() {
        // The field is nulled after destroy, so a second call, or one made before createViewStack,
        // does nothing.
        if (mViewStack != null) {
            mViewStack.destroy();
            mViewStack = null;
        }
    }
}
