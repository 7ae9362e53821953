package com.hihonor.securitycenter.applock.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.crypto.AppLockPwdUtils;

import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the app-lock provider answers a locked app's status, and its reset_applock call turns app lock off. */
@RunWith(RobolectricTestRunner.class)
public class AppLockProviderTest {
    @Test
    public void statusShowsLockedAppAndResetTurnsAppLockOff() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");
        Uri provider = Uri.parse("content://com.hihonor.systemmanager.applockprovider");

        try (Cursor status = app.getContentResolver().query(Uri.withAppendedPath(provider, "applockstatus/0"),
                new String[]{"packageName", "lockStatus"}, "packageName = ?", new String[]{"com.example.notes"}, null)) {
            assertTrue(status.moveToFirst());
            assertEquals(1, status.getInt(1));
        }
        assertTrue(AppLockPwdUtils.isAppLockEnabled(app));

        Bundle reply = app.getContentResolver().call(provider, "reset_applock", null, null);

        assertEquals(0, reply.getInt("resetResult"));
        assertFalse(AppLockPwdUtils.isAppLockEnabled(app));
    }
}
