/*
 * Applies the inline CSS from "parameters.styleCSS" to the title bar view through AGStyler. It
 * then stores the same string in the title bar parameters, so the recorded state matches what the
 * view was given.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class SetNavigationBarStyleCSSApiHandler extends TitleBarApiHandlerBase {


    public SetNavigationBarStyleCSSApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        String cssStyle = callContext.getMessage().getString("parameters.styleCSS");

        AGStyler.setStyle(titleBar.asView(), cssStyle);

        // The parameters are updated after the view, and success is reported only after both steps
        // have run.
        titleBar.getParameters().setStyleCSS(cssStyle);
        callContext.success();
    }
}
