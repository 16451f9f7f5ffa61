/*
 * Exercises image attachment on the feedback form. A fake media content provider answers the
 * picker's query with the paths of small generated images. pick() drives the whole round trip: it
 * taps the form's add cell, builds the requested ImageSelectActivity by hand, taps the chosen
 * cells, confirms, and feeds the picker's result back into the form. The tests then check the
 * form's count label and grid, the toasts for refused images, and the base64 image data in the
 * stored post.
 */
package com.zalrezo.elfin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalrezo.elfin.TestSupport;
import com.zalrezo.elfin.activity.SettingActivity;
import com.zalrezo.elfin.lib.activity.ImageSelectActivity;
import com.zalrezo.elfin.lib.dialog.FeedBackDialog;
import com.zalrezo.elfin.libraryfeedbackinfo.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** Android's media store, as far as the picker asks it: the paths of the images written. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so setUp can fill it and the provider instance created by Robolectric can read
         * it. setUp clears it before each test.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private File big;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(tmp.newFolder("data")).start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Six 8x8 images, with even indexes as JPEG and odd ones as PNG: p0.jpg, p1.png, up to
        // p5.png.
        File pictures = tmp.newFolder("DCIM");
        MediaProvider.paths.clear();
        for (int i = 0; i < 6; i++) {
            File image = new File(pictures, "p" + i + (i % 2 == 0 ? ".jpg" : ".png"));
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), i % 2 == 0 ? "jpg" : "png", image);
            MediaProvider.paths.add(image.getPath());
        }
        big = new File(pictures, "big.jpg");
        // A 3 MiB file with only its length set, with no image content, and not listed by the
        // provider. It is used to trigger the size refusal.
        RandomAccessFile file = new RandomAccessFile(big, "rw");
        file.setLength(3 * 1024 * 1024);
        file.close();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the picker from the form's add cell, taps the given images and confirms. */
    private void pick(SettingActivity form, String... paths) throws Exception {
        GridView formGrid = (GridView) form.findViewById(R.id.grid_view);
        // The last cell of the form's grid is the add cell, so its position is count - 1.
        int add = formGrid.getAdapter().getCount() - 1;
        formGrid.performItemClick(null, add, add);
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric does not launch activities, so the picker is built from the recorded intent.
        // Images load in the background, hence the wait for an adapter.
        final ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, started.intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.grid_view);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        ListAdapter adapter = grid.getAdapter();
        // Seven entries, one more than the six paths the provider returns.
        assertEquals(7, adapter.getCount());
        for (String path : paths) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).equals(path)) {
                    // A fresh cell view is made from the adapter for each match. The click goes to
                    // its image view, which selects that entry, and the picker's toasts fire here.
                    adapter.getView(i, null, grid).findViewById(R.id.id_img_grid_item).performClick();
                }
            }
        }
        picker.findViewById(R.id.id_btn_sure).performClick();
        // Hands the picker's result code and data back to the form as onActivityResult would.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedImagesAreShownCountedAndDeletable() throws Exception {
        SettingActivity form = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<String> paths = MediaProvider.paths;
        pick(form, paths.get(0), paths.get(1));
        TextView count = (TextView) form.findViewById(R.id.id_tv_image_num);
        assertEquals("Images (2/4)", count.getText().toString());
        GridView formGrid = (GridView) form.findViewById(R.id.grid_view);
        // Two image cells plus the add cell.
        assertEquals(3, formGrid.getAdapter().getCount());

        // Deleting the first cell drops it to one image: 1/4 and two cells.
        formGrid.getAdapter().getView(0, null, formGrid).findViewById(R.id.id_img_delete_select).performClick();
        assertEquals("Images (1/4)", count.getText().toString());
        assertEquals(2, formGrid.getAdapter().getCount());

        ((EditText) form.findViewById(R.id.id_et_feedback)).setText("See the picture");
        form.findViewById(R.id.id_btn_commit_feedback).performClick();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof FeedBackDialog;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_commit_feedback_info).performClick();
        final File posted = new File(tmp.getRoot(), "data/feedback/1.json");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posted.exists();
            }
        });
        JsonArray images = JsonParser.parseString(new String(Files.readAllBytes(posted.toPath()))).getAsJsonObject()
                .getAsJsonObject("Data").getAsJsonArray("rdata");
        assertEquals(1, images.size());
        // Only the remaining image is posted, as non-empty base64 data.
        assertTrue(Base64.decode(images.get(0).getAsJsonObject().get("Image").getAsString(), Base64.DEFAULT).length > 0);
    }

    @Test
    public void pickerRefusesAFifthImageAndLargeFiles() throws Exception {
        SettingActivity form = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<String> paths = MediaProvider.paths;
        // The big file is refused for size. Of the five small ones, the fifth past the four-image
        // limit is refused with the count toast, leaving 4/4.
        pick(form, big.getPath(), paths.get(0), paths.get(1), paths.get(2), paths.get(3), paths.get(4));
        assertTrue(ShadowToast.showedToast(form.getString(R.string.img_content_too_large)));
        assertTrue(ShadowToast.showedToast(form.getString(R.string.img_count_more)));
        TextView count = (TextView) form.findViewById(R.id.id_tv_image_num);
        assertEquals("Images (4/4)", count.getText().toString());
    }

    @Test
    public void aBatchPastFourImagesIsRefused() throws Exception {
        SettingActivity form = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<String> paths = MediaProvider.paths;
        pick(form, paths.get(0), paths.get(1), paths.get(2));
        pick(form, paths.get(3), paths.get(4));
        // The second batch of two would make five, so it is refused whole. The message is
        // formatted with 3 and 1, which match the three images already on the form and the one
        // place left of four.
        assertEquals(form.getString(R.string.img_num_limit, 3, 1), ShadowToast.getTextOfLatestToast());
        TextView count = (TextView) form.findViewById(R.id.id_tv_image_num);
        assertEquals("Images (3/4)", count.getText().toString());
    }
}
