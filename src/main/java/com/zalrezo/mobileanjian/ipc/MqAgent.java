/*
 * Gives app code one shared handle on the IpcService: the service registers itself through
 * setService, and the other methods read that reference to check script state, shut the engine
 * down or post a stop log. Each method copies the volatile field into a local first, so a
 * concurrent setService cannot turn it null between the null check and the call.
 */
package com.zalrezo.mobileanjian.ipc;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrezo.mobileanjian.ipc.share.proto.MessageFactory;

/**
 * the app's handle on the running IpcService
 */
public class MqAgent {

    private static final String STOP_SCRIPT_LOG_URL = "http://api.scriptservice.example/api/StopScriptLog";
    private static MqAgent instance;
    /**
     * Volatile so a reference set on one thread is seen by callers on other threads; it stays null
     * until setService runs.
     */
    private volatile IpcService service;

    public static synchronized MqAgent getInstance() {
        if (instance == null) {
            instance = new MqAgent();
        }
        return instance;
    }

    void setService(IpcService service) {
        this.service = service;
    }

    public boolean isRunningScript() {
        IpcService current = service;
        return current != null && current.getScriptStateReporter().isRunning();
    }

    /**
     * tells the engine to end everything and stops the service
     */
    public void killAll() {
        IpcService current = service;
        if (current != null) {
            // Command 65535 goes to the engine before stopSelf asks the service to stop.
            current.getCallbackRegistry().sendMessage(MessageFactory.createMessage(65535));
            current.stopSelf();
        }
    }

    public void sendStopScriptLog(RequestCallBack callBack) {
        IpcService current = service;
        RequestParams params = new RequestParams();
        // With no service the POST is still sent, with an empty body; with a service, a null IMEI
        // is sent as "".
        if (current != null) {
            String imei = new ScriptStore(current).getImei();
            params.addBodyParameter("IMEI", imei == null ? "" : imei);
            params.addBodyParameter("PackageName", current.getPackageName());
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, STOP_SCRIPT_LOG_URL, params, callBack);
    }
}
