package com.zalrezo.mobileanjian.ipc.interfaces;

import com.google.protobuf.ByteString;

/**
 * screen shots taken by the script engine; key is x << 16 | y
 */
public interface OnScreenShotCallback {

    /**
     * Example: x 3, y 5 gives (3 << 16) | 5 = 196613.
     */
    void onScreenShotDone(String key, ByteString picture);
}
