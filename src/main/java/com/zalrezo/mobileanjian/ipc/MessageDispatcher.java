package com.zalrezo.mobileanjian.ipc;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zalrezo.mobileanjian.ipc.interfaces.OnKeyEventListener;
import com.zalrezo.mobileanjian.ipc.interfaces.OnRecordScriptCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScreenShotCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptMessageCallback;
import com.zalrezo.mobileanjian.ipc.rpc.Invocator;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc.IpcMessage;
import com.zalrezo.mobileanjian.ipc.share.proto.MessageFactory;
import com.zalrezo.mobileanjian.ipc.stuff.AppAttr;
import com.zalrezo.mobileanjian.ipc.stuff.DeviceInfoStore;
import com.zalrezo.mobileanjian.ipc.utils.CLog;

/**
 * deal with IpcMessage sent by server
 */
public class MessageDispatcher {

    private Context context;
    private ScriptStore store;
    private CallbackRegistry bridge;
    private ToastNotifier notifier;

    private static final String INPUT_KB_SUFFIX = "/.input.inputkb";

    /**
     * The context must be the IpcService, since it is cast to reach the toast notifier. The init
     * info (cmd 14) is sent at once.
     */
    public MessageDispatcher(Context context, CallbackRegistry bridge) {
        this.context = context;
        store = new ScriptStore(this.context);
        this.bridge = bridge;
        notifier = ((IpcService) this.context).getToastNotifier();

        sendInitInfo();
    }

    /**
     * A null message or an unknown cmd is ignored.
     */
    public void dispatch(IpcMessage msg) {
        if (msg == null) return;
        // Read once per message; it may be null, and each record case checks for that.
        final OnRecordScriptCallback callback = this.bridge.getRecordScriptCallback();
        switch (msg.getCmd()) {
            // Reply to the cmd 14 init info sent from the constructor.
            case 14:
                logArg1Count(msg);
                bridge.onInitInfoAck();

                break;

            case 33:
                // Text comes from arg2[0], and x and y from arg1[0] and arg1[1].
                notifier.showToastAt(msg.getArg2(0), msg.getArg1(0), msg.getArg1(1));
                break;

            case 4:
                reportScriptState();
                break;

            case 6:
                showToastMessage(msg);
                break;

            case 32:
                printTrace(msg);
                break;

            case 34:
                store.startScript(msg.getArg1(0));
                break;

            case 35:
                store.stopScript(msg.getArg2(0));
                break;

            case 257:
                printDebug(msg);
                break;

            case 36:
                store.saveDeviceInfo(msg.getArg2(0));
                break;

            case 37:
                store.changeMode(msg.getArg1(0));
                break;

            case 38:
                store.saveVersion(msg.getArg2(0));
                // An empty cmd 38 message acknowledges the saved version.
                bridge.sendMessage(MessageFactory.createMessage(38));
                break;

            case 39:
                store.uploadScript(msg.getArg2(0));
                break;

            case 40:
                notifier.handleDataRequest(bridge.getRequestTarget(), msg.getArg3(0), msg.getArg1(0));
                break;

            case 25:
                handleScreenShot(msg);
                break;

            case 21:
                int coordinate = msg.getArg1(0);
                if (callback != null) callback.onStartRecord(coordinate);
                break;

            case 23:
                String path = msg.getArg2(0);
                if (callback != null) callback.onFinishRecord(path);
                break;

            case 41:
                store.listDevices();
                break;

            case 51:
                store.restoreSettings();
                break;

            case 19:
                if (callback != null) callback.onOpenRecord();
                break;

            case 64:
                notifier.handleFileData(msg.getFileData());
                break;

            case 129:
                OnKeyEventListener listener = this.bridge.getKeyEventListener();
                if (listener != null) {
                    listener.onKeyEvent(msg.getArg1(0));
                }
                break;

            // Runs a method chosen by package, class and name. A sync call is answered with the
            // same cmd and waitId, so the sender can match the reply.
            case 48:
                Object retObj = null;
                int errno = 0;
                retObj = Invocator.invoke(msg.getPkgName(), msg.getClassName(),
                        msg.getMethodName(), msg.getTypesList(), msg.getParamsList(), errno);
                CLog.d("retObj = " + retObj);
                CLog.d("errno = " + errno);
                if (msg.getIsSyncCall()) {
                    Ipc.FundType retType = msg.getRetValue().getType();
                    Ipc.ReturnValue.Builder retBuilder = Ipc.ReturnValue
                            .newBuilder()
                            .setType(retType);
                    Ipc.IpcMessage.Builder builder = Ipc.IpcMessage.newBuilder()
                            .setCmd(msg.getCmd())
                            .setIsSyncCall(true)
                            .setWaitId(msg.getWaitId());
                    try {
                        // A result of the wrong type, or null for a numeric or boolean type,
                        // throws here. The reply is still sent with the type set and no value.
                        switch (retType) {
                            case INT:
                                retBuilder.setValInt(((Integer) retObj));
                                break;
                            case STRING:
                                retBuilder.setValString(retObj == null ? "" : (String) retObj);
                                break;
                            case BOOLEAN:
                                retBuilder.setValBoolean((Boolean) retObj);
                                break;
                            case LONG:
                                retBuilder.setValLong((Long) retObj);
                                break;
                            case FLOAT:
                                retBuilder.setValFloat(((Float) retObj));
                                break;
                            case DOUBLE:
                                retBuilder.setValDouble(((Double) retObj));
                                break;
                            default:
                                break;
                        }
                    } catch (Throwable t) {
                        CLog.e("Illigal RETURN_TYPE");
                        t.printStackTrace();
                    }

                    // VOID replies carry no return value at all.
                    if (retType != Ipc.FundType.VOID) {
                        builder.setRetValue(retBuilder.build());
                    }
                    bridge.sendMessage(builder.build());
                }
                break;

            case 50:
                // Assumes an RPC callback is registered; a null one would throw here.
                bridge.getRpcCallback().onRpcReturn(msg.getArg2(0));
                CLog.i(" === sync_get_cpu_info_returned....");
                break;

            // Cmd 65535 ends the connection.
            case 65535:
                bridge.onTerminate();
                break;

            default:
                break;
        }
    }

    private void logArg1Count(IpcMessage msg) {
        int count = msg.getArg1Count();
        CLog.d("[APP SERVER] size of Arg1 is " + count);
        for (int i=0; i<count; i++) {
            switch (i) {
                default:
                    break;
            }
        }
    }

    private void reportScriptState() {
        notifier.reportState(bridge.getReportTarget(), bridge.getReportState());
    }

    private void showToastMessage(IpcMessage msg) {
        notifier.showPresetToast(msg.getArg1(0));
    }

    private void printTrace(IpcMessage msg) {
        final OnScriptMessageCallback callback = bridge.getScriptMessageCallback();
        if (callback != null) callback.onTracePrint(msg.getArg2(0));
    }

    private void printDebug(IpcMessage msg) {
        final OnScriptMessageCallback callback = bridge.getScriptMessageCallback();
        if (callback != null) callback.onDebugMessage(msg.getFileData());
    }
    /**
     *  Clears the pending screen shot state when no picture remains and
     *  passes the picture to the screen shot callback.
     *
     *  @param msg IpcMessage send by daemon
     */
    private void handleScreenShot(IpcMessage msg) {
        final int x = msg.getArg1(0);
        final int y = msg.getArg1(1);
        final int remain = msg.getArg1(2);
        // Packs both coordinates into one key, e.g. x=3, y=5 gives 3*65536+5 = 196613. Keys stay
        // distinct only while y fits in 16 bits.
        final String key = String.valueOf(x << 16 | y);
        final OnScreenShotCallback callback = this.bridge.getScreenShotCallback();
        // The pending state clears with the last picture (remain 0), before that picture is
        // delivered.
        if (remain == 0) bridge.setScreenShotPending(false);
        if (callback != null) callback.onScreenShotDone(key, msg.getFileData());
        CLog.i("screen shot remain pic count: " + remain);
    }

    /**
     * send device init info to the server
     */
    private void sendInitInfo() {
        // Missing IMEI or model is sent as "UNKNOW". The same values are also stored in
        // DeviceInfoStore.
        String imeiString = store.getImei();
        String mobileModelString = store.getModel();
        final String mobileBrandString = store.getBrand();
        final String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // set input.inputkb directory
        String inputKbFile;
        if (AppAttr.isAnjian(context)) {
            inputKbFile = context.getApplicationContext().getPackageName() + INPUT_KB_SUFFIX;
        } else {
            inputKbFile = context.getApplicationContext().getPackageName() + "/com.zalrezo.mobileanjian.input.inputkb";
        }
        imeiString = imeiString == null ? "UNKNOW" : imeiString;
        mobileModelString = mobileModelString == null ? "UNKNOW" : mobileModelString;
        // get device's dpi
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int dpi = metrics.densityDpi;
        CLog.i("device dpi is: " + dpi);
        // save some infomation locally
        DeviceInfoStore.setImei(imeiString);
        DeviceInfoStore.setModel(mobileModelString);
        DeviceInfoStore.setBrand(mobileBrandString);
        DeviceInfoStore.setInputKbPath(inputKbFile);
        DeviceInfoStore.setExternalStoragePath(externalStorage);
        // start to construct init info message
        IpcMessage.Builder builder = IpcMessage.newBuilder().setCmd(14);
        // The server reads fields by position. Arg2 holds IMEI, model, brand, input kb path and
        // external storage in that order, and arg1[0] holds the dpi.
        for (int i=0; i<5; i++) {
            switch (i) {
                case 0:
                    builder.addArg2(imeiString);
                    builder.addArg1(dpi);
                    break;
                case 1:
                    builder.addArg2(mobileModelString);
                    break;
                case 2:
                    builder.addArg2(mobileBrandString);
                    break;
                case 3:
                    builder.addArg2(inputKbFile);
                    break;
                case 4:
                    builder.addArg2(externalStorage);
                    break;
            }
        }
        // send init info
        bridge.sendMessage(builder.build());
    }
}
