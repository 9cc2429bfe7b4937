/*
 * Sets the title bar view's style class to "parameters.styleClass" and stores the same value in
 * the title bar parameters. Unlike the add-class handler, it does not combine the value with the
 * view's current class.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class SetNavigationBarStyleClassApiHandler extends TitleBarApiHandlerBase {

    public SetNavigationBarStyleClassApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        String styleClass = callContext.getMessage().getString("parameters.styleClass");

        AGStyler.setStyleClass(titleBar.asView(), styleClass);

        titleBar.getParameters().setStyleClass(styleClass);

        callContext.success();
    }
}
