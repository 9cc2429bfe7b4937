package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.ViewStackInterface;

import java.io.InputStream;

/**
 * Loads the named native CSS theme (native-styles/NAME.css of the app) in place of the stylesheet
 * loaded before, so android.css rules stop applying until it is loaded again, then restyles the
 * native views. Fails when the app has no such file.
 */
public class LoadStyleThemeApiHandler extends ApiHandlerBase {

    private static final String PARAMETERS_THEME = "parameters.theme";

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
        // For theme "dark" the path is NATIVE_STYLES followed by "dark.css".
        String path = ViewStackInterface.NATIVE_STYLES + theme + ".css";
        // Read here rather than through the view stack's loadNativeCss, which only logs a missing file.
        InputStream inputStream = getSteroidsApplication().openInputStream(path);
        // A null stream means the file is absent; nothing has been loaded or changed at this
        // point.
        if (inputStream == null) {
            callContext.fail("Theme not found: " + theme);
            return;
        }
        AGStyler.loadStyleSheet(inputStream, path);
        // Must follow the load; without it the native views already shown keep their old styles.
        getViewStack().updateStyles();
        callContext.success();
    }
}
