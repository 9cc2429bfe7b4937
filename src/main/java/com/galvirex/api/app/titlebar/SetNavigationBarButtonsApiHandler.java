/*
 * Replaces the title bar's left and right buttons with the arrays from "parameters.left" and
 * "parameters.right", then applies the parameters to the bar. After that it attaches click
 * listeners to the resulting buttons, which report taps back through the same call context.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class SetNavigationBarButtonsApiHandler extends TitleBarApiHandlerBase {

    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String BUTTONS = "buttons";
    private static final String PARAMETERS_RIGHT = "parameters.right";
    private static final String PARAMETERS_LEFT = "parameters.left";

    /**
     * The autoConfigTitle flag goes to the base class, which then sets the title and title image
     * from the message before the buttons are replaced.
     */
    public SetNavigationBarButtonsApiHandler(AGAndroidApplicationInterface application, boolean autoConfigTitle) {
        super(application, autoConfigTitle);
    }

    public SetNavigationBarButtonsApiHandler(AGAndroidApplicationInterface application) {
        this(application, false);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        // Builds the update as {"buttons": {"right": ..., "left": ...}} so that both sides go to
        // the parameters in one update.
        AGJsonObject newButtons = new AGJsonObject();
        newButtons.put(RIGHT, callContext.getMessage().getArray(PARAMETERS_RIGHT));
        newButtons.put(LEFT, callContext.getMessage().getArray(PARAMETERS_LEFT));

        AGJsonObject newParams = new AGJsonObject();
        newParams.put(BUTTONS, newButtons);

        titleBar.getParameters().update(newParams);
        titleBar.applyParameters();

        // Listeners are attached after applyParameters so that they land on the buttons the bar
        // holds once the update is in place.
        setupLegacyTapHandler(titleBar, callContext);

        callContext.success();

    }
}
