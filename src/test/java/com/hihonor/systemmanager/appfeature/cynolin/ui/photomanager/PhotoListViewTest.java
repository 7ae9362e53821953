/*
 * Checks the round trip into the photo viewer. A bare host activity calls the viewer's companion
 * start method with a page id from the singleton that PhotoPageFactory creates and the path of one
 * of two empty files. The test takes the intent that this records, checks its path extra, and
 * builds PhotoListViewActivity from that same intent. The viewer must stay open, hold its pager
 * inside the content frame, and carry the page id as operator_id.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import app.photo.PhotoPage;
import app.photo.PhotoPageFactory;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A photo tapped in the photo grid opens the photo viewer on the intent that the grid sends. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListViewTest {
    @Test
    public void tappedPhotoOpensTheViewer() throws Exception {
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        File first = new File(grid.getCacheDir(), "IMG_0001.jpg");
        File second = new File(grid.getCacheDir(), "IMG_0002.jpg");
        // The files only need to exist; they hold no bytes.
        first.createNewFile();
        second.createNewFile();
        PhotoPage page = (PhotoPage) new PhotoPageFactory().createSingleton();
        PhotoListViewActivity.Companion.start(1L, page.pageId, grid, second.getPath());
        // This reads the start-for-result queue; if start used a plain start, the value would be
        // null and .intent would throw.
        Intent intent = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(second.getPath(), intent.getStringExtra("photo_trash_path"));

        Activity viewer = Robolectric.buildActivity(PhotoListViewActivity.class, intent).setup().get();
        layOut(viewer);
        assertFalse(viewer.isFinishing());
        // the viewer's pages sit in its content frame
        ViewPager pager = viewer.findViewById(R.id.photo_list_view_content).findViewById(R.id.photo_view_pager);
        assertNotNull(pager);
        // The default of 0 means a missing extra fails unless pageId is itself 0.
        assertEquals(page.pageId, viewer.getIntent().getLongExtra("operator_id", 0L));
    }
}
