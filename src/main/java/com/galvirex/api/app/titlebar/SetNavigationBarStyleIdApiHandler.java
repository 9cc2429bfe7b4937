/*
 * Applies "parameters.styleId" to the title bar view through AGStyler, then mirrors the same id
 * into the title bar parameters before reporting success. The view and the stored state therefore
 * carry the same id.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class SetNavigationBarStyleIdApiHandler extends TitleBarApiHandlerBase {

    public SetNavigationBarStyleIdApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        String styleId = callContext.getMessage().getString("parameters.styleId");

        AGStyler.setStyleId(titleBar.asView(), styleId);

        titleBar.getParameters().setStyleId(styleId);

        callContext.success();
    }
}
