package com.galvirex.app;

/**
 * Outcome of handing an input event down the view stack.
 */
public enum EventDelegateResult {
    /** Handled; the event must not reach the default handling. */
    NO_BUBBLE,
    /** Seen, but the default handling should still run. */
    BUBBLE,
    /** Nobody down the stack handled it. */
    NOT_HANDLED
}
