// Stand-in for Apache Cordova's org.apache.cordova.PluginResult (not served by any registry): the
// outcome of a plugin call, a status and a JSON message, sent to the page by callback id.
package org.apache.cordova;

import org.json.JSONObject;

/**
 * There is no keepCallback flag, unlike Cordova's PluginResult.
 */
public class PluginResult {

    /** The page reads the status by its ordinal; NO_RESULT and OK count as success. */
    public enum Status {
        NO_RESULT,
        OK,
        CLASS_NOT_FOUND_EXCEPTION,
        ILLEGAL_ACCESS_EXCEPTION,
        INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION,
        IO_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }

    private final Status mStatus;
    private final String mMessage;

    public PluginResult(Status status) {
        this(status, (String) null);
    }

    public PluginResult(Status status, String message) {
        mStatus = status;
        mMessage = message == null ? null : JSONObject.quote(message);
    }

    public PluginResult(Status status, int message) {
        mStatus = status;
        mMessage = String.valueOf(message);
    }

    public int getStatus() {
        return mStatus.ordinal();
    }

    /** The message as JSON text, or null for a result without one. */
    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mStatus == Status.OK || mStatus == Status.NO_RESULT;
    }
}
