/*
 * Abstract base for header types implementing the HTTP library's Header interface.
 */
package com.galvirex.httpclient;

import cz.msebera.android.httpclient.Header;

public abstract class AGHttpHeader implements Header {

}
