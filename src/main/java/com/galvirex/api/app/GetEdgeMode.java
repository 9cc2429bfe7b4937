package com.galvirex.api.app;

import android.view.WindowManager;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

/**
 * Answers whether the current activity's window lays its content out edge to edge, behind the
 * system bars (FLAG_LAYOUT_NO_LIMITS).
 */
public class GetEdgeMode implements ApiHandler {

    private static final String EDGE_TO_EDGE = "edgeToEdge";

    @Override
    public void call(CallContextInterface callContext) {
        int flags = callContext.getAGContextAware().getCurrentActivity().getWindow().getAttributes().flags;
        AGJsonObject result = new AGJsonObject();
        // Only this one window flag is tested; no other flags or insets are consulted.
        result.put(EDGE_TO_EDGE, (flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        callContext.success(result);
    }
}
