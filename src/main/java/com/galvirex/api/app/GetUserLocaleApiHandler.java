/*
 * Answers {"locale": tag} built from Locale.getDefault(); no call parameters are read.
 */
package com.galvirex.api.app;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

import java.util.Locale;

/**
 * Answers the device locale as a BCP 47 tag, e.g. "en-US".
 */
public class GetUserLocaleApiHandler implements ApiHandler {

    private static final String LOCALE = "locale";

    @Override
    public void call(CallContextInterface callContext) {
        AGJsonObject result = new AGJsonObject();
        // toLanguageTag joins the parts with hyphens, unlike Locale.toString, which gives forms
        // such as en_US.
        result.put(LOCALE, Locale.getDefault().toLanguageTag());
        callContext.success(result);
    }
}
