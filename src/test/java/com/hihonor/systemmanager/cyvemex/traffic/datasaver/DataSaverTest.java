package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkPolicyManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import app.listdisplay.ListDisplayModeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DataSaverTest {
    /** Data saver starts off, as on a new phone: the policy store outlives earlier tests. */
    @Before
    public void dataSaverOff() {
        host.ShadowNetworkPolicyStore.reset();
    }

    /** Data Saver (from the data overview, named in its bar), switched on by its named switch, lists the installed apps and lets one use data in the background. */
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
        assertEquals(saver.getString(R.string.net_data_saver_title), barTitle(saver));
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

    /** Data Saver's search, once data saver is turned on, lists below the bar only the app that matches what is typed; the system back returns to the list, the next one leaves. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void searchListsOnlyTheMatchingApp() throws Exception {
        SimInput.insert("460001234567890");
        TrafficInput.install("com.example.browser", "BrowserApp", 10071);
        TrafficInput.install("com.example.maps", "MapsApp", 10072);
        ListDisplayModeUtils.launcherIntents = ListDisplayModeUtils.queryLauncherIntents();
        app.datasaver.EntryCache.reset();
        DataSaverActivity saver = Robolectric.buildActivity(DataSaverActivity.class).setup().get();
        TrafficInput.show(saver).findViewById(R.id.data_saver_all_switch).performClick();
        TrafficInput.show(saver);
        assertTrue("the search field takes a tap once data saver is on", saver.searchView.getSearchSrcTextView().requestFocus());
        TrafficInput.settle();
        saver.searchView.setQuery("Map", false);
        View screen = TrafficInput.show(saver);
        View maps = TrafficInput.row(screen, "MapsApp");
        assertTrue("the match is listed", maps.isShown());
        View browser = TrafficInput.row(screen, "BrowserApp");
        assertTrue("the other app is not", browser == null || !browser.isShown());
        int[] row = new int[2];
        int[] bar = new int[2];
        maps.getLocationInWindow(row);
        saver.toolbar.getLocationInWindow(bar);
        assertTrue("results lie below the bar", row[1] >= bar[1] + saver.toolbar.getHeight());
        saver.searchView.setQuery("Nothing", false);
        maps = TrafficInput.row(TrafficInput.show(saver), "MapsApp");
        assertTrue("no earlier match stays", maps == null || !maps.isShown());
        saver.searchView.setQuery("Map", false);
        TrafficInput.show(saver);
        systemBack(saver);
        assertFalse("back hides the results", saver.findViewById(R.id.fragment_container).isShown());
        assertEquals("", saver.searchView.getQuery().toString());
        assertFalse("the page stays", saver.isFinishing());
        systemBack(saver);
        assertTrue("the next back leaves the page", saver.isFinishing());
    }

    /** Sends back as the system does: to the top callback of the window's back dispatcher. */
    public static void systemBack(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The same for a dialog: to the top callback of the dialog window's back dispatcher. */
    public static void systemBack(Dialog dialog) {
        dialog.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
