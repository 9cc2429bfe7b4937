/*
 * Holds where a steroids application lives, in assets or in device storage, and the settings
 * parsed from its JSON. The constructor fixes the paths from the isLoadedFromAssets flag, then
 * creates a UserFiles helper and an ApplicationConfigParser bound to this instance. The load
 * methods delegate to that parser, which writes back through the package-private setters it finds
 * by reflection. Getters return the stored objects directly and give null for any reference-typed
 * property the JSON never supplied, except the download url list, which starts empty.
 */
package com.galvirex.app;

import android.app.Application;
import android.net.Uri;

import com.galvirex.json.AGJsonObject;
import com.galvirex.utils.SteroidsAsset;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationDescription implements ApplicationDescriptionInterface {
    /**
     * Used alone by the parser to find application.json, and together with the build dir to form
     * "steroids/build".
     */
    public static final String AG_STEROIDS_BASE_DIR = "steroids";
    private static final String AG_STEROIDS_BUILD_DIR = "build";
    private static final String AG_STORAGE_ROOT_DIR = "Application";
    private static final String ANDROID_ASSET_ROOT_DIR = "/android_asset";
    private static final String CORDOVA_DIR = "www";
    private static final String SCANNED_APPLICATION_FOLDER = "ScannedApplication";
    private static final String FILE_SCHEME = "file://";

    private String mBaseUri;
    private boolean mIsLoadedFromAssets = false;
    private Uri mLaunchUri;
    private String mApplicationRootPath;
    private String mApplicationFullPath;
    private String mInternalStorageRootPath;
    private BigInteger mApplicationId;
    private String mApplicationName;
    private String mFullscreenStartUrl;
    private HashMap<String, Object> mFullscreenParams;
    private HashMap<String, Object> mInitialView;
    private ArrayList<Map<String, Object>> mPreloads;
    private ArrayList<Map<String, Object>> mTabs;
    private String mInitialEvalJsString;
    private boolean mFullscreen;
    private HashMap<String, String> mDrawers;
    private HashMap<String, String> mAppearance;
    private HashMap<String, String> mExtraResponseHeaders;
    private BigInteger mBuildTimestamp;
    private UserFiles mUserFiles;
    /**
     * Starts as an empty list because the parser appends archive urls to it through
     * getPackageDownloadUrls.
     */
    private List<String> mPackageDownloadUrls = new ArrayList<String>();

    private ApplicationConfigParser mApplicationConfigParser;

    /**
     * Stays false until a parse finishes every copy step; a failed parse sets it back to false.
     */
    private boolean mValid = false;

    /**
     * Null means the JSON had no copy_to_user_files key; see shouldCopyToUserFiles.
     */
    private ArrayList<SteroidsAsset> mCopyToUserFiles;

    private String mLiveReloadHost;
    private String mLiveReloadUrl;

    /**
     * Paths are decided first and the parser is created last, so the JSON-taking constructor can
     * parse right after this() with every path already set.
     */
    public ApplicationDescription(Application application, boolean isLoadedFromAssets) {
        mIsLoadedFromAssets = isLoadedFromAssets;
        decideApplicationPaths(application);
        mUserFiles = new UserFiles(application);

        mApplicationConfigParser = new ApplicationConfigParser(this, application);
    }

    public ApplicationDescription(Application application, boolean isLoadedFromAssets, AGJsonObject applicationJson) {
        this(application, isLoadedFromAssets);
        this.loadApplicationJson(applicationJson);
    }

    /**
     * Sets the id directly without parsing any JSON, so isValid stays false until a load method
     * runs.
     */
    public ApplicationDescription(Application application, boolean isLoadedFromAssets, BigInteger applicationId) {
        this(application, isLoadedFromAssets);
        mApplicationId = applicationId;
    }

    public Uri getLaunchUri() {
        return mLaunchUri;
    }

    public void setLaunchUri(Uri launchUri) {
        mLaunchUri = launchUri;
    }

    public String getApplicationFullPath() {
        return mApplicationFullPath;
    }

    private String getSteroidsBuildDir() {
        return AG_STEROIDS_BUILD_DIR;
    }

    public String getSteroidsBaseDir() {
        return AG_STEROIDS_BASE_DIR;
    }

    public String getInternalStoragePath() {
        return mInternalStorageRootPath;
    }

    /**
     * Always "steroids/build", used as a path relative to the assets.
     */
    public String getSteroidsApplicationRelativePath() {
        return AG_STEROIDS_BASE_DIR + "/" + getSteroidsBuildDir();
    }

    public String getCordovaDir() {
        return CORDOVA_DIR;
    }

    /**
     * Example: when loaded from assets this gives "/android_asset/www".
     */
    public String getCordovaFullPath() {
        return getApplicationRootPath() + "/" + getCordovaDir();
    }

    public String getApplicationRootPath() {
        return mApplicationRootPath;
    }

    /**
     * Always under internal storage, whichever way the application itself loads:
     * "<filesDir>/Application/ScannedApplication".
     */
    public File getScannedApplicationsFolder() {
        return new File(getInternalStoragePath(), SCANNED_APPLICATION_FOLDER);
    }

    /**
     * @return the start url as is when it is an http:// or https:// url, otherwise prefixed with the
     * base uri.
     */
    public String getStartUrl() {
        return isHttpStartUrl() ? mFullscreenStartUrl : getBaseUri() + "/" + mFullscreenStartUrl;
    }

    public Map<String, Object> getFullScreenParams() {
        return mFullscreenParams;
    }

    public String getBaseUri() {
        return mBaseUri;
    }

    public UserFiles getUserFiles() {
        return mUserFiles;
    }

    public List<String> getPackageDownloadUrls() {
        return mPackageDownloadUrls;
    }

    public BigInteger getBuildTimestamp() {
        return mBuildTimestamp;
    }

    /**
     * True whenever the JSON had the key, even with an empty array.
     */
    public boolean shouldCopyToUserFiles() {
        return mCopyToUserFiles != null;
    }

    public ArrayList<SteroidsAsset> getCopyToUserFiles() {
        return mCopyToUserFiles;
    }

    private void setBaseUri(String path) {
        mBaseUri = FILE_SCHEME + path;
    }

    /**
     * application is loaded from device storage.
     */
    private void useStorageBasePath() {
        setBaseUri(getApplicationFullPath());
    }

    /**
     * application is loaded from androids assets.
     */
    private void useAssetBasePath() {
        setBaseUri(ANDROID_ASSET_ROOT_DIR + "/" + getSteroidsApplicationDir());
    }

    /**
     * Case-sensitive prefix check; any other scheme, or a relative path, is treated as relative to
     * the base uri.
     */
    private boolean isHttpStartUrl() {
        return mFullscreenStartUrl.startsWith("http://") || mFullscreenStartUrl.startsWith("https://");
    }

    /**
     * Example with filesDir "<files>": the internal root is "<files>/Application"; the root is
     * "/android_asset" for assets and that internal root otherwise; the full path appends
     * "/steroids/build". The base uri follows from the same flag, so the flag must already be
     * stored.
     */
    private void decideApplicationPaths(Application application) {
        mInternalStorageRootPath = application.getFilesDir().getPath() + "/" + AG_STORAGE_ROOT_DIR;

        if (mIsLoadedFromAssets) {
            mApplicationRootPath = ANDROID_ASSET_ROOT_DIR;
        } else {
            mApplicationRootPath = mInternalStorageRootPath;
        }

        // NOTE: For steroidized directories path from assets is still
        // root -> steroids -> build.
        mApplicationFullPath = mApplicationRootPath + "/" + getSteroidsApplicationDir();

        decideStartLocation();
    }

    private void decideStartLocation() {
        if (mIsLoadedFromAssets) {
            useAssetBasePath();
        } else {
            useStorageBasePath();
        }
    }

    /**
     * @return Whether the application json was parsed successfully.
     */
    public boolean isValid() {
        return mValid;
    }

    public boolean isLoadedFromAssets() {
        return mIsLoadedFromAssets;
    }

    private String getSteroidsApplicationDir() {
        return AG_STEROIDS_BASE_DIR + "/" + getSteroidsBuildDir();
    }

    public void loadApplicationJson(AGJsonObject applicationJson) {
        mApplicationConfigParser.loadApplicationJson(applicationJson);
    }

    public void loadApplicationJsonFromAssets() {
        mApplicationConfigParser.loadApplicationJsonFromSteroidsBaseDir();
    }

    public void loadGalviRexSettingsJson() {
        mApplicationConfigParser.loadGalvirexSettingsJson();
    }

    public HashMap<String, String> getAppearance() {
        return mAppearance;
    }

    public HashMap<String, Object> getInitialView() {
        return mInitialView;
    }

    public ArrayList<Map<String, Object>> getPreloads() {
        return mPreloads;
    }

    public ArrayList<Map<String, Object>> getTabs() {
        return mTabs;
    }

    public boolean getFullscreen() {
        return mFullscreen;
    }

    public HashMap<String, String> getDrawers() {
        return mDrawers;
    }

    public HashMap<String, String> getExtraResponseHeaders() {
        return mExtraResponseHeaders;
    }

    public String getInitialEvalJsString() {
        return mInitialEvalJsString;
    }

    public BigInteger getApplicationId() {
        return mApplicationId;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    /**
     * These setters are called by ApplicationConfigParser by reflection, under the name "set" plus
     * the property name. Renaming one or changing its parameter type makes parsing throw at
     * runtime.
     */
    void setId(BigInteger id) {
        mApplicationId = id;
    }

    void setApplicationName(String applicationName) {
        mApplicationName = applicationName;
    }

    void setInitialEvalJsString(String initialEvalJsString) {
        mInitialEvalJsString = initialEvalJsString;
    }

    /**
     * The Boolean parameter matches the exact class the parser's reflective lookup uses; the value
     * is unboxed into the primitive field.
     */
    void setFullscreen(Boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    void setDrawers(HashMap<String, String> drawers) {
        mDrawers = drawers;
    }

    void setExtraResponseHeaders(HashMap<String, String> extraResponseHeaders) {
        mExtraResponseHeaders = extraResponseHeaders;
    }

    void setPreloads(ArrayList<Map<String, Object>> preloads) {
        mPreloads = preloads;
    }

    void setTabs(ArrayList<Map<String, Object>> tabs) {
        mTabs = tabs;
    }

    void setAppearance(HashMap<String, String> appearance) {
        mAppearance = appearance;
    }

    void setInitialView(HashMap<String, Object> initialView) {
        mInitialView = initialView;
    }

    void setIsValid(boolean isValid) {
        this.mValid = isValid;
    }

    /**
     * Raw ArrayList parameter; the parser passes its list of SteroidsAsset references.
     */
    void setCopyToUserFiles(ArrayList copyToUserFiles) {
        mCopyToUserFiles = copyToUserFiles;
    }

    void setFullscreenStartUrl(String url) {
        mFullscreenStartUrl = url;
    }

    void setFullscreenParams(HashMap<String, Object> params) {
        mFullscreenParams = params;
    }

    void setPackageDownloadUrls(List<String> packageDownloadUrl) {
        mPackageDownloadUrls = packageDownloadUrl;
    }

    /**
     * Public, unlike the other setters; the parser reaches it by reflection as "BuildTimestamp".
     */
    public void setBuildTimestamp(BigInteger buildTimestamp) {
        this.mBuildTimestamp = buildTimestamp;
    }

    /**
     * Example: "/index.html" or "\index.html" loses its one leading separator and yields
     * "steroids/build/index.html" plus the full path with "/index.html" appended. Only a single
     * leading separator is removed, and a null, empty or blank path throws.
     */
    public List<String> getPossibleFilePaths(String filePath) {
        if (filePath == null || filePath.trim().length() == 0) {
            throw new RuntimeException("filePath cannot be empty!");
        }

        List<String> result = new ArrayList();
        if (filePath.indexOf("/") == 0 || filePath.indexOf("\\") == 0) {
            filePath = filePath.substring(1);
        }
        result.add(getSteroidsApplicationRelativePath() + File.separator + filePath);
        result.add(getApplicationFullPath() + File.separator + filePath);
        return result;
    }

    /**
     * Filled from the livereload_host key; stays null when the JSON lacks that key.
     */
    void setLiveReloadHost(String liveReloadHost) {
        mLiveReloadHost = liveReloadHost;
    }

    public String getLiveReloadHost() {
        return mLiveReloadHost;
    }

    public String getLiveReloadUrl() {
        return mLiveReloadUrl;
    }

    void setLiveReloadUrl(String liveReloadUrl) {
        mLiveReloadUrl = liveReloadUrl;
    }

}
