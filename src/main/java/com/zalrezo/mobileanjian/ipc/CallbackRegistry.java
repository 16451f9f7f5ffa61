/*
 * Holds the callbacks that callers register and the flags that message handling reads, and passes
 * outgoing messages to IpcService, which writes them off the main thread. The report target and
 * the request target both resolve to this same object. The two flags are volatile because they can
 * be written and read on different threads.
 */
package com.zalrezo.mobileanjian.ipc;

import com.zalrezo.mobileanjian.ipc.interfaces.OnKeyEventListener;
import com.zalrezo.mobileanjian.ipc.interfaces.OnRecordScriptCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.OnRpcCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScreenShotCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptMessageCallback;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc.IpcMessage;
import com.zalrezo.mobileanjian.ipc.utils.CLog;

/**
 * the service's link to the engine: sends messages and holds the callbacks that the caller hands in
 */
public class CallbackRegistry {

    private IpcService service;
    private OnRecordScriptCallback recordScriptCallback;
    private OnScreenShotCallback screenShotCallback;
    private OnScriptMessageCallback scriptMessageCallback;
    private OnKeyEventListener keyEventListener;
    /**
     * The default rpc callback only logs the returned value; setRpcCallback replaces it, and a
     * null set there is returned by the getter as is.
     */
    private OnRpcCallback rpcCallback = new OnRpcCallback() {
        @Override
        public void onRpcReturn(String value) {
            CLog.i("rpc returned: " + value);
        }
    };
    /**
     * Volatile, so a write on one thread is seen on another without locking.
     */
    private volatile boolean screenShotPending;
    private volatile boolean initInfoAcked;

    public CallbackRegistry(IpcService service) {
        this.service = service;
    }

    public void sendMessage(IpcMessage msg) {
        // Returns at once, because IpcService.send only queues the write.
        service.send(msg);
    }

    public CallbackRegistry getReportTarget() {
        return this;
    }

    public CallbackRegistry getRequestTarget() {
        return this;
    }

    /**
     * @return 1 while a script runs, else 0
     */
    public int getReportState() {
        // Delegates to the service's ScriptStateReporter, so the service's onCreate must already
        // have run.
        return service.getScriptStateReporter().isRunning() ? 1 : 0;
    }

    public void setScreenShotPending(boolean pending) {
        screenShotPending = pending;
    }

    public boolean isScreenShotPending() {
        return screenShotPending;
    }

    public void onInitInfoAck() {
        // Nothing in this class sets the flag back to false.
        initInfoAcked = true;
        CLog.i("engine acknowledged the init info");
    }

    public boolean isInitInfoAcked() {
        return initInfoAcked;
    }

    public void onTerminate() {
        // Stops the owning service, whose onDestroy closes the socket after any sends already
        // queued.
        service.stopSelf();
    }

    public OnRecordScriptCallback getRecordScriptCallback() {
        return recordScriptCallback;
    }

    public void setRecordScriptCallback(OnRecordScriptCallback recordScriptCallback) {
        this.recordScriptCallback = recordScriptCallback;
    }

    public OnScreenShotCallback getScreenShotCallback() {
        return screenShotCallback;
    }

    public void setScreenShotCallback(OnScreenShotCallback screenShotCallback) {
        this.screenShotCallback = screenShotCallback;
    }

    public OnScriptMessageCallback getScriptMessageCallback() {
        return scriptMessageCallback;
    }

    public void setScriptMessageCallback(OnScriptMessageCallback scriptMessageCallback) {
        this.scriptMessageCallback = scriptMessageCallback;
    }

    public OnKeyEventListener getKeyEventListener() {
        return keyEventListener;
    }

    public void setKeyEventListener(OnKeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    public OnRpcCallback getRpcCallback() {
        return rpcCallback;
    }

    public void setRpcCallback(OnRpcCallback rpcCallback) {
        this.rpcCallback = rpcCallback;
    }
}
