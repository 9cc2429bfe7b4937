package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

/**
 * Hides the title bar when "hidden" is true, otherwise shows it as showNavigationBar does (and,
 * like it, refuses inside a drawer). Either way the layer options keep the new state.
 */
public class SetNavigationBarVisibilityApiHandler extends ShowNavigationBarApiHandler {

    private static final String PARAMETERS_HIDDEN = "parameters.hidden";
    private static final String PARAMETERS_ANIMATED = "parameters.animated";

    public SetNavigationBarVisibilityApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {
        // An absent hidden parameter fails instead of defaulting, because a default of false would
        // show the bar.
        if (callContext.getMessage().isNull(PARAMETERS_HIDDEN)) {
            callContext.fail("Parameter hidden is required");
        } else if (callContext.getMessage().getBoolean(PARAMETERS_HIDDEN, false)) {
            // animated defaults to false, so the bar hides at once unless asked otherwise.
            titleBar.hide(callContext.getMessage().getBoolean(PARAMETERS_ANIMATED, false));
            titleBarContainer.getLayerOptions().setHidesNavigationBar(true);
            callContext.success();
        } else {
            // The parent answers the call, so no success is sent here.
            super.callWithTitleBar(callContext, titleBarContainer, titleBar);
        }
    }
}
