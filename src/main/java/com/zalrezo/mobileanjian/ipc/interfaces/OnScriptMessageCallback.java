package com.zalrezo.mobileanjian.ipc.interfaces;

import com.google.protobuf.ByteString;

/**
 * trace and debug output of a running script
 */
public interface OnScriptMessageCallback {

    void onTracePrint(String trace);

    /**
     * Debug output stays raw bytes; only the trace arrives as a string.
     */
    void onDebugMessage(ByteString message);
}
