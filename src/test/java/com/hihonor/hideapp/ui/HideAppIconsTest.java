package com.hihonor.hideapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import app.hideicon.HideAppFragment;
import app.hideicon.RestorePopupWindow;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Privacy job 1: the launcher's hide-apps entry; after a screen lock is set, the picked app's icon is hidden. */
@RunWith(RobolectricTestRunner.class)
public class HideAppIconsTest {
    @Test
    public void pickedAppLandsInHiddenList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hide(app, "com.example.notes");

        assertEquals("[\"com.example.notes\"]", Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list"));
    }

    /** Privacy job 2: long press a hidden app, restore, OK: it leaves the hidden list and the grid shows the other one. */
    @Test
    public void restoredAppLeavesHiddenList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HideAppFragment screen = hide(app, "com.example.notes", "com.example.maps");
        for (long end = System.currentTimeMillis() + 15_000; screen.hiddenAppList.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the hidden list reloads on a worker
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppManagePageTest.layOut(screen.activity);
        View notes = screen.appListView.getChildAt(screen.hiddenAppList.get(0).packageName.equals("com.example.notes") ? 0 : 1);
        touch(screen.activity.getWindow().getDecorView(), notes.findViewById(R.id.app_image), ViewConfiguration.getLongPressTimeout() + 100);
        View popup = RestorePopupWindow.getPopupWindow(screen.dragPopup).getContentView();
        touch(popup.getRootView(), popup.findViewById(R.id.action_name), 50);
        screen.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (long end = System.currentTimeMillis() + 15_000; Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list").contains("notes") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the setting is rewritten on a worker
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        AppManagePageTest.layOut(screen.activity);

        assertEquals("[\"com.example.maps\"]", Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list"));
        assertEquals(2, screen.appListView.getChildCount()); // the other app and the add tile
        assertEquals("com.example.maps", ((TextView) screen.appListView.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
    }

    /** Hidden apps: leaving the page and coming back by the launcher's entry lists the apps still hidden. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void hiddenAppsAreListedAgainOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hide(app, "com.example.notes", "com.example.maps").activity.onBackPressed();

        HideAppFragment again = reopen(app);

        assertEquals(3, again.appListView.getChildCount()); // the two hidden apps and the add tile
        assertEquals(new HashSet<>(Arrays.asList("com.example.notes", "com.example.maps")), new HashSet<>(Arrays.asList(
                ((TextView) again.appListView.getChildAt(0).findViewById(R.id.app_name)).getText().toString(),
                ((TextView) again.appListView.getChildAt(1).findViewById(R.id.app_name)).getText().toString())));
    }

    /** Hidden apps: back on the page, the picker starts with the hidden app ticked, so adding another keeps it hidden. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void addingAnAppOnReturnKeepsTheHiddenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hide(app, "com.example.maps").activity.onBackPressed();
        addLauncherApp(app, "com.example.notes");
        HideAppFragment again = reopen(app);

        again.adapter.addItemView.findViewById(R.id.app_image).performClick();
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        GridView grid = pick.findViewById(R.id.picker_app_grid);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.app_image).performClick(); // notes, after the hidden maps
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (long end = System.currentTimeMillis() + 15_000; !Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list").contains("notes") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("[\"com.example.maps\",\"com.example.notes\"]", Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list"));
    }

    /** Hidden apps: the first hidden app gets a tip once, telling how to show it on the home screen again. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void restoreTipTellsHowToShowAnAppAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HideAppFragment screen = hide(app, "com.example.notes", "com.example.maps");
        AppManagePageTest.layOut(screen.activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(screen.bubblePop.isShowing());
        assertNotNull(TrafficInput.find(screen.bubblePop, app.getString(R.string.hide_app_restore_tip)));
    }

    /** Opens the hide-apps page again from the launcher's entry (the screen lock is set by now) and lays it out once loaded. */
    static HideAppFragment reopen(Application app) throws Exception {
        Intent open = new Intent("com.hihonor.systemmanager.action.HIDE_APP_ICON").setPackage(app.getPackageName());
        Activity guide = Robolectric.buildActivity(HideIconGuidActivity.class, open).setup().get();
        HideAppIconActivity icons = Robolectric.buildActivity(HideAppIconActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        for (long end = System.currentTimeMillis() + 15_000; (icons.hideAppFragment.hiddenAppList.isEmpty() || !icons.hideAppFragment.showAllApps) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the hidden list and the apps to pick (up to their last page) load on workers
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppManagePageTest.layOut(icons);
        return icons.hideAppFragment;
    }

    /** A finger on the view's centre in its laid-out window, held for ms, then lifted. */
    static void touch(View window, View view, long ms) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Installs an app with a launcher entry. */
    static void addLauncherApp(Application app, String pkg) {
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(info,
                new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle());
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, app),
                        ClassParameter.from(LauncherActivityInfoInternal.class, internal)));
    }

    /** Puts the launcher apps on the phone and hides them all through the picker, from the launcher's hide-apps entry. */
    static HideAppFragment hide(Application app, String... packages) throws Exception {
        for (String pkg : packages) {
            addLauncherApp(app, pkg);
        }

        Intent open = new Intent("com.hihonor.systemmanager.action.HIDE_APP_ICON").setPackage(app.getPackageName());
        open.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name));
        Activity guide = Robolectric.buildActivity(HideIconGuidActivity.class, open).setup().get();
        guide.findViewById(R.id.hide_app_start_button).performClick();
        // no screen lock yet: Settings sets one up, then the guide opens the icon screen
        Intent setLock = shadowOf(guide).getNextStartedActivity();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(guide).receiveResult(setLock, Activity.RESULT_OK, null);
        HideAppIconActivity icons = Robolectric.buildActivity(HideAppIconActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        HideAppFragment screen = icons.hideAppFragment;
        for (long end = System.currentTimeMillis() + 15_000; (screen.adapter == null || screen.adapter.addItemView == null || screen.userAppList.size() < packages.length) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the app list loads on a worker
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        screen.adapter.addItemView.findViewById(R.id.app_image).performClick();
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        GridView grid = pick.findViewById(R.id.picker_app_grid);
        for (int i = 0; i < packages.length; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.app_image).performClick();
        }
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (long end = System.currentTimeMillis() + 15_000; Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return screen;
    }
}
