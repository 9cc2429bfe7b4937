package com.galvirex.json;

/**
 * Unchecked failure to parse or read JSON.
 */
public class AGJsonObjectException extends RuntimeException {

    /**
     * Wraps a checked cause so callers need not declare it. The message becomes the cause's
     * toString().
     */
    public AGJsonObjectException(Throwable cause) {
        super(cause);
    }
}
