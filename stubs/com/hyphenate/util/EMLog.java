package com.hyphenate.util;

import android.util.Log;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMLog: writes to the Android log.
 */
public class EMLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
