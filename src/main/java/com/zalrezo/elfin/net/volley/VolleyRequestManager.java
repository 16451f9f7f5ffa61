package com.zalrezo.elfin.net.volley;

/**
 * Answer of a request made through VolleyManager.
 */
public interface VolleyRequestManager {

    /**
     * Volley delivers both callbacks on the main thread.
     */
    void onRequestSuccessRes(String response);

    void onRequestErrorRes(String error);
}
