/*
 * JSON response handler that converts the library's JSONObject results into AGJsonObject and
 * passes them to overloads that subclasses override. The overloads here do nothing, so responses
 * are ignored unless a subclass overrides them. Only the JSONObject callbacks are converted; the
 * others keep the parent's behaviour.
 */
package com.galvirex.httpclient;

import com.galvirex.json.AGJsonObject;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class AGJsonHttpResponseHandler extends JsonHttpResponseHandler
{

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        // The argument type picks the AGJsonObject overload below, so this call does not recurse
        // into itself.
        onSuccess(statusCode, headers, AGJsonObject.asAGJsonObject(response));
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
        onFailure(statusCode, headers, throwable, AGJsonObject.asAGJsonObject(errorResponse));
    }

    public void onSuccess(final int statusCode, final Header[] headers, final AGJsonObject response) {

    }


    public void onFailure(final int statusCode, final Header[] headers,final Throwable throwable, final AGJsonObject errorResponse) {

    }
}
