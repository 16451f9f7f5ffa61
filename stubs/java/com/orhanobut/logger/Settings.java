/*
 * Replacement for com.orhanobut.logger (not served by a registry): the settings Logger.init returns.
 */
package com.orhanobut.logger;

public final class Settings {
    String tag = "PRETTYLOGGER";
    LogLevel logLevel = LogLevel.FULL;

    public Settings setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
