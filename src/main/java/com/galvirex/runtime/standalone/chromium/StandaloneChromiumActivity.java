package com.galvirex.runtime.standalone.chromium;

import com.galvirex.android.application.ApplicationActivity;

/**
 * The launcher activity of the standalone runtime.
 */
public class StandaloneChromiumActivity extends ApplicationActivity {
}
