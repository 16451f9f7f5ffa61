/*
 * Exercises the feedback form hosted by SettingActivity against a stub API server rooted in a
 * fresh temporary folder. The assertions show that the server reads contacts.properties from that
 * folder for the contact line and stores a posted form as feedback/1.json there. Most tests open
 * the screen through open(), which waits for the contact lookup, then fill the form and go through
 * submit(). submit() passes the loading dialog and reaches the device-info confirmation dialog,
 * whose button sends the post. The tests then read the stored JSON or the toasts.
 */
package com.zalrezo.elfin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrezo.elfin.TestSupport;
import com.zalrezo.elfin.activity.SettingActivity;
import com.zalrezo.elfin.lib.dialog.FeedBackDialog;
import com.zalrezo.elfin.lib.dialog.LoadingDialog;
import com.zalrezo.elfin.lib.utils.AppDevicesUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        // A new empty folder per test, so contacts.properties and feedback files never carry over
        // between tests.
        data = tmp.newFolder("data");
        server = new ApiServer(data).start();
        // Granted before any activity is built, as the form reads phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the screen and returns only once the contact line exists and is visible, so the
     * contact request has come back before a test reads or fills the form.
     */
    private SettingActivity open() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        final SettingActivity activity = controller.get();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_complaints_qq) != null
                        && complaints(activity).getVisibility() == android.view.View.VISIBLE;
            }
        });
        return activity;
    }

    private static TextView complaints(Activity activity) {
        return (TextView) activity.findViewById(com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_complaints_qq);
    }

    /**
     * Unchecked cast. The caller's declared type picks T, so a wrong view type fails with a
     * ClassCastException at the assignment.
     */
    private static <T> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @Test
    public void formShowsAuthorContactOrOfficialQq() throws Exception {
        // The key elfin-free is the same value later posted as GUID. With the file present the
        // server's contact text is shown as it stands.
        Files.write(new File(data, "contacts.properties").toPath(), "elfin-free=Author QQ 20001\n".getBytes());
        assertEquals("Author QQ 20001", complaints(open()).getText().toString());

        // Without the file, the form falls back to the library's official contact string.
        new File(data, "contacts.properties").delete();
        SettingActivity activity = open();
        assertEquals(activity.getString(com.zalrezo.elfin.libraryfeedbackinfo.R.string.formal_complaints_qq),
                complaints(activity).getText().toString());
    }

    @Test
    public void counterFollowsTextAndEmptyFormIsNotPosted() throws Exception {
        SettingActivity activity = open();
        EditText feedback = view(activity, com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_et_feedback);
        feedback.setText("slow");
        TextView counter = view(activity, com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_tv_feedback_input_font_num);
        // The counter is the text length over the 500 limit: "slow" has 4 characters, giving
        // 4/500.
        assertEquals("4/500", counter.getText().toString());

        // An empty form is refused locally with a toast and no confirmation dialog, so nothing
        // reaches the server.
        feedback.setText("");
        ((Button) view(activity, com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_btn_commit_feedback)).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(activity.getString(com.zalrezo.elfin.libraryfeedbackinfo.R.string.no_fill_info), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof FeedBackDialog);
    }

    private FeedBackDialog submit(SettingActivity activity, String contact) throws Exception {
        ((EditText) view(activity, com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_et_feedback)).setText("It stops");
        ((EditText) view(activity, com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_et_qq_phone)).setText(contact);
        ((Button) view(activity, com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_btn_commit_feedback)).performClick();
        // The loading dialog must already be up when performClick returns, before any looper work
        // runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The device-info dialog replaces the loading one once the background work
                // finishes.
                return ShadowDialog.getLatestDialog() instanceof FeedBackDialog;
            }
        });
        return (FeedBackDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void submitPostsFeedbackAndFinishesWithOk() throws Exception {
        final SettingActivity activity = open();
        // With phone-state reads refused by the TelephonyManager shadow, the posted IMEI is
        // expected to be "0".
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        FeedBackDialog dialog = submit(activity, "13800138000");
        TextView name = (TextView) dialog.findViewById(com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_tv_device_name);
        assertTrue(name.getText().toString().startsWith("Device: "));
        TextView root = (TextView) dialog.findViewById(com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_tv_device_root);
        assertTrue(root.getText().toString().startsWith("Root: "));

        // Confirming sends the post. On success the activity finishes with RESULT_OK.
        dialog.findViewById(com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_btn_commit_feedback_info).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The first stored post is named 1.json.
        JsonObject posted = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "feedback/1.json").toPath()))).getAsJsonObject();
        assertEquals("It stops", posted.get("FeedBack").getAsString());
        // An eleven-digit mobile number goes into TelNumber and QQ stays "0". With no images
        // picked, rdata still holds one entry whose Image is "0".
        assertEquals("13800138000", posted.get("TelNumber").getAsString());
        assertEquals("0", posted.get("QQ").getAsString());
        assertEquals("elfin-free", posted.get("GUID").getAsString());
        assertEquals("0", posted.get("IMEI").getAsString());
        assertEquals("0", posted.getAsJsonObject("Data").getAsJsonArray("rdata").get(0).getAsJsonObject().get("Image").getAsString());
    }

    @Test
    public void unreachableServerShowsCommitError() throws Exception {
        SettingActivity activity = open();
        FeedBackDialog dialog = submit(activity, "123456");
        // Pointing the HTTP proxy setting at port 1 makes the confirmation's request fail to
        // connect. It is set after the dialog appears so the earlier requests still succeed.
        System.setProperty("http.proxyPort", "1");
        dialog.findViewById(com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_btn_commit_feedback_info).performClick();
        final String error = activity.getString(com.zalrezo.elfin.libraryfeedbackinfo.R.string.commit_data_error);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A failed post leaves the screen open and creates no feedback folder on the server.
        assertFalse(activity.isFinishing());
        assertFalse(new File(data, "feedback").exists());
    }

    @Test
    public void leavingBeforeTheContactAndImagesArriveDoesNotCrash() throws Exception {
        // The contact answer is held back until the screen is gone.
        ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Backlog 1 and no accept yet, so the app's requests through this proxy stay unanswered
        // while the activity is torn down.
        System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        ((EditText) view(activity, com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_et_feedback)).setText("It stops");
        ((Button) view(activity, com.zalrezo.elfin.libraryfeedbackinfo.R.id.id_btn_commit_feedback)).performClick();
        // The screen is fully destroyed before any reply can arrive.
        controller.pause().stop().destroy();
        Socket socket = held.accept();
        // A minimal HTTP reply whose 12-byte body is exactly {"Code":"0"}, the Content-Length
        // given.
        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 12\r\n\r\n{\"Code\":\"0\"}".getBytes());
        Thread.sleep(300);
        socket.close();
        held.close();
        // Delivers the late callbacks to the main thread. The test passes if they run without
        // throwing and no confirmation dialog is opened for the dead screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof FeedBackDialog);
    }

    @Test
    public void onlyMainlandMobileNumbersAreSentAsPhone() {
        // The assertions fix the rule's edges: eleven digits starting 13 pass. A second digit of
        // 2, ten digits, or a six-digit number all fail.
        assertTrue(AppDevicesUtils.isMobileNO("13800138000"));
        assertFalse(AppDevicesUtils.isMobileNO("12800138000"));
        assertFalse(AppDevicesUtils.isMobileNO("1380013800"));
        assertFalse(AppDevicesUtils.isMobileNO("123456"));
    }
}
