/*
 * Static wrapper over one private SharedPreferences file that holds string values. init must run
 * before putValue or getValue, because both use prefs directly. Later init calls replace the
 * stored context but keep the first preferences object.
 */
package com.velrovia.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PrefsStore {

    private static PrefsStore instance = null;
    private static Context appContext;
    private static SharedPreferences prefs;

    private PrefsStore() {
    }

    public static void init(Context context) {
        appContext = context;
        if (prefs == null) {
            prefs = appContext.getSharedPreferences("dispatch_log", Context.MODE_PRIVATE);
        }
    }

    /**
     * Lazy and unsynchronized. The instance holds no state of its own, since every member is
     * static.
     */
    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public static void putValue(String key, String value) {
        // Null or empty keys and values are skipped, so an empty string is never stored. commit
        // writes synchronously.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getValue(String key) {
        if (!TextUtils.isEmpty(key)) {
            // A missing key reads as "", just as an empty key does.
            return prefs.getString(key, "");
        }
        return "";
    }
}
