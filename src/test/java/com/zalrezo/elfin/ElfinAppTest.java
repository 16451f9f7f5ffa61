/*
 * Runs the launcher activity under Robolectric against a stub ApiServer that answers from JSON
 * files in a temporary data folder. Each test writes the answer files, launches, waits for the
 * request it cares about and then checks views, stored messages, notifications, dialogs and
 * started or stopped services. The last test also runs a stub ScriptDaemon on the ipc port to
 * drive IpcService through starting a script and the two-press back exit.
 */
package com.zalrezo.elfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrezo.elfin.activity.ElfinFreeActivity;
import com.zalrezo.elfin.activity.MessagePushActivity;
import com.zalrezo.elfin.activity.SettingActivity;
import com.zalrezo.elfin.customview.RTDViewPager;
import com.zalrezo.elfin.database.MsgDatabaseHelper;
import com.zalrezo.elfin.dialog.UpdateDialog;
import com.zalrezo.mobileanjian.ipc.IpcService;
import com.zalrezo.mobileanjian.ipc.MqAgent;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc.IpcMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import melvonia.zyz.com.fengwo.manager.XJLuptoFWmanager;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import stub.ScriptDaemon;

@RunWith(RobolectricTestRunner.class)
public class ElfinAppTest {

    /**
     * Two messages under the elfin-free key; ID 12 comes first and has all fields, while ID 11 has
     * only a title.
     */
    private static final String MESSAGES = "{\"elfin-free\":[{\"ID\":\"12\",\"NoticeTitle\":\"Script updated\",\"NoticeTime\":\"today\","
            + "\"NoticeContent\":\"It repeats\",\"IsSendMessage\":true},{\"ID\":\"11\",\"NoticeTitle\":\"Welcome\"}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private File data;
    private ActivityController<ElfinFreeActivity> controller;
    private ElfinFreeActivity activity;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        // The stub server is built over the data folder that write fills, and the tests read its
        // requests list.
        server = new ApiServer(data).start();
        // Granting phone-state permission lets ScriptStore.getImei return a value instead of null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Clears the static field so a manager left by an earlier test does not carry its state
        // into this one.
        XJLuptoFWmanager.mXjLuptoFWmanager = null;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Tests that relaunch assign a new controller, so only the last activity is destroyed
            // here.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(data, name).toPath(), text.getBytes());
    }

    /** Starts the launcher activity as Android does and waits for its start-up requests. */
    private void launch(final String lastPath) throws Exception {
        // setup takes the activity through create, start, resume and visible, as a real launch
        // would.
        controller = Robolectric.buildActivity(ElfinFreeActivity.class).setup();
        activity = controller.get();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once any recorded request contains lastPath.
                for (String request : server.requests) {
                    if (request.contains(lastPath)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The pause and the idle main looper let response handling posted to the main thread
        // finish before the assertions run.
        Thread.sleep(200);
        shadowOf(activity.getMainLooper()).idle();
    }

    private int storedMessages() {
        // Opens MESSAGE.db at version 1 and counts the rows in its Message table.
        SQLiteDatabase db = new MsgDatabaseHelper(activity, "MESSAGE.db", null, 1).getReadableDatabase();
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "Message");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void mainScreenShowsTitleTabsAndStartsIpc() throws Exception {
        launch("/api/Update");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_resolution_unsupport).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_img_dot).getVisibility());
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.indicator);
        assertEquals("Options", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The first tab is selected at start, and clicking the second moves the pager to item 1
        // and selects that tab.
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((RTDViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        // Launching the activity must also have started IpcService.
        assertEquals(IpcService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unsupportedResolutionShowsTheNotice() throws Exception {
        launch("/api/Update");
        // Without the qualifier the default Robolectric screen is used, and the notice shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_resolution_unsupport).getVisibility());
    }

    @Test
    public void newMessagesShowRedDotNotifyAndAreStored() throws Exception {
        write("messages.json", MESSAGES);
        launch("/api/GetMessage");
        // The message request carries the guid elfin-free, the key the answer file uses.
        assertTrue(server.requests.toString().contains("guid=elfin-free"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_img_dot).getVisibility());
        assertTrue(activity.getSharedPreferences("small_red_dot", Context.MODE_PRIVATE).getBoolean("red_dot_flag", false));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two new messages lead to one notification, while both rows are stored.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(2, storedMessages());
    }

    @Test
    public void knownNewestMessageOrEmptyAnswerChangesNothing() throws Exception {
        SQLiteDatabase db = new MsgDatabaseHelper(RuntimeEnvironment.getApplication(), "MESSAGE.db", null, 1).getWritableDatabase();
        ContentValues values = new ContentValues();
        // A stored row numbered 12 matches the newest ID in the answer, so the answer holds
        // nothing new.
        values.put("number", "12");
        values.put("title", "Script updated");
        db.insert("Message", null, values);
        write("messages.json", MESSAGES);
        launch("/api/GetMessage");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_img_dot).getVisibility());
        // Nothing is added: the dot stays hidden and the table keeps its one row.
        assertEquals(1, storedMessages());
        // The first activity is destroyed before relaunching, so a second launch runs against the
        // same database.
        controller.pause().stop().destroy();

        // An answer with no elfin-free key also changes nothing.
        write("messages.json", "{}");
        launch("/api/GetMessage");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_img_dot).getVisibility());
        assertEquals(1, storedMessages());
    }

    @Test
    public void messagesScreenListsClearsDotAndEmptiesTable() throws Exception {
        write("messages.json", MESSAGES);
        launch("/api/GetMessage");
        activity.findViewById(R.id.id_img_msg).performClick();
        // Tapping the message icon hides the dot and starts MessagePushActivity; that intent is
        // then used to build the screen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_img_dot).getVisibility());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagePushActivity.class.getName(), started.getComponent().getClassName());

        MessagePushActivity messages = Robolectric.buildActivity(MessagePushActivity.class, started).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        assertEquals(2, list.getAdapter().getCount());
        // The default true makes this fail if the flag is missing, so opening the screen must
        // write false.
        assertFalse(messages.getSharedPreferences("small_red_dot", Context.MODE_PRIVATE).getBoolean("red_dot_flag", true));
        messages.findViewById(R.id.tv_clear_message).performClick();
        // Clearing finishes on the main looper, so it is run before checking the list and the
        // table.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, storedMessages());
    }

    @Test
    public void settingsIconOpensFeedbackScreen() throws Exception {
        launch("/api/Update");
        activity.findViewById(R.id.id_img_setting).performClick();
        // The settings icon must start SettingActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsUpdateDialogThatOpensDownload() throws Exception {
        write("updates.json", "{\"elfin-free\":{\"Version\":\"1.0.1\",\"Content\":\"Faster\",\"DownUrl\":\"http://dl.example/e.apk\"}}");
        launch("/api/Update");
        // The dialog appears after the update answer is handled, so the test waits for an
        // UpdateDialog to be the latest dialog.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version 1.0.1", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        dialog.findViewById(R.id.btn_update).performClick();
        // The update button starts an activity from the application context whose data is the
        // DownUrl.
        assertEquals("http://dl.example/e.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // Version 1.0 counts as the same version, so no dialog shows.
        write("updates.json", "{\"elfin-free\":{\"Version\":\"1.0\",\"Content\":\"\",\"DownUrl\":\"http://dl.example/e.apk\"}}");
        launch("/api/Update");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmptyUpdateListShowsNoDialog() throws Exception {
        // An empty list in place of an update object must show no dialog.
        write("updates.json", "{\"elfin-free\":[]}");
        launch("/api/Update");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void parentAppReleaseExitsServicesAndOffersDownload() throws Exception {
        // A release answer for the parent app leads to a download popup and to stopping a service.
        write("parent-release.json", "{\"Version\":\"2.3.0\",\"FileSize\":\"8M\",\"DownUrl\":\"http://dl.example/p.apk\"}");
        launch("/api/GetXJLVersion");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNotNull(shadowOf(activity).getNextStoppedService());
        // The update request has not been sent by the time the popup shows.
        assertFalse(server.requests.toString().contains("/api/Update"));
    }

    @Test
    public void backTwiceSavesOptionsSendsStopLogAndStopsServices() throws Exception {
        // The daemon listens on the port from the library's ipc_port resource, so IpcService
        // connects to it.
        final ScriptDaemon daemon = new ScriptDaemon(RuntimeEnvironment.getApplication().getResources().getInteger(com.zalrezo.rootipc.R.integer.ipc_port));
        try {
            launch("/api/Update");
            // Creates the service from the intent the activity started, so it runs in this test.
            Robolectric.buildService(IpcService.class, shadowOf(activity).getNextStartedService()).create();
            TestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits for the service to have sent command 14 to the daemon before anything
                    // is sent back.
                    return daemon.last(14) != null;
                }
            });
            // Command 34 with arg1 1 from the daemon is what leads MqAgent to report a running
            // script.
            daemon.send(IpcMessage.newBuilder().setCmd(34).addArg1(1).build());
            TestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return MqAgent.getInstance().isRunningScript();
                }
            });
            activity.onBackPressed();
            // The first back press only shows the exit toast and stops no service.
            assertEquals(activity.getString(R.string.main_toast_exit), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStoppedService());
            activity.onBackPressed();
            // The second back press saves the options with loop and sound both false.
            assertEquals("{\"loop\":false,\"sound\":false}",
                    new String(Files.readAllBytes(new File(activity.getFilesDir(), "option.json").toPath())));
            TestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits for command 65535, the shutdown MqAgent.killAll sends before stopping
                    // the service.
                    return daemon.last(65535) != null;
                }
            });
            assertNotNull(shadowOf(activity).getNextStoppedService());
            // The stop-log POST must also have reached the stub server.
            assertTrue(server.requests.toString().contains("POST http://api.scriptservice.example/api/StopScriptLog"));
        } finally {
            // The daemon is stopped in finally so its port is released even when an assertion
            // fails.
            daemon.stop();
        }
    }
}
