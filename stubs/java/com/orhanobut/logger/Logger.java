/*
 * Replacement for com.orhanobut.logger (not served by a registry): Logger.init(tag) with a log
 * level, and e/json written to android.util.Log unless the level is NONE.
 */
package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Logger {
    private static Settings settings = new Settings();

    private Logger() {
    }

    public static Settings init(String tag) {
        settings = new Settings();
        settings.tag = tag;
        return settings;
    }

    public static void e(String message) {
        if (settings.logLevel != LogLevel.NONE) {
            Log.e(settings.tag, String.valueOf(message));
        }
    }

    public static void json(String json) {
        if (settings.logLevel == LogLevel.NONE) {
            return;
        }
        try {
            String text = json.trim().startsWith("[") ? new JSONArray(json).toString(2) : new JSONObject(json).toString(2);
            Log.d(settings.tag, text);
        } catch (JSONException | NullPointerException e) {
            Log.e(settings.tag, "Invalid Json: " + json);
        }
    }
}
