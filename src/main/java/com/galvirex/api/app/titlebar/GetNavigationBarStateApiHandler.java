/*
 * Returns the title bar parameters' event context as the success result of the call.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class GetNavigationBarStateApiHandler extends TitleBarApiHandlerBase {

    public GetNavigationBarStateApiHandler(AGAndroidApplicationInterface application) {
        // Passing false keeps the base class from applying a title or title image from the
        // message, so reading the state does not change the bar.
        super(application, false);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        callContext.success(titleBar.getParameters().getEventContext());
    }
}
