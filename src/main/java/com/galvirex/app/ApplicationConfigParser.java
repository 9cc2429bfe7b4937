/*
 * Copies values from a parsed JSON object into an ApplicationDescription. The description creates
 * this parser with itself and calls it to load the steroids application.json from assets, a JSON
 * object it is given, or the settings file from assets or storage. Each JSON key is paired with a
 * property name, and setPropertyValue turns that name into a setter name and invokes it by
 * reflection, so the description's package-private setters are the contract this code relies on.
 * List properties are read through their getter and appended to, not replaced. The description is
 * marked valid only when every copy step completes.
 */
package com.galvirex.app;

import android.app.Application;
import android.util.Log;

import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.json.AGJsonObjectException;
import com.galvirex.utils.AndroidAsset;
import com.galvirex.utils.JsonUtils;
import com.galvirex.utils.SteroidsAsset;
import com.galvirex.utils.StorageAsset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplicationConfigParser {

    private static final String TAG = ApplicationConfigParser.class.getName();

    /**
     * application.json is looked up under the steroids base dir in assets. The settings file is
     * looked up under the steroids build dir in assets, or directly under the application full
     * path in storage.
     */
    private static final String APPLICATION_JSON_FILENAME = "application.json";
    private static final String GALVIREX_SETTINGS_FILENAME = "__galvirex_settings.json";

    private static final String APPLICATION_ID = "id";
    private static final String BUILD_TIMESTAMP = "build_timestamp";
    /**
     * Preferred over BUILD_TIMESTAMP when both keys are present; see decideActualBuildTimestamp.
     */
    private static final String CONFIGURATION_BUILD_BUILT_AT = "configuration.latest_build_built_at";

    private static final String ARCHIVES = "archives";
    private static final String ARCHIVE_URL = "url";

    private static final String CONFIGURATION_FULLSCREEN_START_URL = "configuration.fullscreen_start_url";
    private static final String CONFIGURATION_FULLSCREEN_PARAMS = "configuration.fullscreen_params";

    private static final String INITIAL_VIEW = "initialView";
    private static final String PRELOADS = "preloads";
    private static final String BOTTOM_BARS = "bottom_bars";
    private static final String DRAWERS = "drawers";
    private static final String APPEARANCE = "appearance";

    private static final String CONFIGURATION_COPY_TO_USER_FILES = "configuration.copy_to_user_files";

    private static final String CONFIGURATION_EXTRA_RESPONSE_HEADERS = "configuration.extra_response_headers";

    private static final String APPLICATION_NAME = "applicationName";
    private static final String CONFIGURATION_INITIAL_EVAL_JS_STRING = "configuration.initial_eval_js_string";
    private static final String FULLSCREEN = "fullscreen";
    private static final String TABS = "tabs";
    private static final String NAME = "name";
    private static final String EXTRA_RESPONSE_HEADERS = "extraResponseHeaders";
    private static final String SET = "set";
    private static final String GET = "get";

    /**
     * setPropertyValue upper-cases the first letter and prefixes "set", so "id" calls setId and
     * "InitialEvalJsString" calls setInitialEvalJsString.
     */
    private static final String APPLICATION_ID_PROP = "id";
    private static final String BUILD_TIMESTAMP_PROP = "BuildTimestamp";
    private static final String FULLSCREEN_START_URL_PROP = "FullscreenStartUrl";
    private static final String FULLSCREEN_START_PARAMS_PROP = "FullscreenParams";
    private static final String INITIAL_EVAL_JS_STRING = "InitialEvalJsString";

    private static final String LIVERELOAD_HOST               = "livereload_host";
    private static final String LIVERELOAD_URL                = "livereload_url";
    private static final String LIVE_RELOAD_HOST              = "liveReloadHost";
    private static final String LIVE_RELOAD_URL               = "liveReloadUrl";

    /**
     * Held weakly so the parser does not keep its description alive. Every use calls get(), and
     * the code expects a non-null result because the description owns this parser and drives each
     * load.
     */
    private final WeakReference<ApplicationDescription> mApplicationDescriptionWeakReference;
    private final Application mApplication;
    /**
     * Replaced by each load and read by every copy method; no copy step runs before it is set.
     */
    private AGJsonObject mApplicationJSON;

    ApplicationConfigParser(ApplicationDescription applicationDescription, Application application) {
        this.mApplicationDescriptionWeakReference = new WeakReference<ApplicationDescription>(applicationDescription);
        mApplication = application;
    }

    void loadApplicationJsonFromSteroidsBaseDir() {
        // Resolves to "steroids/application.json" inside the assets, because getSteroidsBaseDir
        // returns only the base dir, not the build dir.
        AGJsonObject applicationJson = JsonUtils.readJson(mApplication.getAssets(), mApplicationDescriptionWeakReference.get().getSteroidsBaseDir() + "/" + APPLICATION_JSON_FILENAME);
        loadApplicationJson(applicationJson);
    }

    /**
     * Each call overlays the new JSON on the description. Scalar and map properties are
     * overwritten only for keys present, while the preloads, tabs, download url and
     * copy-to-user-files lists grow by appending.
     */
    void loadApplicationJson(AGJsonObject applicationJson) {
        mApplicationJSON = applicationJson;
        setAccessibleFields();
    }

    private void setAccessibleFields() {
        // An AGJsonObjectException stops the sequence midway, leaving earlier properties already
        // set and the description marked invalid. RuntimeExceptions from reflection, or a
        // NumberFormatException from copyBigInt, are not caught here and leave the valid flag
        // unchanged.
        try {
            // Property names map to get/set methods of ApplicationDescription
            copyBigInt(APPLICATION_ID, APPLICATION_ID_PROP);
            copyString(NAME, APPLICATION_NAME);
            decideActualBuildTimestamp();
            copyString(CONFIGURATION_FULLSCREEN_START_URL, FULLSCREEN_START_URL_PROP);
            copyMap(CONFIGURATION_FULLSCREEN_PARAMS, FULLSCREEN_START_PARAMS_PROP);
            copyMap(APPEARANCE, APPEARANCE);
            copyArrayOfMaps(PRELOADS, PRELOADS);
            // The bottom_bars key fills the tabs property through getTabs and setTabs.
            copyArrayOfMaps(BOTTOM_BARS, TABS);
            copyMap(INITIAL_VIEW, INITIAL_VIEW);
            copyMap(DRAWERS, DRAWERS);
            copyMap(CONFIGURATION_EXTRA_RESPONSE_HEADERS, EXTRA_RESPONSE_HEADERS);
            copyString(CONFIGURATION_INITIAL_EVAL_JS_STRING, INITIAL_EVAL_JS_STRING);
            copyBoolean(FULLSCREEN, FULLSCREEN);
            copyString(LIVERELOAD_HOST, LIVE_RELOAD_HOST);
            copyString(LIVERELOAD_URL, LIVE_RELOAD_URL);
            
            configPackageDownloadUrl();
            configCopyToUserFiles();

            // Reached only when every copy above succeeded.
            mApplicationDescriptionWeakReference.get().setIsValid(true);
        } catch (AGJsonObjectException jsonException) {
            Log.d(TAG, "Error parsing json file. Invalid Application Description. Error: " + jsonException.getLocalizedMessage(), jsonException);
            mApplicationDescriptionWeakReference.get().setIsValid(false);
        }
    }

    /**
     * Example: with latest_build_built_at "1700" and build_timestamp "1600" the timestamp becomes
     * 1700. If the first key is present but holds an empty string, copyBigInt sets nothing and the
     * second key is not consulted. With neither key the earlier timestamp is kept.
     */
    private void decideActualBuildTimestamp() {
        if (!mApplicationJSON.isNull(CONFIGURATION_BUILD_BUILT_AT)) {
            copyBigInt(CONFIGURATION_BUILD_BUILT_AT, BUILD_TIMESTAMP_PROP);
        } else if (!mApplicationJSON.isNull(BUILD_TIMESTAMP)) {
            copyBigInt(BUILD_TIMESTAMP, BUILD_TIMESTAMP_PROP);
        } else {
            Log.e(TAG, "Build timestamp was not available in application.json.");
        }
    }

    /**
     * A present key, even one holding an empty array, leaves a non-null list on the description,
     * which makes shouldCopyToUserFiles true. Entries must be strings. Each is wrapped by
     * createAssetReference and appended to any list from an earlier load.
     */
    private void configCopyToUserFiles() {
        if (!mApplicationJSON.isNull(CONFIGURATION_COPY_TO_USER_FILES)) {
            AGJsonArray pathsAsJson = mApplicationJSON.getArray(CONFIGURATION_COPY_TO_USER_FILES);
            ArrayList<SteroidsAsset> copyToUserFiles = mApplicationDescriptionWeakReference.get().getCopyToUserFiles();
            if (copyToUserFiles == null) {
                copyToUserFiles = new ArrayList();
            }
            for (int i = 0; i < pathsAsJson.length(); i++) {
                String filepath = (String) pathsAsJson.get(i);
                copyToUserFiles.add(createAssetReference(filepath));
            }
            mApplicationDescriptionWeakReference.get().setCopyToUserFiles(copyToUserFiles);
        }
    }

    /**
     * Asset-loaded applications resolve files relative to "steroids/build" in assets;
     * storage-loaded ones resolve them relative to the full on-disk application path.
     */
    private SteroidsAsset createAssetReference(String filepath) {
        return (mApplicationDescriptionWeakReference.get().isLoadedFromAssets() ?
                    new AndroidAsset(mApplicationDescriptionWeakReference.get().getSteroidsApplicationRelativePath(), filepath) :
                    new StorageAsset(mApplicationDescriptionWeakReference.get().getApplicationFullPath(), filepath));
    }

    /**
     * Each archives entry must be an object with a url string. Urls are appended directly to the
     * description's list, which is why that list starts non-null, and a second load adds them
     * again.
     */
    private void configPackageDownloadUrl() {
        if (!mApplicationJSON.isNull(ARCHIVES)) {
            AGJsonArray archives = mApplicationJSON.getArray(ARCHIVES);
            for (int x = 0; x < archives.length(); x++) {
                mApplicationDescriptionWeakReference.get().getPackageDownloadUrls().add(archives.getObject(x).getString(ARCHIVE_URL));
            }
        }
    }

    /**
     * Absent or empty arrays are skipped, so an existing list is left as is. Otherwise the current
     * list is fetched by getter, the converted maps are appended, and the list is written back
     * through the setter, whose parameter type must be ArrayList.
     */
    private void copyArrayOfMaps(String jsonPath, String propertyName) {
        if (!mApplicationJSON.isNull(jsonPath)) {
            AGJsonArray array = mApplicationJSON.getArray(jsonPath);
            if (array.length() > 0) {
                List<Map> listOfItems = (List<Map>) getPropertyValue(propertyName);
                if (listOfItems == null) {
                    listOfItems = new ArrayList();
                }
                listOfItems.addAll(array.toListOfMaps());
                setPropertyValue(propertyName, listOfItems);
            }
        }
    }

    /**
     * The runtime class returned by toMap must equal the setter's declared parameter type; see
     * setPropertyValue.
     */
    private void copyMap(String jsonPath, String propertyName) {
        if (!mApplicationJSON.isNull(jsonPath)) {
            AGJsonObject value = mApplicationJSON.getObject(jsonPath);
            Map map = value.toMap();
            setPropertyValue(propertyName, map);
        }
    }

    private void copyString(String jsonPath, String propertyName) {
        if (!mApplicationJSON.isNull(jsonPath)) {
            String value = mApplicationJSON.getString(jsonPath);
            setPropertyValue(propertyName, value);
        }
    }

    private void copyBoolean(String jsonPath, String propertyName) {
        if (!mApplicationJSON.isNull(jsonPath)) {
            Boolean value = mApplicationJSON.getBoolean(jsonPath);
            setPropertyValue(propertyName, value);
        }
    }

    /**
     * The value is read as a string and parsed as a BigInteger, so numbers of any length fit. An
     * empty string is skipped, while a non-numeric string makes new BigInteger throw
     * NumberFormatException.
     */
    private void copyBigInt(String jsonPath, String propertyName) {
        if (!mApplicationJSON.isNull(jsonPath) && !mApplicationJSON.getString(jsonPath).equals("")) {
            BigInteger value = new BigInteger(mApplicationJSON.getString(jsonPath));
            setPropertyValue(propertyName, value);
        }
    }

    /**
     * Builds "get" plus the capitalized name, e.g. "preloads" gives getPreloads, and invokes it
     * with no arguments. getDeclaredMethod also finds non-public methods declared on
     * ApplicationDescription itself, but not inherited ones. Reflection failures become
     * RuntimeExceptions that name the property.
     */
    private Object getPropertyValue(String propertyName) {
        String capitalizedName = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
        String getMethodName = GET + capitalizedName;
        try {
            Method getter = ApplicationDescription.class.getDeclaredMethod(getMethodName);
            return getter.invoke(mApplicationDescriptionWeakReference.get());
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Invalid property name: " + capitalizedName);
        } catch (InvocationTargetException e) {
                throw new RuntimeException("Could not get the property value. Property: " + capitalizedName);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not get the property value. Property: " + capitalizedName);
        }
    }

    /**
     * getDeclaredMethod matches parameter types exactly, so the value's runtime class must equal
     * the setter's parameter. A Boolean finds setFullscreen(Boolean), but a HashMap value would
     * not find a setter declared with Map. A null value would throw at value.getClass(); the copy
     * methods skip null keys before calling this.
     */
    private void setPropertyValue(String propertyName, Object value) {
        String capitalizedName = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
        String setMethodName = SET + capitalizedName;
        try {
            Method setter = ApplicationDescription.class.getDeclaredMethod(setMethodName, value.getClass());
            setter.invoke(mApplicationDescriptionWeakReference.get(), value);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Invalid property name: " + capitalizedName);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Could not set the property value. Property: " + capitalizedName);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not set the property value. Property: " + capitalizedName);
        }
    }

    /**
     * Tries the assets copy first and falls back to storage. If neither yields an object, nothing
     * is loaded and isValid keeps its previous value.
     */
    public void loadGalvirexSettingsJson() {
        AGJsonObject galvirexSettingsJson = getGalvirexSettingsJsonFromAssets();
        if (galvirexSettingsJson == null) {
            galvirexSettingsJson = getGalvirexSettingsJsonFromStorage();
        }
        if (galvirexSettingsJson != null) {
            loadApplicationJson(galvirexSettingsJson);
        } else {
            Log.d(TAG, GALVIREX_SETTINGS_FILENAME + " file not found!");
        }
    }

    /**
     * Looks for the file directly under the application full path. A missing file yields null
     * rather than an error.
     */
    private AGJsonObject getGalvirexSettingsJsonFromStorage() {
        AGJsonObject object = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(mApplicationDescriptionWeakReference.get().getApplicationFullPath(), GALVIREX_SETTINGS_FILENAME));
            object = JsonUtils.readJson(fileInputStream);
        } catch (FileNotFoundException e) {
        }
        return object;
    }

    private AGJsonObject getGalvirexSettingsJsonFromAssets() {
        AGJsonObject object = null;
        String path = mApplicationDescriptionWeakReference.get().getSteroidsApplicationRelativePath() + "/" + GALVIREX_SETTINGS_FILENAME;

        try {
            object = JsonUtils.readJson(mApplication.getAssets(), path);
        } catch(AGJsonObjectException e) {
            // Not readable from assets; the caller falls back to storage
        }

        return object;
    }
}
