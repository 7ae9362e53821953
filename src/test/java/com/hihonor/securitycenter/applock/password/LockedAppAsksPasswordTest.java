package com.hihonor.securitycenter.applock.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: a locked app opens behind the app-lock screen; a wrong PIN keeps it shut, the right one opens it. */
@RunWith(RobolectricTestRunner.class)
public class LockedAppAsksPasswordTest {
    @Test
    public void rightPinOpensTheLockedAppAndWrongOneDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        // the system asks app lock to guard the start of the locked app
        Intent open = new Intent(Intent.ACTION_MAIN).setComponent(AppLockSteps.NOTES);
        Intent guard = new Intent("hihonor.intent.action.APPLOCK_FRAMEWORK_MANAGER").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_PACKAGE_NAME, AppLockSteps.NOTES.getPackageName())
                .putExtra(Intent.EXTRA_INTENT, PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        ResolveInfo answer = app.getPackageManager().resolveActivity(guard, 0);
        guard.setComponent(new ComponentName(app, answer.activityInfo.name));
        Activity lock = Robolectric.buildActivity(AuthLaunchLockedAppActivity.class, guard).setup().get();

        AppLockSteps.typePin(lock, "111111");
        assertFalse(lock.isFinishing());
        assertEquals(null, shadowOf(lock).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the error shows, then clears
        AppLockSteps.typePin(lock, "135790");
        assertTrue(lock.isFinishing());
        assertEquals(AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
        assertEquals("com.example.notes;", Settings.Secure.getString(app.getContentResolver(), "applock_unlocked_list"));
    }
}
