package com.galvirex.app;

import android.content.Context;

import com.galvirex.ui.ViewStackInterface;
import com.galvirex.webview.AGWebViewFactoryInterface;

import java.io.InputStream;

/**
 * One loaded steroids application: its description, web view factory and view stack.
 */
public interface SteroidsApplicationInterface {

    /**
     * First step of loading, before the web view factory is set and finishInitialization runs.
     */
    void initializeWith(ApplicationDescriptionInterface applicationDescription);

    /**
     * Last step of loading, after the description and the web view factory are set.
     */
    void finishInitialization(Context context);

    ApplicationDescriptionInterface getApplicationDescription();

    void setAGWebViewFactory(AGWebViewFactoryInterface webViewFactory);

    AGWebViewFactoryInterface getAGWebViewFactory();

    /**
     * Builds the screens into the current activity; needs a current activity.
     */
    void createViewStack();

    /**
     * Null before createViewStack and after destroy.
     */
    ViewStackInterface getViewStack();

    /**
     * Opens a file of the application by its relative path, or returns null when there is none.
     */
    InputStream openInputStream(String relativePath);

    /**
     * Afterwards getViewStack returns null.
     */
    void destroy();
}
