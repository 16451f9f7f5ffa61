package com.zalrezo.elfin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain started service that the main screen stops on exit.
 */
public class PhoneStateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives no interface; the service is started and stopped instead.
        return null;
    }
}
