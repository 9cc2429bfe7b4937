package com.galvirex.app;

import android.view.View;

/**
 * The activity hosting a steroids application: holds its root view, the loading view and the
 * splash screen.
 */
public interface SteroidsApplicationActivityInterface {

    void setApplicationView(View view);

    /**
     * Replaces the loading view; null removes it.
     */
    void setLoadingView(View view);

    void showSplashScreen();

    void hideSplashScreen();
}
