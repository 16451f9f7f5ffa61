package com.zalrezo.mobileanjian.ipc;

import android.os.SystemClock;

import com.zalrezo.mobileanjian.ipc.interfaces.ScriptStateObserver;
import com.zalrezo.mobileanjian.ipc.stuff.AppAttr;
import com.zalrezo.mobileanjian.ipc.utils.RunTimeRecorder;
import com.zalrezo.rootipc.R;

/**
 * report script state changes by showing toasts
 *
 */
public class ScriptStateReporter implements ScriptStateObserver {

    private ToastNotifier notifier;
    private ScriptStore store;
    private IpcService service;
    private boolean running = false;
    private long startTime;

    public ScriptStateReporter(IpcService service) {
        this.service = service;
        this.notifier = service.getToastNotifier();
        this.store = new ScriptStore(service);
    }

    /**
     * Synchronized because script callbacks and other callers may read and set the flag from
     * different threads.
     */
    public synchronized void setRunning(boolean newState) {
        this.running = newState;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void onStartScript() {
        setRunning(true);
        // Uptime does not jump with wall-clock changes, so the run time recorded at stop stays
        // consistent.
        startTime = SystemClock.uptimeMillis();
        notifier.showToast(service.getString(R.string.toast_on_start_script));
    }

    @Override
    public void onScriptIsRunning() {
        notifier.showToast(service.getString(R.string.toast_script_already_running));
    }

    @Override
    public void onStopScript(int arg) {
        // A stop while not running does nothing, so a repeated stop notification clears nothing
        // twice.
        if (isRunning()) {
            // State is cleaned up for every stop code. Codes not listed below show no toast.
            store.clearScript();
            store.resetState();
            store.restoreSettings();
            switch (arg) {
                // Codes 0 and 105 are normal stops; only these record the run time, and only
                // outside Anjian.
                case 0:
                case 105:
                    notifier.showToast(service.getString(R.string.toast_on_stop_script));
                    if (!AppAttr.isAnjian(service)) {
                        RunTimeRecorder.record(service, startTime);
                    }
                    break;
                case 102:
                    // The failure message includes the stop code itself.
                    notifier.showToast(String.format(service.getString(R.string.toast_run_failed), arg));
                    break;
                case 104:
                    notifier.showToast(service.getString(R.string.toast_script_checked_failed));
                    break;
                case 108:
                    notifier.showToast(service.getString(R.string.toast_script_check_app_abnormal));
                    break;
                case 109:
                    notifier.showToast(service.getString(R.string.toast_script_web_check_generate_token_err));
                    break;
                case 110:
                    notifier.showToast(service.getString(R.string.toast_script_web_check_check_token_kicked_err));
                    break;
                case 111:
                    notifier.showToast(service.getString(R.string.toast_script_web_check_check_app_err));
                    break;
                case 112:
                    notifier.showToast(service.getString(R.string.toast_script_web_check_check_token_invalid_err));
                    break;
            }
            setRunning(false);
        }
    }
}
