/*
 * Tells whether the host is the app whose package is com.zalrezo.mobileanjian; with the literal
 * first, a null package name gives false.
 */
package com.zalrezo.mobileanjian.ipc.stuff;

import android.content.Context;

/**
 * which app hosts this library
 */
public class AppAttr {

    public static boolean isAnjian(Context context) {
        return "com.zalrezo.mobileanjian".equals(context.getPackageName());
    }
}
