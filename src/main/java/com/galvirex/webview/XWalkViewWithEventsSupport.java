package com.galvirex.webview;

import android.app.Activity;
import android.content.Context;

import org.xwalk.core.XWalkView;

/**
 * The XWalkView of an AGWebView.
 */
public class XWalkViewWithEventsSupport extends XWalkView {

    public XWalkViewWithEventsSupport(Context context, Activity activity, AGWebView agWebView) {
        super(context, activity);
    }

    /** Pauses the engine's timers, which every web view of the process shares. */
    public void pauseTimersForReal() {
        // This also stops the timers of every other web view, so a pause from one screen stalls
        // all of them.
        pauseTimers();
    }
}
