/*
 * Replacement for com.orhanobut.logger (not served by a registry): only the members this project
 * calls, written to android.util.Log.
 */
package com.orhanobut.logger;

public enum LogLevel {
    FULL, NONE
}
