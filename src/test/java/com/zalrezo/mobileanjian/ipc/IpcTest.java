/*
 * Robolectric tests that drive IpcService over its socket protocol. A ScriptDaemon listens on the
 * ipc_port resource, and the service is created and connects to it. Each test then plays the
 * engine: it sends IpcMessage commands and checks the replies the daemon collected, the toasts
 * added to the window manager, files in the service's files directory, PrefsStore values, MqAgent
 * state, or the callbacks set on the service's CallbackRegistry. setUp blocks until the command-14
 * message has arrived, so every test starts on a live connection. The engine helper follows each
 * command with a command 4 and waits for its reply, so assertions run only after the app has
 * handled the earlier message. Invocator and the stop-log upload to a local ApiServer are also
 * exercised directly.
 */
package com.zalrezo.mobileanjian.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velrovia.sdk.device.PrefsStore;
import com.zalrezo.elfin.TestSupport;
import com.zalrezo.mobileanjian.ipc.interfaces.OnKeyEventListener;
import com.zalrezo.mobileanjian.ipc.interfaces.OnRecordScriptCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.OnRpcCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScreenShotCallback;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptMessageCallback;
import com.zalrezo.mobileanjian.ipc.rpc.Invocator;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc.FundType;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc.IpcMessage;
import com.zalrezo.rootipc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.ApiServer;
import stub.ScriptDaemon;

@RunWith(RobolectricTestRunner.class)
public class IpcTest {

    /**
     * Gives storesDeviceInfoModeAndScripts a script file to copy and
     * mqAgentSendsStopLogAndKillsAll a data folder for ApiServer; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ScriptDaemon daemon;
    private IpcService service;
    /**
     * Filled by the callbacks in engineEventsReachTheCallerCallbacks in the order the service
     * invokes them, then compared as one whole list.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The daemon is started before the service is built, so the connection the service opens
        // has something to reach.
        daemon = new ScriptDaemon(app.getResources().getInteger(R.integer.ipc_port));
        service = Robolectric.buildService(IpcService.class).create().get();
        // Waits for the message that connectsAndSendsInitInfo inspects as the init info; until it
        // arrives no test can rely on the connection.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return daemon.last(14) != null;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The service controller is not kept, so onDestroy is called directly; this also runs in
        // tests where the service already stopped itself.
        service.onDestroy();
        daemon.stop();
    }

    /** Sends a message as the engine would and waits until the app has dispatched it. */
    private void engine(IpcMessage.Builder msg) throws Exception {
        // Snapshot of the reply count, so a command-4 reply left over from an earlier engine call
        // cannot satisfy the wait below.
        final int sent = daemon.received.size();
        daemon.send(msg.build());
        // The app answers a command 4 with a command-4 reply (see answersStateAndDataRequests).
        // When that reply arrives, the message sent just before it has been handled too, given
        // that messages are handled in order.
        daemon.send(IpcMessage.newBuilder().setCmd(4).build());
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts are needed: the count must have grown and the newest reply must be
                // the command-4 one. With 3 replies before, a fourth reply to msg alone does not
                // end the wait.
                return daemon.received.size() > sent && daemon.received.get(daemon.received.size() - 1).getCmd() == 4;
            }
        });
    }

    /**
     * Starts a builder for a command number; tests then add arg1, arg2 and other fields as each
     * command expects.
     */
    private static IpcMessage.Builder cmd(int cmd) {
        return IpcMessage.newBuilder().setCmd(cmd);
    }

    private View toastView() {
        // Robolectric's window manager shadow keeps the views added to it; the newest one is taken
        // as the toast just shown.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    private String toast() {
        // Reads the text from the android.R.id.message TextView, the id used by Toast's standard
        // layout.
        return ((TextView) toastView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void connectsAndSendsInitInfo() throws Exception {
        // The init message carries five strings in arg2. arg1(0) is the display's densityDpi and
        // arg2(3) the app's input method component.
        IpcMessage init = daemon.last(14);
        assertEquals(5, init.getArg2Count());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi, init.getArg1(0));
        assertEquals("com.zalrezo.elfin/com.zalrezo.mobileanjian.input.inputkb", init.getArg2(3));
        // Command 0 from the engine acknowledges the init info, which the registry then reports as
        // acked.
        engine(cmd(0));
        assertTrue(service.getCallbackRegistry().isInitInfoAcked());
    }

    @Test
    public void showsFloatToastsAtAPlaceOrPreset() throws Exception {
        // Command 33 shows arg2(0) as a toast placed at x = arg1(0) and y = arg1(1), here 10 and
        // 20.
        engine(cmd(33).addArg2("hello").addArg1(10).addArg1(20));
        assertEquals("hello", toast());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) toastView().getLayoutParams();
        assertEquals(10, params.x);
        assertEquals(20, params.y);
        // Command 6 shows a preset text instead, picked by arg1(0) from the preset_toasts array.
        engine(cmd(6).addArg1(1));
        assertEquals(service.getResources().getStringArray(R.array.preset_toasts)[1], toast());
    }

    @Test
    public void startAndStopScriptShowStateToasts() throws Exception {
        // A stop while nothing runs writes no runtime.log. This runs first, so the log read
        // further down can only come from the real stop.
        engine(cmd(35).addArg2("0"));
        assertFalse(new File(service.getFilesDir(), "runtime.log").exists());

        engine(cmd(34).addArg1(7));
        assertEquals(service.getString(R.string.toast_on_start_script), toast());
        assertTrue(MqAgent.getInstance().isRunningScript());
        // A second start while a script runs only shows the already-running toast.
        engine(cmd(34).addArg1(8));
        assertEquals(service.getString(R.string.toast_script_already_running), toast());
        // A stop with code "0" is a normal end: it shows the stop toast, clears the running flag
        // and writes runtime.log with the run time.
        engine(cmd(35).addArg2("0"));
        assertEquals(service.getString(R.string.toast_on_stop_script), toast());
        assertFalse(MqAgent.getInstance().isRunningScript());
        assertTrue(new String(Files.readAllBytes(new File(service.getFilesDir(), "runtime.log").toPath())).contains("run time: "));

        engine(cmd(34).addArg1(7));
        // Any other stop code is reported as a failure. "102" gives toast_run_failed formatted
        // with 102, while "110" has its own token-kicked message; each is preceded by a start so a
        // script is running.
        engine(cmd(35).addArg2("102"));
        assertEquals(service.getString(R.string.toast_run_failed, 102), toast());
        engine(cmd(34).addArg1(7));
        engine(cmd(35).addArg2("110"));
        assertEquals(service.getString(R.string.toast_script_web_check_check_token_kicked_err), toast());
    }

    @Test
    public void answersStateAndDataRequests() throws Exception {
        // The reply to command 4 carries the running state in arg1(0): 0 while idle, 1 after
        // command 34 started a script.
        engine(cmd(4));
        assertEquals(0, daemon.last(4).getArg1(0));
        engine(cmd(34).addArg1(7));
        assertEquals(1, daemon.last(4).getArg1(0));
        // Command 38 stores "3.1" and is answered with a command-38 message. Command 40 then asks
        // for "version", and its reply echoes arg1 9 together with the stored "3.1".
        engine(cmd(38).addArg2("3.1"));
        assertTrue(daemon.last(38) != null);
        engine(cmd(40).addArg3("version").addArg1(9));
        assertEquals(9, daemon.last(40).getArg1(0));
        assertEquals("3.1", daemon.last(40).getArg2(0));
    }

    @Test
    public void storesDeviceInfoModeAndScripts() throws Exception {
        // A real file in the temporary folder, so command 39 has something to copy into
        // files/scripts under the same name.
        File script = tmp.newFile("daily.lua");
        Files.write(script.toPath(), "print(1)".getBytes());
        // Command 36 stores the device info text that command 41 later shows as a toast.
        engine(cmd(36).addArg2("Pixel 9, 1080*2400"));
        // Command 37 saves arg1(0) as the "mode" preference in string form; command 51 puts it
        // back to "0".
        engine(cmd(37).addArg1(2));
        assertEquals("2", PrefsStore.getValue("mode"));
        engine(cmd(39).addArg2(script.getPath()));
        File copied = new File(service.getFilesDir(), "scripts/daily.lua");
        assertEquals("print(1)", new String(Files.readAllBytes(copied.toPath())));
        engine(cmd(41));
        assertEquals("Pixel 9, 1080*2400", toast());
        engine(cmd(51));
        assertEquals("0", PrefsStore.getValue("mode"));
    }

    @Test
    public void rpcCallAnswersTypedValueWithWaitId() throws Exception {
        // Describes a reflective call to java.lang.Math.max with two INT parameters passed as
        // strings. setRetValue names INT as the return type, and isSyncCall with waitId asks for
        // an answer.
        engine(cmd(48).setPkgName("java.lang").setClassName("Math").setMethodName("max")
                .addTypes(FundType.INT).addTypes(FundType.INT).addParams("3").addParams("9")
                .setIsSyncCall(true).setWaitId(5).setRetValue(Ipc.ReturnValue.newBuilder().setType(FundType.INT)));
        // The answer keeps the caller's waitId 5 so the engine can match it, and carries max(3, 9)
        // = 9 as an int.
        IpcMessage answer = daemon.last(48);
        assertEquals(5, answer.getWaitId());
        assertEquals(9, answer.getRetValue().getValInt());
    }

    @Test
    public void invocatorConvertsTypesAndFailsWithNull() {
        // Parameters arrive as strings and are converted by their FundType, which also selects the
        // overload. FLOAT "-1.5" reaches Math.abs(float) and yields 1.5f, DOUBLE reaches
        // abs(double), and STRING passes "42" unchanged to parseInt.
        assertEquals("5", Invocator.invoke("java.lang", "Long", "toString", Arrays.asList(FundType.LONG), Arrays.asList("5"), 0));
        assertEquals(true, Invocator.invoke("java.lang", "Boolean", "logicalXor",
                Arrays.asList(FundType.BOOLEAN, FundType.BOOLEAN), Arrays.asList("true", "false"), 0));
        assertEquals(2.5, Invocator.invoke("java.lang", "Math", "abs", Arrays.asList(FundType.DOUBLE), Arrays.asList("-2.5"), 0));
        assertEquals(1.5f, Invocator.invoke("java.lang", "Math", "abs", Arrays.asList(FundType.FLOAT), Arrays.asList("-1.5"), 0));
        assertEquals(42, Invocator.invoke("java.lang", "Integer", "parseInt", Arrays.asList(FundType.STRING), Arrays.asList("42"), 0));
        // A parameter that cannot be converted ("x" as INT) or a class that does not exist gives
        // null instead of an exception.
        assertNull(Invocator.invoke("java.lang", "Math", "abs", Arrays.asList(FundType.INT), Arrays.asList("x"), 0));
        assertNull(Invocator.invoke("no.such", "Class", "run", new ArrayList<FundType>(), new ArrayList<String>(), 0));
    }

    @Test
    public void engineEventsReachTheCallerCallbacks() throws Exception {
        CallbackRegistry registry = service.getCallbackRegistry();
        // Every callback appends a tagged line to events, so the final assertion checks both which
        // callbacks fired and in what order.
        registry.setRpcCallback(new OnRpcCallback() {
            @Override
            public void onRpcReturn(String value) {
                events.add("rpc " + value);
            }
        });
        registry.setRecordScriptCallback(new OnRecordScriptCallback() {
            @Override
            public void onOpenRecord() {
                events.add("open");
            }

            @Override
            public void onStartRecord(int coordinate) {
                events.add("start " + coordinate);
            }

            @Override
            public void onFinishRecord(String path) {
                events.add("finish " + path);
            }
        });
        registry.setScreenShotCallback(new OnScreenShotCallback() {
            @Override
            public void onScreenShotDone(String key, ByteString picture) {
                events.add("shot " + key + " " + picture.toStringUtf8());
            }
        });
        registry.setScriptMessageCallback(new OnScriptMessageCallback() {
            @Override
            public void onTracePrint(String trace) {
                events.add("trace " + trace);
            }

            @Override
            public void onDebugMessage(ByteString message) {
                events.add("debug " + message.toStringUtf8());
            }
        });
        registry.setKeyEventListener(new OnKeyEventListener() {
            @Override
            public void onKeyEvent(int keyCode) {
                events.add("key " + keyCode);
            }
        });
        // Marked pending before the shots, so the test can see which screenshot part clears it.
        registry.setScreenShotPending(true);
        // Command 50 reaches the RPC callback, 21 onStartRecord, 23 onFinishRecord and 19
        // onOpenRecord, as the expected list below shows.
        engine(cmd(50).addArg2("cpu"));
        engine(cmd(21).addArg1(3));
        engine(cmd(23).addArg2("/rec.lua"));
        engine(cmd(19));
        // Command 25 delivers a screenshot part. Its key 65538 equals 1 * 65536 + 2 from the first
        // two arg1 values, and a third arg1 of 1 leaves the pending flag set.
        engine(cmd(25).addArg1(1).addArg1(2).addArg1(1).setFileData(ByteString.copyFromUtf8("png1")));
        assertTrue(registry.isScreenShotPending());
        // The same key with a third arg1 of 0 clears the pending flag.
        engine(cmd(25).addArg1(1).addArg1(2).addArg1(0).setFileData(ByteString.copyFromUtf8("png2")));
        assertFalse(registry.isScreenShotPending());
        // Commands 32, 257 and 129 reach the trace, debug and key callbacks. Command 64 fires
        // none, but its file data is appended to ipc.log, ending in CRLF.
        engine(cmd(32).addArg2("line 3"));
        engine(cmd(257).setFileData(ByteString.copyFromUtf8("dbg")));
        engine(cmd(129).addArg1(24));
        engine(cmd(64).setFileData(ByteString.copyFromUtf8("engine log")));
        assertEquals(Arrays.asList("rpc cpu", "start 3", "finish /rec.lua", "open", "shot 65538 png1", "shot 65538 png2",
                "trace line 3", "debug dbg", "key 24"), events);
        assertTrue(new String(Files.readAllBytes(new File(service.getFilesDir(), "ipc.log").toPath())).endsWith("engine log\r\n"));
    }

    @Test
    public void mqAgentSendsStopLogAndKillsAll() throws Exception {
        // ApiServer answers the upload and stores what it received under data; it is stopped in
        // finally even if the wait fails.
        ApiServer server = new ApiServer(tmp.newFolder("data")).start();
        final List<String> answers = new ArrayList<String>();
        try {
            // The upload runs asynchronously, so the callback's answer is collected and waited
            // for.
            MqAgent.getInstance().sendStopScriptLog(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    answers.add(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    answers.add("failure " + msg);
                }
            });
            TestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !answers.isEmpty();
                }
            });
        } finally {
            server.stop();
        }
        assertEquals("{\"Code\":\"1\"}", answers.get(0));
        // The posted body is a form string: an IMEI value followed by the app's package name.
        String posted = new String(Files.readAllBytes(new File(tmp.getRoot(), "data/stoplog/1.txt").toPath()));
        assertTrue(posted, posted.matches("IMEI=.*&PackageName=com.zalrezo.elfin"));

        // killAll makes the service stop itself, and the daemon then receives command 65535.
        MqAgent.getInstance().killAll();
        assertTrue(shadowOf(service).isStoppedBySelf());
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return daemon.last(65535) != null;
            }
        });
    }

    @Test
    public void terminateStopsTheService() throws Exception {
        // Sent with daemon.send rather than engine, because the wait here is on the service
        // stopping, not on a reply.
        daemon.send(cmd(65535).build());
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }
}
