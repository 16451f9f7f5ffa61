package com.zalrezo.elfin;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.zalrezo.elfin.net.volley.VolleyManager;

/**
 * The app: sets up the shared request queue; gives the device id and toasts.
 */
public class AppContext extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // VolleyManager.requestStringGet uses this queue, so it must be built before any screen
        // sends a request.
        VolleyManager.init(this);
    }

    /**
     * @return the device id, or "" when there is none or it may not be read
     */
    public String getMobileIMIE() {
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
