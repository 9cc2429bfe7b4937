/*
 * Applies the whole "parameters" object from the message to the title bar parameters in one
 * update, applies them to the bar, and re-attaches tap listeners. The true flag passed up makes
 * the base class set the title and title image first.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class UpdateNavigationBarApiHandler extends SetNavigationBarButtonsApiHandler {
    private static final String OVERRIDE_BACK_BUTTON = "overrideBackButton";
    private static final String PARAMETERS = "parameters";

    public UpdateNavigationBarApiHandler(AGAndroidApplicationInterface application) {
        super(application, true);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext,
                                    TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {

        AGJsonObject newParams = callContext.getMessage().getObject(PARAMETERS);
        // Writing overrideBackButton explicitly, with false as the default, means an update that
        // omits it still sends false. setupLegacyTapHandler then reads that value when deciding
        // whether the back button gets a listener.
        newParams.put(OVERRIDE_BACK_BUTTON, newParams.getBoolean(OVERRIDE_BACK_BUTTON, false));

        titleBar.getParameters().update(newParams);
        titleBar.applyParameters();

        setupLegacyTapHandler(titleBar, callContext);

        callContext.success();
    }
}
