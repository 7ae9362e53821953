package com.hihonor.hideapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.systemmanager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideAppIconsTry {
    @Test
    public void hideOneApp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);

        Intent open = new Intent("com.hihonor.systemmanager.action.HIDE_APP_ICON").setPackage(app.getPackageName());
        open.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name));
        Activity guide = Robolectric.buildActivity(HideIconGuidActivity.class, open).setup().get();
        print(guide.getWindow().getDecorView(), "");
        guide.findViewById(R.id.hide_app_start_button).performClick();
        Intent setLock = shadowOf(guide).getNextStartedActivity();
        System.out.println("setLock: " + setLock);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(guide).receiveResult(setLock, Activity.RESULT_OK, null);
        Intent next = shadowOf(guide).getNextStartedActivity();
        System.out.println("next: " + next);
        HideAppIconActivity icons = Robolectric.buildActivity(HideAppIconActivity.class, next).setup().get();
        for (int i = 0; i < 100 && (icons.hideAppFragment.adapter == null || icons.hideAppFragment.adapter.addItemView == null); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(icons.getWindow().getDecorView(), "");
        icons.hideAppFragment.adapter.addItemView.findViewById(R.id.app_image).performClick();
        android.app.AlertDialog pick = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        android.widget.GridView grid = pick.findViewById(R.id.picker_app_grid);
        System.out.println("apps in picker: " + grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.app_image).performClick();
        pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("hidden: " + Settings.Secure.getString(app.getContentResolver(), "hide_app_icon_list"));
    }

    static void print(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { }
        System.out.println(ind + v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
