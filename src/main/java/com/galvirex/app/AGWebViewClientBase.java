/*
 * Serves local files to a web view and reacts to page-load events. `getResource` first collapses
 * double slashes and swaps cordova.js for _merged.js. It then tries the ".android." variant of the
 * path before the plain path. Each path is searched in user files, then application files, then
 * Cordova files, with assets checked before storage under a containment check, and a generated 404
 * page is the last resort. `onPageStarted` and `onPageFinished` share `isCurrentlyLoading`, so the
 * finish work runs once per started load: it evaluates the initial JavaScript and global constants
 * and fires pageLoadEnded, or posts "exit" for about:blank.
 */
package com.galvirex.app;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.utils.BuildProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.cordova.CordovaWebViewInterface;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AGWebViewClientBase {

    /**
     * Inserted before the extension, so "img/image.png" becomes "img/image.android.png".
     */
    private static final String ANDROID_FILE_SUFFIX = ".android.";

    private String TAG = AGWebViewClientBase.class.getName();
    protected static final String ENCODING = "UTF-8";
    protected AGContextAwareInterface mContextAware;

    /**
     * Set by `onPageStarted` and cleared by the first `onPageFinished`; `onReceivedError` reports
     * only while it is set.
     */
    protected boolean isCurrentlyLoading;
    protected CordovaWebViewInterface mCordovaWebView;

    protected SteroidsApplicationInterface mSteroidsApplication;


    public static final String CORDOVA_JS = "/cordova.js";
    public static final String MERGED_JS = "_merged.js";

    private static final String DEFAULT_MIME_TYPE = "text/html";
    private static final String TEXT_JAVASCRIPT = "text/javascript";
    private static final String HTTP = "http";
    private static final String LOCALHOST = "localhost";
    private static final String AUDIO_3GA = "3ga";
    private static final String JS = "js";
    private static final String AUDIO_3GPP = "audio/3gpp";

    public AGWebViewClientBase(AGContextAwareInterface contextAwareInterface, SteroidsApplicationInterface steroidsApplication, CordovaWebViewInterface cordovaWebView) {
        mContextAware = contextAwareInterface;
        mSteroidsApplication = steroidsApplication;
        mCordovaWebView = cordovaWebView;
    }

    /**
     * The first non-null stream wins, searched in the order user files, application files, Cordova
     * files; null when none has the path. The caller owns the returned stream.
     */
    private InputStream retrieveLocalFile(String path) {
        InputStream data = null;

        if (data == null) {
            data = getUserFile(path);
        }
        
        if (data == null) {
            data = getSteroidsFile(path);
        }

        if (data == null) {
            data = getCordovaFile(path);
        }

        return data;
    }

    /**
     * A missing asset gives null instead of an exception, which lets the callers chain their
     * fallbacks.
     */
    private InputStream getAssetFile(String path) {
        AssetManager am = getAssetManager();
        InputStream data = null;
        try {
            data = am.open(path);
        } catch (IOException e) {
            // file does not exist in assets
        }
        return data;
    }
    
    public boolean isLocalhostRequest(Uri uri) {
        return uri.getScheme().equals(HTTP) && uri.getHost().equals(LOCALHOST);
    }

    private InputStream getCordovaFile(String wantedPath) {
        // Assets are looked up under the Cordova directory; storage is only tried when no asset
        // opens, and it goes through the containment check.
        String cordovaFilePath = getApplicationDescription().getCordovaDir() + wantedPath;
        InputStream data = getAssetFile(cordovaFilePath);
        if (data == null) {
            data = getStorageFile(getApplicationDescription().getCordovaFullPath(), wantedPath);
        }
        return data;
    }

    private InputStream getSteroidsFile(String wantedPath) {
        String steroidsFilePath = getApplicationDescription().getSteroidsApplicationRelativePath() + wantedPath;
        InputStream data = getAssetFile(steroidsFilePath);
        if (data == null) {
            data = getStorageFile(this.getApplicationDescription().getApplicationFullPath(), wantedPath);
        }
        return data;
    }

    private InputStream getStorageFile(String basePath, String wantedPath) {
        // A wanted path such as "/../secret" joins to a file outside the base, which
        // `isWithinBase` then rejects.
        File file = new File(basePath, wantedPath);
        if (!isWithinBase(basePath, file)) {
            return null;
        }
        return getStorageFile(file);
    }

    private static boolean isWithinBase(String basePath, File file) {
        // An empty base is treated as the filesystem root.
        File base = TextUtils.isEmpty(basePath) ? new File(File.separator) : new File(basePath);
        try {
            String canonicalBase = base.getCanonicalPath();
            String canonicalFile = file.getCanonicalPath();
            // The trailing separator stops base "/data/app" from accepting "/data/app2/x", since
            // "/data/app2/x" does not start with "/data/app/".
            if (!canonicalBase.endsWith(File.separator)) {
                canonicalBase += File.separator;
            }
            // The second clause accepts a file whose canonical path is the base itself.
            return canonicalFile.startsWith(canonicalBase) || (canonicalFile + File.separator).equals(canonicalBase);
        } catch (IOException e) {
            return false;
        }
    }

    private InputStream getStorageFile(File file) {
        FileInputStream data = null;

        // A directory is no file to serve, so it falls through to the 404 page.
        if (file.isFile()) {
            try {
                // `isFile` has just passed, so this exception is only rethrown unchecked rather
                // than handled.
                data = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException("File exists but IS NOT FOUND! #thisshouldneverhappen", e);
            }
        }
        return data;
    }

    private InputStream getUserFile(String wantedPath) {
        // TODO: figure out where to obtain the Context instance in the different cases
        // mContextAware.getApplicationContext() could possibly be used in all, not sure...
        UserFiles userFiles = new UserFiles((Application) mContextAware.getApplicationContext());
        FileInputStream data = null;
        try {
            String userFilePath = userFiles.getFullPath() + wantedPath;
            // Strips the wanted path off again to get the base string: "/u" + "/a.png" gives
            // "/u/a.png" and then base "/u".
            String userFilesBase = userFilePath.substring(0, userFilePath.length() - wantedPath.length());
            if (isWithinBase(userFilesBase, new File(userFilePath))) {
                // A missing file throws `FileNotFoundException`, an `IOException`, which the catch
                // turns into null.
                data = new FileInputStream(userFilePath);
            }
        } catch (IOException e) {
            // file does not exist in user files
        }
        return data;
    }

    private ApplicationDescriptionInterface getApplicationDescription() {
        return mSteroidsApplication.getApplicationDescription();
    }

    public InputStream getResource(Uri uri) {
        // A single pass over non-overlapping matches: "a//b" becomes "a/b", but "a///b" becomes
        // "a//b".
        String originalPath = normalize(uri.getPath());
        
        // If request is for /cordova.js, return the special file _merged.js instead
        originalPath = ensureCordovaMergedIsUsed(originalPath);
        
        // Android specific file override:
        // Used for changing file img/image.png requested from web app to be img/image.android.png.
        String pathWithAndroidPrefix = getUrlWithAndroidPrefix(originalPath);
        // A path with no extension still gets the suffix, so "/a" is first tried as "/a.android.".
        InputStream data = retrieveLocalFile(pathWithAndroidPrefix);
        if (data == null) {
            data = retrieveLocalFile(originalPath);
        }

        if (data == null) {
            // After this the result is null only if the 404 page cannot be encoded.
            data = retrieveErrorPageForNotFound(originalPath);
        }

        return data;
    }

    private String ensureCordovaMergedIsUsed(String url) {
        return url.endsWith(CORDOVA_JS) ? FilenameUtils.removeExtension(url) + MERGED_JS : url;
    }

    private InputStream retrieveErrorPageForNotFound(String originalPath) {
        String html = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'></head><body><h1>404 Not Found</h1>"
                + TextUtils.htmlEncode(originalPath) + " was not found.</body></html>";
        InputStream stream;
        try {
            stream = IOUtils.toInputStream(html, ENCODING);
        } catch (IOException e) {
            Log.wtf(TAG, "Invalid encoding for our own internal 404 Not Found error page? #thisshouldnothappen");
            stream = null;
        }
        return stream;
    }

    /**
     * A null path gives null. "3ga" maps to audio/3gpp and "js" is forced to text/javascript. An
     * extension the platform map does not know falls back to text/html.
     */
    public String getContentType(String filePath) {
        String contentType = null;
        if (filePath != null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            if (AUDIO_3GA.equals(extension)) {
                contentType = AUDIO_3GPP;
            } else if(JS.equals(extension)) {
                contentType = TEXT_JAVASCRIPT;
            } else {
                contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (contentType == null) {
                    contentType = DEFAULT_MIME_TYPE;
                }
            }
        }
        return contentType;
    }

    private AssetManager getAssetManager() {
        return mContextAware.getApplicationContext().getAssets();
    }

    public boolean hasFileWithAndroidPrefix(String url) {
        Uri uri = Uri.parse(url);
        String filePath = uri.getPath();
        String pathWithAndroidPrefix = getUrlWithAndroidPrefix(filePath);
        // Only existence matters, so an opened asset stream is closed at once; otherwise the
        // prefixed path is checked as a plain file path.
        InputStream file = getAssetFile(pathWithAndroidPrefix);

        boolean found;

        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                //ignore
            }
            found = true;
        } else {
            File f = new File(pathWithAndroidPrefix);
            found = f.exists();
        }
        return found;
    }

    public String getUrlWithAndroidPrefix(String url) {
        return FilenameUtils.removeExtension(url) + ANDROID_FILE_SUFFIX + FilenameUtils.getExtension(url);
    }

    protected void onReceivedError(View v, int errorCode, String description, String failingUrl) {
        if (this.isCurrentlyLoading) {
            LOG.d(TAG, "CordovaWebViewClient.onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl);

            // Handle error

            JSONObject data = new JSONObject();
            try {
                data.put("errorCode", errorCode);
                data.put("description", description);
                data.put("url", failingUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCordovaWebView.postMessage("onReceivedError", data);

        }
    }

    public void onPageStarted(View view, String url, Bitmap favicon) {
        this.isCurrentlyLoading = true;

        // Flush stale messages.
        Log.d(TAG, "onPageStarted(" + url + ")");
        // Resetting the queue drops native-to-JS messages meant for the previous page.
        if (mCordovaWebView.getNativeToJsMessageQueue() != null) {
            mCordovaWebView.getNativeToJsMessageQueue().reset();
        }
        // Broadcast message that page has started loading
        mCordovaWebView.postMessage("onPageStarted", url);

        // Notify webview that page is not loaded
        if (mCordovaWebView.getPluginManager() != null) {
            // Plugins are reset before the web view is told the page started and before
            // pageLoadStarted is fired.
            mCordovaWebView.getPluginManager().onReset();
        }
        mCordovaWebView.onPageStarted();

        AGJsonObject event = new AGJsonObject();
        event.put("url", url);
        mCordovaWebView.fire("pageLoadStarted", event);

    }

    /**
     *
     * @param view
     * @param url
     *
     * This backward compatability method calls the method with an extra parameter of "unknown" as the status
     */
    public void onPageFinished(View view, String url){
        onPageFinished(view, url, "unknown");
    }
    /**
     * Called when the URL of the webview loads.
     *
     * @param view
     * @param url
     * @param status
     */
    public void onPageFinished(View view, final String url, String status) {

        // We only do this once per page
        if (this.isCurrentlyLoading) {
            // The flag is cleared first, so a second call for the same load does nothing.
            this.isCurrentlyLoading = false;

            LOG.d(TAG, "onPageFinished(" + url + ")");

            // Broadcast message that page has loaded
            mCordovaWebView.postMessage("onPageFinished", url);

            // Stop the spinner after 2 sec if the webview is still invisible
            if (mCordovaWebView.getVisibility() == View.INVISIBLE) {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            mContextAware.getCurrentActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    mCordovaWebView.postMessage("spinner", "stop");
                                }
                            });
                        } catch (InterruptedException e) {
                        }
                    }
                });
                t.start();
            }

            // Shutdown if blank loaded
            if (url.equals("about:blank")) {
            	Log.d(TAG, "Tried to load a page with 'about:blank' -> exiting the app :-(");
                mCordovaWebView.postMessage("exit", null);
            }
            // Handle execution of initial JS String if available
            else {
                // The initial JavaScript runs before the global constants are set, and both run
                // before the web view is notified and pageLoadEnded fires.
                executeInitialJsString();

                setAgGlobalConstants();

                // Notify webview that page has finished loading
                mCordovaWebView.onPageFinished();

                AGJsonObject event = new AGJsonObject();
                event.put("url", url);
                event.put("status", status);
                mCordovaWebView.fire("pageLoadEnded", event);
            }
        }
    }

    private void setAgGlobalConstants() {
        BuildProperties buildProperties = BuildProperties.getInstance();
        String clientVersion = buildProperties.getVersionName();

        // AG_WEBVIEW_UDID and AG_WEBVIEW_UUID receive the same web view UUID; the values are
        // inserted between single quotes inside an immediately invoked function.
        final String js
                = "(function (){"
                + "   window.AG_CLIENT_VERSION='" + clientVersion + "';"
                + "   window.AG_WEBVIEW_UDID='" + mCordovaWebView.getWebViewUuid() + "';"
                + "   window.AG_WEBVIEW_UUID='" + mCordovaWebView.getWebViewUuid() + "';"
                + " })(); ";

        mCordovaWebView.evaluateJavascript(js);
    }

    private void executeInitialJsString() {
        String initialJsString = mSteroidsApplication.getApplicationDescription().getInitialEvalJsString();

        // A null string, an empty one or one of only whitespace is skipped.
        if (initialJsString != null && initialJsString.trim().length() > 0) {
            Log.d(TAG, "Executing the Initial Js String!");
            mCordovaWebView.evaluateJavascript(initialJsString);
        }
    }

    private String normalize(String path) {
        return path.replaceAll("//", "/");
    }

    protected Map<String, String> getExtraResponseHeaders() {
        // The cast requires the application context to implement the interface; when the
        // application, its Steroids application or the description is null, null is returned.
        AGAndroidApplicationInterface application = (AGAndroidApplicationInterface) mContextAware.getApplicationContext();
        if (application != null && application.getSteroidsApplication() != null && application.getSteroidsApplication().getApplicationDescription() != null) {
            return application.getSteroidsApplication().getApplicationDescription().getExtraResponseHeaders();
        }
        return null;
    }
}
