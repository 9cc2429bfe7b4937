package com.galvirex.webview;

import android.app.Activity;
import android.content.Context;

import com.galvirex.event.EventService;

import org.xwalk.core.XWalkView;

/**
 * The XWalkView of an AGWebView. It hands the activity's pause and resume (from EventService) to its
 * AGWebView, which passes them on to its plugins and timers. The engine's timers are shared by every
 * web view of the process, so a plain pauseTimers() is ignored; only pauseTimersForReal pauses them.
 */
public class XWalkViewWithEventsSupport extends XWalkView {
    private AGWebView mAGWebView;
    private String mPauseHandlerId;
    private String mResumeHandlerId;

    public XWalkViewWithEventsSupport(Context context, Activity activity, AGWebView agWebView) {
        super(context, activity);
        mAGWebView = agWebView;

        mPauseHandlerId = EventService.getInstance().addEventListener(EventService.ACTIVITY_ON_PAUSE, new EventService.EventHandler() {
            @Override
            public void call(Object eventContext) {
                mAGWebView.handleActivityPause(false);
            }
        });
        mResumeHandlerId = EventService.getInstance().addEventListener(EventService.ACTIVITY_ON_RESUME, new EventService.EventHandler() {
            @Override
            public void call(Object eventContext) {
                mAGWebView.handleActivityResume(false, true);
            }
        });
    }

    @Override
    public void pauseTimers() {
        // Ignored: see pauseTimersForReal.
    }

    public void pauseTimersForReal() {
        super.pauseTimers();
    }

    @Override
    public void onDestroy() {
        EventService.getInstance().removeEventListenerById(mPauseHandlerId);
        EventService.getInstance().removeEventListenerById(mResumeHandlerId);
        super.onDestroy();
    }
}
