/*
 * Opens a document in a DocumentViewerScreen presented on the view stack, from either a remote URL
 * or a path inside the app. Remote files are cached under pdfview_temp/ in the user files
 * directory, keyed by host plus path and query. A file already in the cache is reused; otherwise
 * it is downloaded while a spinner shows. Every call, local or remote, also schedules deletion of
 * cached files older than five days.
 */
package com.galvirex.api.app;

import android.util.Log;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.httpclient.AGFileAsyncHttpResponseHandler;
import com.galvirex.httpclient.AGHttpClient;
import com.galvirex.ui.DocumentViewerScreen;
import com.galvirex.utils.AGFileUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;

/**
 * Handler for the previewFile api call used for
 * viewing PDF files from the application.
 */
public class PreviewFileApiHandler extends ApiHandlerBase {
    private static final String TAG = PreviewFileApiHandler.class.getName();

    public static final String PARAMETERS_FILE_PATH = "parameters.filePath";
    public static final String DOWNLOADING_MSG = "Downloading...";
    private static final String PDF_TEMP_FOLDER = "pdfview_temp/";

    public PreviewFileApiHandler(final AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(final CallContextInterface callContext) {
        String url = callContext.getMessage().getString(PARAMETERS_FILE_PATH);
        // For remote URLs, success or failure is sent from the DownloadHandler, possibly after
        // call returns. A file already cached calls loaded synchronously, so success is sent
        // before call returns.
        if(AGFileUtils.isRemoteUrl(url)) {
            getViewStack().showSpinner(DOWNLOADING_MSG);


            try {
                downloadPDF(new URL(url), new DownloadHandler() {

                    @Override
                    public void loaded(final File file) {
                        getViewStack().hideSpinner();
                        showPDF(file);
                        callContext.success();
                    }

                    @Override
                    public void error(Throwable error) {
                        getViewStack().hideSpinner();
                        Log.e(TAG, "Could not download the pdf file!", error);
                        callContext.fail("Could not download the pdf file!");

                    }
                });
            } catch (MalformedURLException e) {
                // The spinner was shown before the URL was parsed, so this path must hide it too.
                getViewStack().hideSpinner();
                callContext.fail("Could not download the pdf file!");
            }
        } else {
            // Local paths are resolved by the application and shown without checking that the file
            // exists.
            String filePath = getAGAndroidApplication().getFileFullPath(url);
            showPDF(new File(filePath));
            callContext.success();
        }

        // Remove older items from the cache asynchronously, starting after 500ms
        cleanFilesCache(PDF_TEMP_FOLDER);
    }

    private void showPDF(final File pdfFile) {
        DocumentViewerScreen documentViewerScreen = new DocumentViewerScreen(getAGAndroidApplication().getCurrentActivity());
        documentViewerScreen.loadFile(pdfFile);
        getViewStack().presentScreen(documentViewerScreen, DocumentViewerScreen.ANIMATION);
    }

    /**
     * Errors resolving the user files directory are only logged, so cleanup never fails the API
     * call. A missing cache folder means there is nothing to clean.
     */
    private void cleanFilesCache(final String cacheDirectoryName) {
        try {
            File userFilesDirectory = new File(getAGAndroidApplication().getSteroidsApplication().getApplicationDescription().getUserFiles().getFullPath());
            File cacheDirectory = new File(userFilesDirectory, cacheDirectoryName);
            if (cacheDirectory.exists() && cacheDirectory.isDirectory()) {

                // files older than 5 days can be deleted from the cache
                Calendar fiveDaysAgo = Calendar.getInstance();
                fiveDaysAgo.add(Calendar.DAY_OF_MONTH, -5);

                final long delayInMillis = 500; // the removal starts after 500ms
                AGFileUtils.removeOlderFilesAsync(cacheDirectory, fiveDaysAgo,delayInMillis);
            }
        } catch (IOException exp) {
            Log.e(TAG, "Error on cleanFilesCache", exp);
        }
    }

    /**
     * Confines the target to the cache folder by comparing canonical paths against the folder path
     * plus a trailing separator. pdfview_temp/example.com/a.pdf passes, while a name whose dot
     * segments resolve outside the folder, or into a sibling such as pdfview_temp2/, throws
     * IOException. Parent folders are created before returning so the download can write the file.
     */
    private File createValidTargetFile(final String filenameWithPath) throws IOException {
        File userFilesDirectory = new File(getAGAndroidApplication().getSteroidsApplication().getApplicationDescription().getUserFiles().getFullPath());
        File targetFile = new File(userFilesDirectory, filenameWithPath);
        String cacheDirectoryPath = new File(userFilesDirectory, PDF_TEMP_FOLDER).getCanonicalPath() + File.separator;
        if (!targetFile.getCanonicalPath().startsWith(cacheDirectoryPath)) {
            throw new IOException("Invalid file path: " + filenameWithPath);
        }
        AGFileUtils.createParentDirectory(targetFile);
        return targetFile;
    }

    private void downloadPDF(final URL url, final DownloadHandler loadingHandler) {
        // Every failure here is passed to loadingHandler.error, which hides the spinner and fails
        // the call. This includes an IOException from the path check and a URISyntaxException from
        // the HTTP client calls.
        try {
            // The cache key is the URL's host, path and query, so the same path on different hosts
            // maps to different files.
            File targetFile = createValidTargetFile(PDF_TEMP_FOLDER + url.getHost() + url.getFile());
            if (targetFile.exists()) {
                // File's exists, let's not download it again.
                loadingHandler.loaded(targetFile);
            } else {
                // Download the whole file from network
                AGHttpClient client = new AGHttpClient();
                client.setBasicAuthFromUrl(url.toString());
                client.get(getAGAndroidApplication().getCurrentActivity(), url.toString(), new AGFileAsyncHttpResponseHandler(targetFile) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        // The handler receives the computed targetFile, the same file given to
                        // AGFileAsyncHttpResponseHandler.
                        loadingHandler.loaded(targetFile);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        loadingHandler.error(throwable);
                    }
                });
            }
        } catch (IOException exp) {
            loadingHandler.error(exp);
        } catch (URISyntaxException exp) {
            loadingHandler.error(exp);
        }
    }

    /**
     * Callback pair that downloadPDF uses to report either the file to show or the error that
     * prevented it.
     */
    interface DownloadHandler {

        void loaded(File pdf);
        void error(Throwable t);
    }
}
