/*
 * Holds one app-wide Volley queue, created by init from AppContext.onCreate, and sends GET
 * requests whose answers go to a VolleyRequestManager on the main thread.
 */
package com.zalrezo.elfin.net.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * The app's request queue.
 */
public class VolleyManager {

    private static RequestQueue mQueue;

    public static void init(Context context) {
        // Must run before requestStringGet, which adds its requests to this field.
        mQueue = Volley.newRequestQueue(context);
    }

    public static void requestStringGet(String url, Object tag, final VolleyRequestManager manager) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                manager.onRequestSuccessRes(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can return null; String.valueOf turns that into the text "null", so
                // the callback never receives null.
                manager.onRequestErrorRes(String.valueOf(error.getMessage()));
            }
        });
        // The tag lets a caller cancel its pending requests with cancelAll(tag).
        request.setTag(tag);
        // Turns off Volley's cache, so each call goes to the server.
        request.setShouldCache(false);
        mQueue.add(request);
    }
}
