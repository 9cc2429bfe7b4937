package com.galvirex.api.app;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

/**
 * Shows or hides the shadow drawn behind a web view's content when it bounces past its ends.
 */
public class SetWebViewBounceShadowVisibilityApiHandler implements ApiHandler {

    private static final String PARAMETERS_VISIBLE = "parameters.visible";

    @Override
    public void call(CallContextInterface callContext) {
        // The value is still required, so a call without it fails even though it is never used.
        if (callContext.getMessage().isNull(PARAMETERS_VISIBLE)) {
            callContext.fail("Parameter visible is required");
        } else {
            // Android web views do not bounce past their content, so there is no bounce shadow to
            // show or hide; the call succeeds so pages written for other platforms carry on.
            callContext.success();
        }
    }
}
