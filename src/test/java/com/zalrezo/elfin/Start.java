/*
 * Runs the whole app once inside Robolectric as a demo run rather than a check, with no
 * assertions. It starts the stub API server and the script daemon and opens one screen. It then
 * lets real time and the main looper advance together for about three seconds. After that it
 * prints the visible texts, the open dialogs, the latest toast, the notifications, the daemon's
 * received commands and the server's requests, then draws the window into a PNG. The server and
 * daemon are stopped as the last steps, after their recorded traffic has been printed.
 */
package com.zalrezo.elfin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrezo.elfin.activity.ElfinFreeActivity;
import com.zalrezo.elfin.librarycps.lib.activity.AppDetailsActivity;
import com.zalrezo.elfin.librarycps.lib.bean.AppInfoBean;
import com.zalrezo.mobileanjian.ipc.IpcService;
import com.zalrezo.mobileanjian.ipc.share.proto.Ipc.IpcMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;
import stub.ScriptDaemon;

/**
 * The start: runs the app under Robolectric against ApiServer (on stubs/data) and ScriptDaemon,
 * prints what it shows and saves target/start.png. -Dscreen=app-details opens the app-recommend
 * library's details screen instead. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the run must start from the module
        // folder that holds stubs/data.
        ApiServer server = new ApiServer(new File("stubs/data")).start();
        Context app = RuntimeEnvironment.getApplication();
        // The port comes from the rootipc library's integer resource, so the daemon listens where
        // the app's IPC code is configured to connect.
        ScriptDaemon daemon = new ScriptDaemon(app.getResources().getInteger(com.zalrezo.rootipc.R.integer.ipc_port));
        // Granted before any activity is built, so phone-state reads made during setup already see
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity;
        // Comparing from the literal side keeps an unset property, which is null, on the default
        // branch.
        if ("app-details".equals(System.getProperty("screen"))) {
            AppInfoBean bean = new Gson().fromJson(new String(Files.readAllBytes(new File("stubs/data/app-details.json").toPath()), "UTF-8"), AppInfoBean.class);
            activity = Robolectric.buildActivity(AppDetailsActivity.class, new Intent(app, AppDetailsActivity.class)
                    .putExtra("apkRecommendData", bean)).setup().get();
        } else {
            activity = Robolectric.buildActivity(ElfinFreeActivity.class).setup().get();
            // Robolectric only records services that an activity starts. The recorded intent is
            // taken and IpcService is created by hand, as the system would do.
            Intent service = shadowOf(activity).getNextStartedService();
            Robolectric.buildService(IpcService.class, service).create();
        }
        // Each pass sleeps 100 ms of real time for background threads and moves the looper clock
        // 100 ms for delayed messages. Thirty passes give about three seconds of each.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        // The shadow keeps dialogs that were already dismissed, hence the isShowing filter.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        // Only the most recent toast is reported, even if several were shown.
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("== notification: " + notification.tickerText);
        }
        for (IpcMessage msg : daemon.received) {
            System.out.println("== script engine received cmd " + msg.getCmd() + " " + msg.getArg2List());
        }
        for (String request : server.requests) {
            System.out.println("== server request: " + request);
        }
        View root = activity.getWindow().getDecorView();
        // The view was laid out by setup at the configured qualifiers. 360x640 dp at xxhdpi's
        // factor of 3 gives a 1080 by 1920 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream("target/start.png");
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== saved target/start.png");
        daemon.stop();
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView. A view that is not shown
     * returns at once, so its whole subtree is skipped. The indent is passed on unchanged, so
     * every line gets the same two-space prefix.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
