/*
 * Drives batch control end to end. Two apps are installed, the resident service records their
 * startup settings, and both are switched in the startup list. The batch screen opened from the
 * menu then gets their auto-launch boxes ticked, and the stored policies are read back. It ends by
 * checking each check-all box's label, its place below the toolbar and its column. It uses
 * install, settle, find and below from StartupAutoLaunchTest, and row, under and tap from other
 * tests.
 */
package com.hihonor.systemmanager.appcontrol.activity;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;
import com.hihonor.systemmanager.appcontrol.service.GalnoVioResidentService;
import com.hihonor.systemmanager.cyvemex.netapp.ui.AppNetworkAccessTest;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import app.pelnotia.AppStartupBridge;

@RunWith(RobolectricTestRunner.class)
public class BatchControlTest {
    /** Batch control (startup menu) lists the manually managed apps and switches each one's auto-launch; its check-all boxes name their settings and head the columns of the rows' boxes. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void batchControlSwitchesTwoAppsAutoLaunch() throws Exception {
        StartupAutoLaunchTest.install("com.example.recipes", "Recipes");
        StartupAutoLaunchTest.install("com.example.tides", "Tides");
        // Starting the resident service with the record action gives the installed apps their
        // startup settings before the list is opened; settle waits for its background work.
        Robolectric.buildService(GalnoVioResidentService.class,
                new Intent("com.hihonor.android.hsm.APPSTARTUP_RECORD")).create().startCommand(0, 1);
        StartupAutoLaunchTest.settle();
        Activity startup = Robolectric.buildActivity(StartupAppControlActivity.class).setup().get();
        StartupAutoLaunchTest.settle();
        // Clicking each app's switch takes it out of automatic management, so it should then show
        // on the batch screen, which lists manually managed apps.
        for (String app : new String[] {"Recipes", "Tides"}) {
            View title = StartupAutoLaunchTest.find(startup.findViewById(R.id.lv_listview), app);
            AppManagePageTest.row(title).findViewById(R.id.switcher).performClick();
            StartupAutoLaunchTest.settle();
        }
        // The menu item is passed to onOptionsItemSelected directly, and the intent it starts is
        // read from the shadow instead of being launched.
        startup.onOptionsItemSelected(new RoboMenuItem(R.id.batch_control_menu));
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(BatchManualControlActivity.class.getName(), next.getComponent().getClassName());

        BatchManualControlActivity batch = Robolectric.buildActivity(BatchManualControlActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list loads 300 ms after resume
        StartupAutoLaunchTest.settle();
        for (String app : new String[] {"Recipes", "Tides"}) {
            View title = StartupAutoLaunchTest.find(batch.findViewById(android.R.id.list), app);
            assertNotNull(app + " is listed", title);
            // no search yet: its panel waits hidden, and the rows show under the toolbar, where a tap reaches them
            assertFalse(batch.targetFragment.getView().isShown());
            assertTrue(StartupAutoLaunchTest.below(title, batch.getToolbar()));
            assertFalse("the empty list's art stays hidden", batch.findViewById(R.id.empty_image).isShown());
            HwCheckBox auto = AppManagePageTest.row(title).findViewById(R.id.auto_checkbox);
            // For an app just made manual, the auto-launch box starts unchecked, so one tap must
            // turn it on.
            assertEquals(false, auto.isChecked());
            tap(batch, auto);
            StartupAutoLaunchTest.settle();
        }
        // Index 1 of each stored policy is the entry that ticking the auto-launch box sets to 1.
        // StartupAutoLaunchTest reads index 0 for the automatic switch.
        assertEquals(1, AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy("com.example.recipes").policy[1]);
        assertEquals(1, AppStartupBridge.FwkBinderAccess.getAppCtrlPolicy("com.example.tides").policy[1]);
        // each check-all box names its setting and heads the column of the rows' boxes for it
        View tides = AppManagePageTest.row(StartupAutoLaunchTest.find(batch.findViewById(android.R.id.list), "Tides"));
        // Each entry is the check-all box id, the string its label must show, and the id of the
        // matching box inside a row. The Tides row serves as the sample row for the column check.
        int[][] checkAll = {{R.id.check_box_all_auto, R.string.startup_allow_auto_launch, R.id.auto_checkbox},
            {R.id.check_box_all_associate, R.string.startup_allow_secondary_launch, R.id.associate_checkbox},
            {R.id.check_box_all_background, R.string.startup_allow_background_activity, R.id.background_checkbox}};
        for (int[] box : checkAll) {
            CompoundButton all = batch.findViewById(box[0]);
            assertEquals(batch.getString(box[1]), all.getText().toString());
            assertTrue(all.isShown() && StartupAutoLaunchTest.below(all, batch.getToolbar()));
            // under, from AppNetworkAccessTest, checks the row's box against its check-all box,
            // which stands as the head of that column.
            assertTrue(AppNetworkAccessTest.under(tides.findViewById(box[2]), all));
        }
    }
}
