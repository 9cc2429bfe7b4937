/*
 * Answers a JS call with the application's file locations, read fresh from the application
 * description on each call. The reply sets applicationPath to an empty string and userFilesPath to
 * the fixed text DEPRECATED, alongside the real applicationFullPath and userFilesFullPath.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.app.ApplicationDescriptionInterface;
import com.galvirex.json.AGJsonObject;

import java.io.IOException;

public class GetApplicationPath implements ApiHandler {
    private static final String APPLICATION_PATH = "applicationPath";
    private static final String USER_FILES_FULL_PATH = "userFilesFullPath";
    private static final String APPLICATION_FULL_PATH = "applicationFullPath";
    private static final String USER_FILES_PATH = "userFilesPath";
    private AGAndroidApplicationInterface mAGAndroidApplicationInterface;

    /**
     *
     * @param agAndroidApplication creates a handler for getting the application path of this application instance
     */
    public GetApplicationPath(final AGAndroidApplicationInterface agAndroidApplication) {
        mAGAndroidApplicationInterface = agAndroidApplication;
    }

    @SuppressWarnings("DepricatedMember")
    @Override
    public void call(final CallContextInterface callContext) {
        ApplicationDescriptionInterface info = mAGAndroidApplicationInterface.getSteroidsApplication().getApplicationDescription();
        String applicationPath = "";
        String userFilesPath = "DEPRECATED";
        String applicationFullPath = info.getApplicationFullPath();
        String userFilesFullPath;
        // Resolving the user files path may throw IOException. The call then fails with the
        // exception's message and returns before any success, so JS never receives a partial
        // result.
        try {
            userFilesFullPath = info.getUserFiles().getFullPath();
        } catch (IOException e) {
            // A user files path that cannot be resolved fails the call.
            callContext.fail(e.getMessage());
            return;
        }
        // All four keys are sent together in the single object passed to the success callback.
        AGJsonObject result = new AGJsonObject();
        result.put(APPLICATION_PATH , applicationPath);
        result.put(USER_FILES_FULL_PATH, userFilesFullPath);
        result.put(APPLICATION_FULL_PATH, applicationFullPath);
        result.put(USER_FILES_PATH , userFilesPath);
        callContext.success(result);
    }
}
