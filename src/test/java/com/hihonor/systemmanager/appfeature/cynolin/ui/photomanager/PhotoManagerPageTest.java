/*
 * Drives the cleaner's Photos tile through a fake media provider that is registered under
 * MediaStore.AUTHORITY. Photos are written to a primary volume that is added as mounted, and each
 * photo is scanned into the provider. The first test follows the tile to the photos page, then to
 * the grid and the viewer, and deletes a photo. The other two use HeldMediaStore: its latch holds
 * the background image query until the test counts it down. This lets one test watch the progress
 * rise and another close the page mid-scan. Every test releases the latch in finally. waitFor
 * polls each asynchronous result, and open turns each started intent into a laid-out activity.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.systemmanager.appfeature.cynolin.CleanJunkFilesTest.waitFor;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.addStats;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.find;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.layOut;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.cleanup.FileUtil;
import app.helper.FragmentUtils;
import app.cleanup.MediaUtil;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager.PhotoGridActivity;

import host.MediaStoreProvider;
import norlevia.EvmeLixFeatureWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import trash.TrashItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cleaner's Photos tile opens the photos page, whose header counts the photos of the media database and opens the
 * photo grid; the grid shows them, a tap opens the viewer on that photo, and a photo deleted there leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class PhotoManagerPageTest {
    @Test
    public void photosPageCountsThePhotosAndTheGridShowsOpensAndDeletesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Content resolver queries to the media authority now reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = primaryStorage(context);
        long total = 0;
        List<String> paths = new ArrayList<>();
        for (int color : new int[] {Color.RED, Color.BLUE}) {
            // Each file name comes from the colour in hex, so red and blue give two different
            // files.
            File photo = savePhoto(new File(dir, "DCIM/Camera/IMG_" + Integer.toHexString(color) + ".jpg"), color, Bitmap.CompressFormat.JPEG);
            // The sum of the file sizes is the size that the tile and the page header must show.
            total += photo.length();
            paths.add(photo.getPath());
        }
        addStats(context, context.getPackageName(), new StorageStats());
        Activity cleaner = Robolectric.buildActivity(EvmeLixActivity.class, EvmeLixFeatureWrapper.createActivityIntent(context)
                .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup().get();
        String size = FileUtil.formatFileSize(total);
        // The scan is asynchronous. The poll returns the tile's row only once the title and the
        // formatted total are both on it.
        View tile = waitFor(() -> {
            layOut(cleaner);
            TextView title = find(cleaner.getWindow().getDecorView(), cleaner.getString(R.string.main_photo_trash_item_title));
            return title != null && find(row(title), size) != null ? row(title) : null;
        });
        tile.performClick();
        Activity page = open(cleaner);
        assertEquals(page.getString(R.string.main_photo_trash_item_title), barTitle(page));

        View list = page.findViewById(R.id.photo_list);
        // The plural is looked up with count 2, matching the two saved photos.
        TextView count = find(list, page.getResources().getQuantityString(R.plurals.space_clean_all_image_clean_title, 2, 2));
        assertNotNull(count);
        // A height above zero shows the header was laid out, not only inflated.
        assertTrue(count.getHeight() > 0);
        assertNotNull(find(list, page.getString(R.string.space_clean_all_image_clean_description, size)));
        ((View) count.getParent()).performClick();
        Activity grid = open(page);
        assertTrue(grid instanceof PhotoGridActivity);
        assertFalse(grid.isFinishing());
        assertTrue(grid.findViewById(R.id.delete).getHeight() > 0);

        RecyclerView cells = grid.findViewById(R.id.grid_view);
        List<View> thumbnails = new ArrayList<>();
        // Only children that contain a photo view are counted as thumbnails; other children are
        // skipped.
        for (int i = 0; i < cells.getChildCount(); i++) {
            View thumbnail = cells.getChildAt(i).findViewById(R.id.photo);
            if (thumbnail != null) {
                int[] at = new int[2];
                thumbnail.getLocationInWindow(at);
                assertEquals(R.id.container, ((View) thumbnail.getParent()).getId());
                // At this test's qualifiers, 780 dp at xxhdpi (3x) is 2340 px, so each thumbnail
                // must lie fully within the screen's height.
                assertTrue(thumbnail.getWidth() > 0 && thumbnail.getHeight() > 0 && at[1] >= 0 && at[1] + thumbnail.getHeight() <= 2340);
                thumbnails.add(thumbnail);
            }
        }
        assertEquals(2, thumbnails.size());
        // The thumbnail's tag is the TrashItem behind it, and its hint is the photo's path.
        String tapped = ((TrashItem) thumbnails.get(1).getTag(R.id.tvTagName)).getHint();
        assertTrue(paths.contains(tapped));
        thumbnails.get(1).performClick();
        // Idling lets the click's activity start be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<PhotoListViewActivity> viewing = Robolectric.buildActivity(PhotoListViewActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup();
        PhotoListViewActivity viewer = viewing.get();
        layOut(viewer);
        ViewPager pager = viewer.findViewById(R.id.photo_view_pager);
        // One pager page per photo: two.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(tapped, viewer.operator.getPhoto(pager.getCurrentItem()).photo.getHint());
        viewing.pause().stop().destroy(); // back to the grid: the viewer, which shares its photos, closes

        // Deleting that photo in the grid leaves the other one in the grid and, with its size, on the photos page.
        ((View) thumbnails.get(1).getParent()).findViewById(R.id.checkbox_area).performClick();
        grid.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog after the confirmation is the cleaning dialog. The poll yields null
        // while it shows and true once it is gone.
        Dialog cleaning = ShadowDialog.getLatestDialog();
        waitFor(() -> cleaning.isShowing() ? null : true);
        assertFalse(new File(tapped).exists());
        layOut(grid); // the grid keeps only the other photo
        int left = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            left += cells.getChildAt(i).findViewById(R.id.photo) != null ? 1 : 0;
        }
        assertEquals(1, left);
        paths.remove(tapped);
        // A new instance of the photos page, built from the same intent, must count one photo with
        // that photo's size.
        Activity again = Robolectric.buildActivity(page.getClass(), page.getIntent()).setup().get();
        layOut(again);
        list = again.findViewById(R.id.photo_list);
        assertNotNull(find(list, again.getResources().getQuantityString(R.plurals.space_clean_all_image_clean_title, 1, 1)));
        assertNotNull(find(list, again.getString(R.string.space_clean_all_image_clean_description,
                FileUtil.formatFileSize(new File(paths.get(0)).length()))));
    }

    /**
     * The Photos tile tapped while the photo scan runs: the page shows the scan's progress rising on its header and its
     * Screenshots row, then, without being opened again, the finished rows: the screenshots' count and size.
     */
    @Test
    public void photosPageShowsTheScanProgressThenTheScreenshotsRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // HeldMediaStore replaces the plain provider, so the image query can be held.
        Robolectric.setupContentProvider(HeldMediaStore.class, MediaStore.AUTHORITY);
        File dir = primaryStorage(context);
        // The first three names are in Screenshots and the last two in Camera.
        String[] names = {"Pictures/Screenshots/Screenshot_1.png", "Pictures/Screenshots/Screenshot_2.png",
                "Pictures/Screenshots/Screenshot_3.png", "DCIM/Camera/IMG_1.png", "DCIM/Camera/IMG_2.png"};
        long shots = 0;
        for (int i = 0; i < names.length; i++) {
            // Colour i is (50i, 255 - 50i, 0), for example (0, 255, 0) for i = 0. This gives five
            // different pictures.
            File photo = savePhoto(new File(dir, names[i]), Color.rgb(50 * i, 255 - 50 * i, 0), Bitmap.CompressFormat.PNG);
            // Only i = 0, 1, 2 (the screenshots) add to the size the Screenshots row must show.
            shots += i < 3 ? photo.length() : 0;
        }
        for (int i = 0; i < 60; i++) { // photos deleted behind the media database's back: the scan counts their rows only
            MediaStoreProvider.scan(MediaUtil.imagesUri, new File(dir, "DCIM/Camera/IMG_gone" + i + ".png"));
        }
        addStats(context, context.getPackageName(), new StorageStats());
        HeldMediaStore.held = new CountDownLatch(1); // the scan waits at the photos until the page is open
        // Releasing the latch in finally keeps a failed assertion from leaving the scan thread
        // waiting out its timeout.
        try {
            Activity cleaner = Robolectric.buildActivity(EvmeLixActivity.class, EvmeLixFeatureWrapper.createActivityIntent(context)
                    .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup().get();
            layOut(cleaner);
            row(find(cleaner.getWindow().getDecorView(), cleaner.getString(R.string.main_photo_trash_item_title))).performClick();
            Activity page = open(cleaner);
            View screenshots = row(find(page.findViewById(R.id.photo_list), page.getString(R.string.space_folder_screenshot)));
            // While the scan is held, the row shows a laid-out progress bar and the Scanning text.
            assertTrue(screenshots.findViewById(R.id.progress_bar).getHeight() > 0);
            assertNotNull(find(screenshots, page.getString(R.string.scanning)));
            System.gc(); // as a phone collects garbage while the page waits
            HeldMediaStore.held.countDown();

            String done = page.getResources().getQuantityString(R.plurals.space_clean_photo_count, 3, 3);
            List<Integer> headerSeen = new ArrayList<>();
            List<Integer> rowSeen = new ArrayList<>();
            View finished = waitFor(60000, () -> { // the whole scan and the page's switch, slow on a busy machine
                layOut(page);
                View list = page.findViewById(R.id.photo_list);
                TextView title = find(list, page.getString(R.string.space_folder_screenshot));
                // The header is read from 0% and the row from 20%. The same poll records both and
                // stops at the finished Screenshots row.
                seen(headerSeen, 0, page.findViewById(R.id.header_view));
                seen(rowSeen, 20, title == null ? null : row(title)); // the row shows 0 as Scanning
                return title != null && find(row(title), done) != null ? row(title) : null;
            });
            // Each view must have shown at least two different percentages, in rising order.
            assertRising(headerSeen);
            assertRising(rowSeen);
            assertNotNull(find(finished, FileUtil.formatFileSize(shots)));
            View list = page.findViewById(R.id.photo_list);
            // The count is five, the saved photos; the sixty rows whose files never existed are
            // not in it.
            assertNotNull(find(list, page.getResources().getQuantityString(R.plurals.space_clean_all_image_clean_title, 5, 5)));
            // The finished list may not hold any empty text view.
            assertNoBlankText(list);
        } finally {
            HeldMediaStore.held.countDown();
        }
    }

    /**
     * The photos page closed while the photo scan runs lets go of the scan: its header, gone with it, still reads
     * Scanning when the scan has ended.
     */
    @Test
    public void photosPageClosedDuringTheScanNoLongerFollowsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(HeldMediaStore.class, MediaStore.AUTHORITY);
        File dir = primaryStorage(context);
        long total = 0;
        for (String name : new String[] {"DCIM/Camera/IMG_3.png", "DCIM/Camera/IMG_4.png"}) {
            // Transparent PNGs are enough here, since only their sizes are checked.
            File photo = savePhoto(new File(dir, name), Color.TRANSPARENT, Bitmap.CompressFormat.PNG);
            total += photo.length();
        }
        addStats(context, context.getPackageName(), new StorageStats());
        HeldMediaStore.held = new CountDownLatch(1);
        try {
            Activity cleaner = Robolectric.buildActivity(EvmeLixActivity.class, EvmeLixFeatureWrapper.createActivityIntent(context)
                    .setAction("com.hihonor.systemmanager.intent.action.SPACE_CLEAN")).setup().get();
            layOut(cleaner);
            row(find(cleaner.getWindow().getDecorView(), cleaner.getString(R.string.main_photo_trash_item_title))).performClick();
            // Idling records the page's start, which is then built from that intent.
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<PhotoManagerActivity> closing = Robolectric.buildActivity(PhotoManagerActivity.class,
                    shadowOf(cleaner).getNextStartedActivity()).setup();
            layOut(closing.get());
            // The header's text view is kept so it can still be read after its page is destroyed.
            TextView header = find(closing.get().findViewById(R.id.header_view), context.getString(R.string.scanning));
            assertNotNull(header);
            // The page is torn down before the scan is released, so the scan ends with no page
            // open.
            closing.pause().stop().destroy();
            HeldMediaStore.held.countDown();

            String size = FileUtil.formatFileSize(total);
            // The cleaner's tile showing the photos' total is taken as the sign that the scan has
            // ended.
            waitFor(() -> {
                layOut(cleaner);
                TextView title = find(cleaner.getWindow().getDecorView(), cleaner.getString(R.string.main_photo_trash_item_title));
                return title != null && find(row(title), size) != null ? title : null;
            });
            // The destroyed page's header kept its Scanning text.
            assertEquals(context.getString(R.string.scanning), header.getText().toString());
        } finally {
            HeldMediaStore.held.countDown();
        }
    }

    /** The phone's primary storage, mounted, as the scan finds it. */
    private static File primaryStorage(Context context) {
        File dir = Environment.getExternalStorageDirectory();
        // The volume is primary and "mounted" under the test's own user, with the external storage
        // directory as its path.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", dir, "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        return dir;
    }

    /** A 400 x 300 picture of one colour saved as the file and scanned into the media database, as a camera app does. */
    private static File savePhoto(File photo, int color, Bitmap.CompressFormat format) throws IOException {
        // Folders such as DCIM/Camera are created first; otherwise the file stream would fail to
        // open.
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            picture.compress(format, 90, out);
        }
        // The provider learns of the file the way a camera app's media scan would report it.
        MediaStoreProvider.scan(MediaUtil.imagesUri, photo);
        return photo;
    }

    /** The media provider whose photos a scan reads only once the test lets it. */
    public static class HeldMediaStore extends MediaStoreProvider {
        /**
         * The count starts at 0, so await returns at once and queries are not held until a test
         * installs a new latch. The field is volatile because the scan thread reads it.
         */
        static volatile CountDownLatch held = new CountDownLatch(0);

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
            try {
                // Only image queries made off the main looper wait, so queries on the main thread
                // never block the test.
                if (uri.equals(MediaUtil.imagesUri) && Looper.myLooper() != Looper.getMainLooper()) {
                    // The await result is ignored: after 15 seconds the query goes ahead even if
                    // the latch was never released.
                    held.await(15, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the caller still see the interrupt. The query
                // then continues without waiting.
                Thread.currentThread().interrupt();
            }
            return super.query(uri, projection, queryArgs, signal);
        }
    }

    /** Notes the percentage ("Scanned 20%") the view shows, from the lowest one given, when it is new. */
    private static void seen(List<Integer> percents, int lowest, View view) {
        // Starting at 0, the steps are 0, 20, 40, 60 and 80; starting at 20, they are 20 through
        // 80. A null view records nothing.
        for (int n = lowest; view != null && n < 100; n += 20) {
            String text = view.getContext().getString(R.string.scanned_percent, FragmentUtils.formatPercent(n, 0));
            // A percentage is added only when it differs from the last one, so repeated polls of
            // the same value count once. A later drop is recorded and then fails assertRising.
            if (find(view, text) != null && (percents.isEmpty() || percents.get(percents.size() - 1) != n)) {
                percents.add(n);
            }
        }
    }

    /** At least two percentages were shown, each above the one before. */
    private static void assertRising(List<Integer> percents) {
        // A single reading cannot show a rise, so at least two are required.
        assertTrue(percents.toString(), percents.size() >= 2);
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.toString(), percents.get(i) > percents.get(i - 1));
        }
    }

    /** Opens the page the activity started, as Android would, and lays it out at the phone's size. */
    private static Activity open(Activity from) throws ClassNotFoundException {
        // Idling first makes sure a start posted to the main looper has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // The page class is loaded from the intent's component name; asSubclass throws if that
        // class is not an Activity.
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        layOut(page);
        return page;
    }
}
