/*
 * Turns engine requests into float toasts on screen, answers state and data requests with protobuf
 * IpcMessages sent through the given CallbackRegistry, and appends engine file data to ipc.log in
 * the app's files folder.
 */
package com.zalrezo.mobileanjian.ipc;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.velrovia.sdk.device.PrefsStore;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc;
import com.zalrezo.rootipc.R;

import java.io.File;

/**
 * shows the engine's messages as float toasts and answers its state and data requests
 */
public class ToastNotifier {

    private Context context;
    private FloatToast floatToast;

    public ToastNotifier(Context context) {
        this.context = context;
        floatToast = new FloatToast(context);
    }

    public void showToast(String msg) {
        // Passes -1 for both coordinates, where showToastAt passes an explicit position.
        floatToast.show(msg, -1, -1);
    }

    public void showToastAt(String msg, int x, int y) {
        floatToast.show(msg, x, y);
    }

    public void showPresetToast(int index) {
        // The index must lie inside the preset_toasts array, or ArrayIndexOutOfBoundsException is
        // thrown.
        showToast(context.getResources().getStringArray(R.array.preset_toasts)[index]);
    }

    public void reportState(CallbackRegistry target, int state) {
        target.sendMessage(Ipc.IpcMessage.newBuilder().setCmd(4).addArg1(state).build());
    }

    public void handleDataRequest(CallbackRegistry target, String key, int id) {
        // The reply is command 40 with the request id in arg1 and the stored value in arg2; a key
        // PrefsStore does not hold gives "".
        target.sendMessage(Ipc.IpcMessage.newBuilder().setCmd(40).addArg1(id).addArg2(PrefsStore.getValue(key)).build());
    }

    public void handleFileData(ByteString data) {
        // Each chunk is decoded as UTF-8 and ended with CRLF, so successive calls append separate
        // lines.
        FileLogger.appendLog(data.toStringUtf8() + "\r\n", new File(context.getFilesDir(), "ipc.log").getPath());
    }
}
