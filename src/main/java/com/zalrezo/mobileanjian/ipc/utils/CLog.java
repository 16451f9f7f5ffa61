/*
 * Writes ipc log lines at info, debug and error level, all under the one RootIpc tag so they can
 * be filtered together.
 */
package com.zalrezo.mobileanjian.ipc.utils;

import android.util.Log;

/**
 * ipc log output
 */
public class CLog {

    private static final String TAG = "RootIpc";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
