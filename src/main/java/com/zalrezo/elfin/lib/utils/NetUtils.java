/*
 * Both public checks share one helper, which asks ConnectivityManager for the active network and
 * compares its type.
 */
package com.zalrezo.elfin.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which kind of network is active.
 */
public class NetUtils {

    /**
     * 当前是否为已连接的移动网络
     */
    public static boolean is3rd(Context context) {
        return isActive(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 当前是否为已连接的WiFi
     */
    public static boolean isWifiEnabled(Context context) {
        return isActive(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isActive(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false, and so does a network of the right type that is not yet
        // connected.
        return info != null && info.getType() == type && info.isConnected();
    }
}
