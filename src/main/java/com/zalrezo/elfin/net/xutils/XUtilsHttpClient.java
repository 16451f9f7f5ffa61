/*
 * Lazily makes one shared HttpUtils and hands it out; the method is synchronized so that
 * concurrent first calls still get the same object.
 */
package com.zalrezo.elfin.net.xutils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

/**
 * The app's one xUtils client.
 */
public class XUtilsHttpClient {

    private static HttpUtils httpUtils;

    public static synchronized HttpUtils getInstence(Context context) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }
}
