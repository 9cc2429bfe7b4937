/*
 * Shows the title bar, optionally animated, and clears the container's hides-navigation-bar layer
 * option. The call fails when the container's web view sits in a drawer screen. The true flag
 * makes the base class apply the title and title image from the message before this runs, even
 * when the call then fails.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.drawer.DrawerScreenView;

public class ShowNavigationBarApiHandler extends TitleBarApiHandlerBase {

    private static final String PARAMETERS_ANIMATED = "parameters.animated";

    public ShowNavigationBarApiHandler(AGAndroidApplicationInterface application) {
        super(application, true);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        if (!isInsideADrawer(titleBarContainer)) {
            // Animation defaults to off when the message has no "animated" value.
            boolean animated = callContext.getMessage().getBoolean(PARAMETERS_ANIMATED, false);
            titleBar.show(animated);
            titleBarContainer.getLayerOptions().setHidesNavigationBar(false);
            callContext.success();
        } else {
            callContext.fail("Cannot show title bar inside a Drawer");
        }
    }

    /**
     * True only when the web view and its screen view both exist and the screen view is a
     * DrawerScreenView. A missing web view or screen view counts as not being in a drawer.
     */
    private boolean isInsideADrawer(TitleBarContainerInterface titleBarContainer) {
        return titleBarContainer.getWebView() != null
                && titleBarContainer.getWebView().getScreenView() != null
                && titleBarContainer.getWebView().getScreenView() instanceof DrawerScreenView;
    }
}
