package com.zalrezo.mobileanjian.ipc.interfaces;

/**
 * value returned by the script engine for an rpc
 */
public interface OnRpcCallback {

    /**
     * The engine's return value always arrives here as a string.
     */
    void onRpcReturn(String value);
}
