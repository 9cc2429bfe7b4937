package com.galvirex.api.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

/**
 * Answers whether the current activity's window lays its content out edge to edge, behind the
 * system bars: by its layout flags, or because Android 15 enforces it for apps targeting SDK 35
 * that do not opt out in their theme.
 */
public class GetEdgeMode implements ApiHandler {

    private static final String EDGE_TO_EDGE = "edgeToEdge";
    private static final int EDGE_TO_EDGE_SDK = 35;

    @Override
    public void call(CallContextInterface callContext) {
        Activity activity = callContext.getAGContextAware().getCurrentActivity();
        Window window = activity.getWindow();
        boolean edgeToEdge = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0
                || (window.getDecorView().getSystemUiVisibility()
                        & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)) != 0;
        if (!edgeToEdge && Build.VERSION.SDK_INT >= EDGE_TO_EDGE_SDK
                && activity.getApplicationInfo().targetSdkVersion >= EDGE_TO_EDGE_SDK) {
            TypedArray optOut = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowOptOutEdgeToEdgeEnforcement});
            edgeToEdge = !optOut.getBoolean(0, false);
            optOut.recycle();
        }
        AGJsonObject result = new AGJsonObject();
        result.put(EDGE_TO_EDGE, edgeToEdge);
        callContext.success(result);
    }
}
