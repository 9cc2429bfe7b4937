package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.ViewStackInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the named native CSS theme (native-styles/NAME.css of the app) on top of the styles
 * already loaded, then restyles the native views. Fails when the app has no such file.
 */
public class LoadStyleThemeApiHandler extends ApiHandlerBase {

    private static final String PARAMETERS_THEME = "parameters.theme";
    private static final String CSS = ".css";

    public LoadStyleThemeApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        String theme = callContext.getMessage().getString(PARAMETERS_THEME);
        if (theme == null) {
            callContext.fail("Parameter theme is required");
            return;
        }
        String fileName = theme.endsWith(CSS) ? theme : theme + CSS;
        // loadNativeCss only logs a missing file, so its presence is checked here to answer the call.
        InputStream inputStream = getSteroidsApplication().openInputStream(ViewStackInterface.NATIVE_STYLES + fileName);
        if (inputStream == null) {
            callContext.fail("Theme not found: " + theme);
            return;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            // Only opened to check that the file exists.
        }
        getViewStack().loadNativeCss(fileName);
        getViewStack().updateStyles();
        callContext.success();
    }
}
