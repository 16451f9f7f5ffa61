/*
 * Shows a short toast from a string resource.
 */
package com.zalrezo.elfin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
