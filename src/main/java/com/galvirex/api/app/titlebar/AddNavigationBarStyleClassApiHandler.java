/*
 * Appends a style class to the title bar view's current classes and applies the combined string to
 * the view. It also records the string in the title bar parameters, so the view and the stored
 * state stay in step.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class AddNavigationBarStyleClassApiHandler extends TitleBarApiHandlerBase {

    public AddNavigationBarStyleClassApiHandler(AGAndroidApplicationInterface application) {
        super(application);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        String originalStyleClass = AGStyler.getStyleClass(titleBar.asView());

        String styleClass = callContext.getMessage().getString("parameters.styleClass");

        // A missing or blank current class is dropped. For example, current "dark" plus "wide"
        // gives "dark wide", while current "  " plus "wide" gives just "wide".
        if (originalStyleClass != null && originalStyleClass.trim().length() > 0) {
            styleClass = originalStyleClass + " " + styleClass;
        }

        AGStyler.setStyleClass(titleBar.asView(), styleClass);

        titleBar.getParameters().setStyleClass(styleClass);

        callContext.success();
    }
}
