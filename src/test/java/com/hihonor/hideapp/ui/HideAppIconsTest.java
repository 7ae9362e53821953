package com.hihonor.hideapp.ui;

import static org.junit.Assert.assertEquals;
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
import android.provider.Settings;
import android.widget.GridView;

import app.hideicon.HideAppFragment;

import com.hihonor.systemmanager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Privacy job 1: the launcher's hide-apps entry; after a screen lock is set, the picked app's icon is hidden. */
@RunWith(RobolectricTestRunner.class)
public class HideAppIconsTest {
    @Test
    public void pickedAppLandsInHiddenList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ActivityInfo notesInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(notesInfo,
                new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle());
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, app),
                        ClassParameter.from(LauncherActivityInfoInternal.class, internal)));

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
        for (int i = 0; i < 100 && (screen.adapter == null || screen.adapter.addItemView == null || screen.userAppList.isEmpty()); i++) {
            Thread.sleep(20); // the app list loads on a worker
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        screen.adapter.addItemView.findViewById(R.id.app_image).performClick();
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        GridView grid = pick.findViewById(R.id.picker_app_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.app_image).performClick();
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("[\"com.example.notes\"]", Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list"));
    }
}
