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
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);

        Intent open = new Intent("com.hihonor.systemmanager.action.HIDE_APP_ICON").setPackage(app.getPackageName());
        open.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name));
        Activity guide = Robolectric.buildActivity(HideIconGuidActivity.class, open).setup().get();
        print(guide.getWindow().getDecorView(), "");
        guide.findViewById(R.id.hide_app_start_button).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        System.out.println("next: " + next);
        Activity icons = Robolectric.buildActivity(HideAppIconActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(icons.getWindow().getDecorView(), "");
    }

    static void print(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { }
        System.out.println(ind + v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
