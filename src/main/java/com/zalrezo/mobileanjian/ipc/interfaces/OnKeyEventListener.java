package com.zalrezo.mobileanjian.ipc.interfaces;

/**
 * key events reported by the script engine
 */
public interface OnKeyEventListener {

    /**
     * Receives the key code exactly as the engine sent it.
     */
    void onKeyEvent(int keyCode);
}
