/*
 * Writes debug lines to the Android log under the caller's tag.
 */
package melvonia.zyz.com.fengwo.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class ZLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
