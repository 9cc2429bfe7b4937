package com.galvirex.httpclient;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the response body into the given file. The callers keep their downloads as a cache
 * and reuse any file that exists, so a failed download must not leave a file behind: an error
 * status (whose body would otherwise be written to the file) or a broken transfer deletes it.
 */
public abstract class AGFileAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

    public AGFileAsyncHttpResponseHandler(File file) {
        super(file);
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        try {
            super.sendResponseMessage(response);
        } catch (IOException e) {
            // A broken transfer leaves a partial file. It is deleted, then the error is rethrown
            // so the caller still sees the failure.
            deleteTargetFile();
            throw e;
        }
        // Checked after super has written the body. Any status of 300 and up, redirects included,
        // counts as failed, and its body is not kept.
        if (response.getStatusLine().getStatusCode() >= 300) {
            deleteTargetFile();
        }
    }
}
