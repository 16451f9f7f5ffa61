/*
 * Stores the script engine's state as string values in PrefsStore and passes start, stop and
 * device-list requests to the owning IpcService's reporter and toast notifier. Methods that call
 * service() need the context to be an IpcService, or the cast throws ClassCastException; the plain
 * setters, uploadScript and the device getters work with any Context. Writing "0" clears the
 * script id, mode or state.
 */
package com.zalrezo.mobileanjian.ipc;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.velrovia.sdk.device.FileOps;
import com.velrovia.sdk.device.PrefsStore;
import com.velrovia.sdk.device.SystemProps;

import java.io.File;

/**
 * keeps the script engine's state: running script, mode, device info and version
 */
public class ScriptStore {

    private static final String KEY_SCRIPT = "script";
    private static final String KEY_STATE = "state";
    private static final String KEY_MODE = "mode";
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_VERSION = "version";
    private static final String NONE = "0";

    private Context context;

    public ScriptStore(Context context) {
        this.context = context;
        // PrefsStore must be initialised before any getValue or putValue call, so it is done here
        // in the constructor.
        PrefsStore.init(context);
    }

    private IpcService service() {
        return (IpcService) context;
    }

    public void startScript(int id) {
        ScriptStateReporter reporter = service().getScriptStateReporter();
        // While a script runs, the stored id and state are left as they are and the reporter is
        // only told that one is running.
        if (reporter.isRunning()) {
            reporter.onScriptIsRunning();
        } else {
            // The id and state "1" are stored before onStartScript is called.
            PrefsStore.putValue(KEY_SCRIPT, String.valueOf(id));
            PrefsStore.putValue(KEY_STATE, "1");
            reporter.onStartScript();
        }
    }

    public void stopScript(String code) {
        // The code is trimmed before parsing, so " 3\n" gives 3; a non-numeric code throws
        // NumberFormatException.
        service().getScriptStateReporter().onStopScript(Integer.parseInt(code.trim()));
    }

    public void saveDeviceInfo(String info) {
        PrefsStore.putValue(KEY_DEVICE_INFO, info);
    }

    public void changeMode(int mode) {
        PrefsStore.putValue(KEY_MODE, String.valueOf(mode));
    }

    public void saveVersion(String version) {
        PrefsStore.putValue(KEY_VERSION, version);
    }

    /**
     * copies the script file into the app's scripts folder, readable and runnable by the engine
     */
    public void uploadScript(String path) {
        File source = new File(path);
        File dir = new File(context.getFilesDir(), "scripts");
        dir.mkdirs();
        // The copy keeps the source's file name, so a script of the same name already in the
        // scripts folder is replaced.
        File target = new File(dir, source.getName());
        // Permissions are applied only when copyFile returns true, which it does not for a missing
        // source.
        if (FileOps.copyFile(source, target)) {
            FileOps.applyPermissions(target);
        }
    }

    public void listDevices() {
        service().getToastNotifier().showToast(PrefsStore.getValue(KEY_DEVICE_INFO));
    }

    public void restoreSettings() {
        PrefsStore.putValue(KEY_MODE, NONE);
    }

    public void clearScript() {
        PrefsStore.putValue(KEY_SCRIPT, NONE);
    }

    public void resetState() {
        PrefsStore.putValue(KEY_STATE, NONE);
    }

    public String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getModel() {
        return SystemProps.getProperty("ro.product.model");
    }

    public String getBrand() {
        return SystemProps.getProperty("ro.product.brand");
    }
}
