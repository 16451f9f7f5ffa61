/*
 * Writes error messages to Logcat under one fixed tag.
 */
package com.zalrezo.elfin.log;

import android.util.Log;

/**
 * The app's log.
 */
public class CommonLog {

    private static final String TAG = "Elfin";

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
