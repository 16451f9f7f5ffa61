package com.zalrezo.mobileanjian.ipc.interfaces;

/**
 * script recording events reported by the script engine
 */
public interface OnRecordScriptCallback {

    void onOpenRecord();

    /**
     * Receives the coordinate value as sent by the engine when recording starts.
     */
    void onStartRecord(int coordinate);

    /**
     * Receives the path the engine reports when recording ends.
     */
    void onFinishRecord(String path);
}
