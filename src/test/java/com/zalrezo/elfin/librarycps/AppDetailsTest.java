/*
 * Exercises the app-recommend details screen opened with an AppInfoBean extra. The stub server is
 * seeded with three copies of an app icon, which it serves for the bean's image addresses, so the
 * logo and screenshots load. Each test works on the activity opened in setUp, or reopens it
 * through open() after changing the bean. Network state is switched through the
 * ConnectivityManager shadow. The download path is followed through the DownloadManager shadow and
 * completion broadcasts until the install intent is started.
 */
package com.zalrezo.elfin.librarycps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.elfin.TestSupport;
import com.zalrezo.elfin.librarycps.lib.activity.AppDetailsActivity;
import com.zalrezo.elfin.librarycps.lib.bean.AppInfoBean;
import com.zalrezo.elfin.librarycps.lib.dialog.ImageScreenDialog;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private AppDetailsActivity activity;
    private AppInfoBean bean;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        // files/ holds the images the server returns. Any small PNG works, so one resource is
        // copied under three names.
        new File(data, "files").mkdirs();
        for (String name : new String[]{"logo.png", "s1.png", "s2.png"}) {
            Files.copy(new File("src/main/res/mipmap-xhdpi/indicator_selected.png").toPath(), new File(data, "files/" + name).toPath());
        }
        server = new ApiServer(data).start();
        bean = new AppInfoBean();
        // The spaces are kept on purpose: the tests show the title, download title and toast keep
        // them while the app-name line trims them.
        bean.GameName = " Star Miner ";
        bean.Context = "Dig for stars";
        bean.Logo = "http://cdn.apps.example/logo.png";
        bean.Introduce = "A mining game.";
        bean.DownLoad = "http://cdn.apps.example/starminer.apk";
        bean.FileSize = "12.5M";
        // Only two screenshots are set, so the third image view stays empty.
        bean.Img1 = "http://cdn.apps.example/s1.png";
        bean.Img2 = "http://cdn.apps.example/s2.png";
        open();
    }

    private void open() {
        // Reads the current bean, so tests can change a field and call this again to get a fresh
        // screen.
        activity = Robolectric.buildActivity(AppDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("apkRecommendData", bean)).setup().get();
        // Runs the work posted during setup so the views are filled before a test reads them.
        shadowOf(activity.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    private static NetworkInfo connected(int type) {
        // Arguments are detailed state, network type, subtype 0, available, and state CONNECTED.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void screenShowsTheAppAndLoadsItsImages() throws Exception {
        assertEquals(" Star Miner ", text(R.id.id_tv_title));
        assertTrue(activity.findViewById(R.id.id_tv_title).isShown());
        assertEquals("Star Miner", text(R.id.id_tv_app_name));
        assertEquals("Dig for stars", text(R.id.id_tv_app_des));
        assertEquals("Size: 12.5M", text(R.id.id_tv_app_size));
        assertEquals("A mining game.", text(R.id.id_tv_app_details_des));
        final ImageView logo = (ImageView) activity.findViewById(R.id.id_img_head_portrait);
        final ImageView screen2 = (ImageView) activity.findViewById(R.id.id_img_screen2);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logo.getDrawable() instanceof BitmapDrawable && screen2.getDrawable() instanceof BitmapDrawable;
            }
        });
        // No third address means no drawable at all in the third slot.
        assertNull(((ImageView) activity.findViewById(R.id.id_img_screen3)).getDrawable());
    }

    @Test
    public void screenshotOpensFullScreenViewerAtItsPage() throws Exception {
        activity.findViewById(R.id.id_img_screen2).performClick();
        shadowOf(activity.getMainLooper()).idle();
        ImageScreenDialog dialog = (ImageScreenDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.id_view_pager);
        LinearLayout dots = (LinearLayout) dialog.findViewById(R.id.id_ll_dot);
        // Page indexes start at 0, so tapping the second screenshot opens page 1 and lights the
        // second dot.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.mipmap.indicator_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.indicator_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        pager.setCurrentItem(0);
        // Changing the page moves the selected dot at once, with no looper idle needed.
        assertEquals(R.mipmap.indicator_selected, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.indicator_normal, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        View page = pager.getChildAt(0);
        page.performClick();
        // Tapping a page closes the viewer.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void freeInstallChecksTheNetwork() {
        View install = activity.findViewById(R.id.id_btn_free_install);
        // No active network gives one toast and a mobile network another. Neither case queues a
        // download.
        network(null);
        install.performClick();
        assertEquals(activity.getString(R.string.is_net_enable), ShadowToast.getTextOfLatestToast());
        network(connected(ConnectivityManager.TYPE_MOBILE));
        install.performClick();
        assertEquals(activity.getString(R.string.is_net_3g), ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
    }

    @Test
    public void freeInstallOnWifiDownloadsAndInstalls() {
        // The fragment's view is made again, as on the way back from the back stack.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("AppDetailsFragment");
        // Detaching and reattaching rebuilds the fragment's views. The steps below check that the
        // install button still works on the new view.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        network(connected(ConnectivityManager.TYPE_WIFI));
        activity.findViewById(R.id.id_btn_free_install).performClick();
        assertEquals(activity.getString(R.string.app_download_ing), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Wi-Fi is required: one request is queued and a progress dialog shows.
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor download = manager.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://cdn.apps.example/starminer.apk", shadowOf(request).getUri().toString());
        assertEquals(" Star Miner ", shadowOf(request).getTitle().toString());
        assertEquals("A mining game.", shadowOf(request).getDescription().toString());
        // The request carries the download address, the untrimmed name as title, the introduction
        // as description, and is limited to Wi-Fi.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());

        // A failed download, and another download's end, install nothing.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        // A failure for this id and a completion for another id (id + 1) must both be ignored.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(activity.getMainLooper()).idle();
        // The toast joins the untrimmed name and " downloaded", hence the two spaces before the
        // last word.
        assertEquals(" Star Miner  downloaded", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file's URI, which ends in the download id,
        // typed as an APK.
        assertTrue(install.getData().toString().endsWith("/" + id));
        // Exactly one activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDownloadAddressThatIsNotHttpIsRefused() {
        // An ftp address is refused before any download. https is accepted the same as http.
        bean.DownLoad = "ftp://cdn.apps.example/starminer.apk";
        open();
        network(connected(ConnectivityManager.TYPE_WIFI));
        activity.findViewById(R.id.id_btn_free_install).performClick();
        assertEquals(activity.getString(R.string.download_address_error), ShadowToast.getTextOfLatestToast());

        bean.DownLoad = "https://cdn.apps.example/starminer.apk";
        open();
        network(connected(ConnectivityManager.TYPE_WIFI));
        activity.findViewById(R.id.id_btn_free_install).performClick();
        assertEquals(activity.getString(R.string.app_download_ing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backArrowClosesTheScreen() {
        // The back arrow finishes the activity.
        activity.findViewById(R.id.id_img_left_back_arrow).performClick();
        assertTrue(activity.isFinishing());
    }
}
