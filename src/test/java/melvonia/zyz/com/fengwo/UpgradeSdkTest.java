/*
 * Robolectric tests for an upgrade SDK that checks whether the com.zalrezo.gundam app has a
 * release and offers to download, install or open it. A stub ApiServer serves a temporary data
 * folder: parent-release.json is the release answer, files/ holds the APK to download, and
 * server.requests records each request. The check helper runs XJLuptoFWmanager.checkNewVersion and
 * waits either for the IsHaveFWservice answer (1 when a release exists, 0 when none or on network
 * error) or for the download popup. Popup tests then click its buttons and read the intents
 * started on the activity. The last tests cover HttpUtil.dataSwitch, BaseRequestInfo encoding and
 * the signed Content-Serial header of VollerRequest.
 */
package melvonia.zyz.com.fengwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrezo.elfin.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import melvonia.zyz.com.fengwo.constants.Constants;
import melvonia.zyz.com.fengwo.http.VollerRequest;
import melvonia.zyz.com.fengwo.manager.XJLuptoFWmanager;
import melvonia.zyz.com.fengwo.model.CheckUDresultInfo;
import melvonia.zyz.com.fengwo.model.http.ResultWrapper;
import melvonia.zyz.com.fengwo.model.request.BaseRequestInfo;
import melvonia.zyz.com.fengwo.utils.HttpUtil;
import melvonia.zyz.com.fengwo.utils.KeyValue;
import melvonia.zyz.com.fengwo.utils.MD5util;
import melvonia.zyz.com.smalljlupdatefengwo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeSdkTest {

    /**
     * Package of the app the release check is about. Its APK is saved under Constants.APK_FILE
     * with this name, and installParent fakes its installation.
     */
    private static final String PARENT = "com.zalrezo.gundam";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private File data;
    private Activity activity;
    private String apkUrl;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        // The download test puts the APK named after the temporary folder here, matching the file
        // name at the end of DownUrl.
        new File(data, "files").mkdirs();
        // Named after the temporary folder, so the URL differs in every test run.
        apkUrl = "http://app.update-host.example/" + tmp.getRoot().getName() + ".apk";
        // Release answer for the parent app: version 2.3.0, size text 300K and the download URL;
        // the popup shows the first two.
        Files.write(new File(data, "parent-release.json").toPath(),
                ("{\"Version\":\"2.3.0\",\"FileSize\":\"300K\",\"DownUrl\":\"" + apkUrl + "\"}").getBytes());
        server = new ApiServer(data).start();
        // Lets the SDK read the device id; versionCheckAnswersWhetherTheParentAppHasARelease
        // withdraws it later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the manager singleton so getInstance builds a new one for this test's activity,
        // rather than keeping state from an earlier test.
        XJLuptoFWmanager.mXjLuptoFWmanager = null;
        // Constants.APK_FILE lies outside the temporary folder, so an APK from an earlier download
        // would survive; deleting it lets each test start without one.
        new File(Constants.APK_FILE, PARENT + ".apk").delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AtomicInteger check(int type) throws Exception {
        // -1 means no answer yet; the callback sets 0 or 1.
        final AtomicInteger answer = new AtomicInteger(-1);
        XJLuptoFWmanager manager = XJLuptoFWmanager.getInstance(activity);
        manager.setmIsHaveFWservice(new XJLuptoFWmanager.IsHaveFWservice() {
            @Override
            public void haveReturn(int isHaveService) {
                answer.set(isHaveService);
            }
        });
        final int before = server.requests.size();
        // The second argument is 1 in every call here. Tests passing type 1 then read the download
        // popup; those passing type 0 read only the callback's answer.
        manager.checkNewVersion(activity, 1, type);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // && binds tighter than ||: the wait ends when the callback answered, or when a
                // popup exists and the server has seen a new request.
                return answer.get() != -1 || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                        && server.requests.size() > before;
            }
        });
        return answer;
    }

    private void installParent() {
        // Fakes an installed parent: a package with a main activity that has a MAIN/LAUNCHER
        // filter, so a launch intent for it resolves.
        PackageInfo info = new PackageInfo();
        info.packageName = PARENT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PARENT;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PARENT, PARENT + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void versionCheckAnswersWhetherTheParentAppHasARelease() throws Exception {
        // K must be 0 to 4. In requestParametersAreEncodedAndSigned, K=3 goes with
        // KeyValue.keys[3] in the signature.
        assertEquals(1, check(0).get());
        String request = server.requests.get(server.requests.size() - 1);
        assertTrue(request, request.matches("GET .*/api/GetXJLVersion\\?PackageName=com.zalrezo.elfin&IMEI=.+&VersionName=1.0"
                + "&ChannelName=elfin&UserKey=NoFind&K=[0-4]"));

        // Without the release file the server reports no release, and the callback answers 0.
        new File(data, "parent-release.json").delete();
        assertEquals(0, check(0).get());

        // Without the phone permission the device id is "NoFind" and the check still answers.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(0, check(0).get());
        assertTrue(server.requests.get(server.requests.size() - 1).contains("IMEI=NoFind"));
    }

    @Test
    public void networkErrorAnswersNoneAndRetriesOnce() throws Exception {
        // With this proxy port set, the check fails on the network, and the callback still answers
        // 0.
        System.setProperty("http.proxyPort", "1");
        final AtomicInteger answer = check(0);
        assertEquals(0, answer.get());
        answer.set(-1);
        // The retry runs on the main looper; advancing it 700 ms runs the retry, which answers 0
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.get() == 0;
            }
        });
        // The retry failed too: the server, back again, sees no further request.
        server.stop();
        server = new ApiServer(data).start();
        // Advancing twice as far and letting background work finish shows that no second retry
        // reaches the restarted server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requests.size());

        // After a failed retry, the next check is retried again, and reaches the server.
        System.setProperty("http.proxyPort", "1");
        // This check fails again, but its retry, run after 700 ms against a fresh server, makes
        // exactly one request.
        assertEquals(0, check(0).get());
        server.stop();
        server = new ApiServer(data).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests.size() == 1;
            }
        });
    }

    @Test
    public void releaseOpensDownloadPopupThatDownloadsAndInstalls() throws Exception {
        // 300 KB served as the APK, so the popup's 300K matches the size that gets downloaded.
        Files.write(new File(data, "files/" + tmp.getRoot().getName() + ".apk").toPath(), new byte[300 * 1024]);
        check(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("2.3.0", text(popup, R.id.fengwo_version));
        assertEquals("300K", text(popup, R.id.fengwo_size));
        // start_download_01 is the main button; its text follows the state, changing from the
        // update label to the install label once the download finished.
        final TextView button = (TextView) popup.getContentView().findViewById(R.id.start_download_01);
        assertEquals("立即更新", button.getText().toString());

        button.performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getText().toString().equals("安装");
            }
        });
        // The download lands under Constants.APK_FILE as the parent package name plus .apk, not
        // under the URL's file name.
        File apk = new File(Constants.APK_FILE, PARENT + ".apk");
        assertEquals(300 * 1024, apk.length());
        // A finished download starts an ACTION_VIEW intent on the saved file to install it.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        // Running the remaining main-thread work must not start a second install.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadShowsRetryAndInstalledParentOpens() throws Exception {
        // No APK was written to files/ here, so the download fails and the second button,
        // start_download_02, shows the retry label.
        check(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final TextView retry = (TextView) popup.getContentView().findViewById(R.id.start_download_02);
        popup.getContentView().findViewById(R.id.start_download_01).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry.getText().toString().equals("重试") && retry.isShown();
            }
        });
        final int before = server.requests.size();
        // A retry sends a new request and fails the same way, leaving the retry label in place.
        retry.performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests.size() > before && retry.getText().toString().equals("重试");
            }
        });

        // Once the parent is installed, the retry button launches it instead of downloading again.
        installParent();
        retry.performClick();
        assertEquals(PARENT, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void installedParentReadsOpenAndLaunches() throws Exception {
        // Installed before the check, so the popup's main button reads open rather than update.
        installParent();
        check(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView open = (TextView) popup.getContentView().findViewById(R.id.start_download_01);
        assertEquals("打开", open.getText().toString());
        open.performClick();
        assertEquals(PARENT, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void installedParentShowsOpenPopup() {
        XJLuptoFWmanager manager = XJLuptoFWmanager.getInstance(activity);
        // haveFengWoDefaultVersion returns whether the parent is installed, and when it is, shows
        // a popup with the given app name and a launch button.
        assertFalse(manager.haveFengWoDefaultVersion(activity, 2, "Elfin", android.R.drawable.sym_def_app_icon));
        installParent();
        assertTrue(manager.haveFengWoDefaultVersion(activity, 2, "Elfin", android.R.drawable.sym_def_app_icon));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Elfin", text(popup, R.id.tv_xjl_name));
        popup.getContentView().findViewById(R.id.lanuch_fengwo).performClick();
        assertEquals(PARENT, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void dataSwitchReadsCodeAndDataAndRefusesBadJson() {
        // Code and Data.rdata are read into the typed wrapper; the unknown Extra field is ignored.
        ResultWrapper<CheckUDresultInfo> result = HttpUtil.dataSwitch(
                "{\"Code\":1,\"Extra\":true,\"Data\":{\"rdata\":{\"Version\":\"2\",\"DownUrl\":\"http://x/a.apk\"}}}", CheckUDresultInfo.class);
        assertEquals(1, result.getCode());
        assertEquals("http://x/a.apk", result.getData().getRdata().getDownUrl());
        // Text that is not JSON gives null rather than an exception.
        assertNull(HttpUtil.dataSwitch("<html>", CheckUDresultInfo.class));
    }

    @Test
    public void requestParametersAreEncodedAndSigned() throws Exception {
        BaseRequestInfo info = new BaseRequestInfo();
        info.setPackageName("a.b");
        info.setIMEI("1 2");
        info.setVersionName("1.0&x");
        info.setChannelName("中");
        info.setUserKey("k=v");
        // Values are URL-encoded as UTF-8 in the fixed order PackageName, IMEI, VersionName,
        // ChannelName, UserKey. A space becomes +, & becomes %26, = becomes %3D, and 中 becomes its
        // three UTF-8 bytes %E4%B8%AD.
        assertEquals("PackageName=a.b&IMEI=1+2&VersionName=1.0%26x&ChannelName=%E4%B8%AD&UserKey=k%3Dv", info.toPrames());

        // The last argument and the K parameter are both 3 here. The Content-Serial header is the
        // MD5 of the full URL followed by KeyValue.keys[3].
        VollerRequest request = new VollerRequest("http://h/api/GetXJLVersion?a=1&K=3", null, null, null, 5000, 3);
        Map<String, String> headers = request.getHeaders();
        assertEquals(MD5util.MD5("http://h/api/GetXJLVersion?a=1&K=3" + KeyValue.keys[3]), headers.get("Content-Serial"));
        // MD5util.MD5 gives 32 lowercase hex digits, checked against the known digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5util.MD5("abc"));
    }
}
