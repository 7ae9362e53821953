package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkPolicyManager;
import android.view.View;
import android.widget.CompoundButton;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import app.listdisplay.ListDisplayModeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DataSaverTest {
    /** Data Saver (from the data overview), switched on by its named switch, lists the installed apps and lets one use data in the background. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void dataSaverListsTheAppsAndAllowsOne() throws Exception {
        SimInput.insert("460001234567890");
        TrafficInput.install("com.example.video", "Video", 10061);
        TrafficInput.install("com.example.music", "Music", 10062);
        // The launcher apps outlive earlier tests' applications: a new process reads them afresh.
        ListDisplayModeUtils.launcherIntents = ListDisplayModeUtils.queryLauncherIntents();
        // So do the entries of an earlier data saver page: a phone's install broadcast drops them.
        app.datasaver.EntryCache.reset();
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        overview.findViewById(R.id.data_saver_layout).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        Activity saver = Robolectric.buildActivity(DataSaverActivity.class, next).setup().get();
        View screen = TrafficInput.show(saver);
        CompoundButton all = screen.findViewById(R.id.data_saver_all_switch);
        assertTrue(all.isEnabled());
        assertEquals(saver.getString(R.string.net_data_saver_title), all.getText().toString());
        assertNull("no list while data saver is off", TrafficInput.row(screen, "Video"));

        all.performClick();
        screen = TrafficInput.show(saver);
        NetworkPolicyManager policies = NetworkPolicyManager.from(RuntimeEnvironment.getApplication());
        assertTrue(policies.getRestrictBackground());
        // the list shows no blank line: the switch's header holds no unfilled title
        assertNoBlankText(screen);
        View music = TrafficInput.row(screen, "Music");
        assertNotNull("Music is listed", music);
        CompoundButton video = TrafficInput.row(screen, "Video").findViewById(R.id.switcher);
        assertFalse(video.isChecked());
        video.performClick();
        TrafficInput.show(saver);
        assertEquals(NetworkPolicyManager.POLICY_ALLOW_METERED_BACKGROUND, policies.getUidPolicy(10061));
        assertEquals(NetworkPolicyManager.POLICY_NONE, policies.getUidPolicy(10062));
    }
}
