package com.hihonor.securitycenter.permission.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import security.entry.PermissionSettingEntry;

/**
 * The main screen's add-view tile opens the permission setting screen with its search field and
 * the app list of the permission.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingTest {
    @Test
    public void tileOpensPermissionScreen() throws Exception {
        PermissionSettingActivity activity = Robolectric.buildActivity(PermissionSettingActivity.class,
                new PermissionSettingEntry().getIntent(null)).setup().get();
        ListView list = activity.findViewById(R.id.permission_app_list);
        // The app list loads off the main thread.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the app list is bound", list.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blur_hwsearchview).getVisibility());
    }
}
