/*
 * Drives the app-lock content provider through the content resolver, on a device that AppLockSteps
 * has set up with app lock on under the PIN 135790 and the notes app locked. Each test checks the
 * provider's answers against AppLockPwdUtils, the Settings.Secure "app_lock_list" value or the
 * lock status the provider itself reports. Reset is reached through the reset_applock call or
 * directly through AppLockPwdUtils.resetAppLock. Backup tests first call backup_query, read its
 * rows back from the first URI it lists, then hand them to restore, which needs that reply's
 * version.
 */
package com.hihonor.securitycenter.applock.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.crypto.AppLockPwdUtils;
import applock.util.DatabaseSharePrefUtils;

import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6: the app-lock provider answers a locked app's status, backs up and restores the locks, and its reset_applock call turns app lock off. */
@RunWith(RobolectricTestRunner.class)
public class AppLockProviderTest {
    @Test
    public void statusShowsLockedAppAndResetTurnsAppLockOff() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");
        Uri provider = Uri.parse("content://com.hihonor.systemmanager.applockprovider");

        // The projection puts lockStatus at index 1, and the selection limits the rows to notes,
        // so the first row's second column is its status: 1 right after the picker locked it.
        try (Cursor status = app.getContentResolver().query(Uri.withAppendedPath(provider, "applockstatus/0"),
                new String[]{"packageName", "lockStatus"}, "packageName = ?", new String[]{"com.example.notes"}, null)) {
            assertTrue(status.moveToFirst());
            assertEquals(1, status.getInt(1));
        }
        assertTrue(AppLockPwdUtils.isAppLockEnabled(app));

        // With no argument or extras the call returns a Bundle; the test expects 0 under
        // resetResult, and app lock then reads as off.
        Bundle reply = app.getContentResolver().call(provider, "reset_applock", null, null);

        assertEquals(0, reply.getInt("resetResult"));
        assertFalse(AppLockPwdUtils.isAppLockEnabled(app));
    }

    /** A reset that keeps the mark of restored clone data forgets the PIN's type, and the mark stays. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void resetKeepingCloneDataForgetsThePasswordType() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");
        DatabaseSharePrefUtils.setBooleanPreference("has_clone_data", true, false, app);
        // Type 1 follows from turnOn choosing the dialog's second item and setting a PIN.
        assertEquals(1, AppLockPwdUtils.getPasswordType(app));

        // The flag here is true, where installNotes passes false; with true the has_clone_data
        // mark survives the reset while the type drops to 0.
        AppLockPwdUtils.resetAppLock(app, true);

        assertEquals(0, AppLockPwdUtils.getPasswordType(app));
        assertTrue(DatabaseSharePrefUtils.getBooleanPreference("has_clone_data", false, false, app));
    }

    /** Backup and restore: the backup lists the locked app; restored onto app lock with notes unlocked, it locks notes again. */
    @Test
    public void backupOfTheLockedAppRestoresItsLock() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        Activity picker = AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");
        Uri provider = Uri.parse("content://com.hihonor.systemmanager.applockprovider");
        // The reply carries uri_list, whose first entry is both the table read here and the one
        // restore inserts into, and a version that restore passes back.
        Bundle query = app.getContentResolver().call(provider, "backup_query", null, null);
        Uri backup = Uri.parse(query.getStringArrayList("uri_list").get(0));
        java.util.List<ContentValues> rows = new java.util.ArrayList<>();
        try (Cursor locked = app.getContentResolver().query(backup, null, null, null, null)) {
            while (locked.moveToNext()) {
                ContentValues row = new ContentValues();
                // Each column of the current row is copied, so a row holds exactly what the backup
                // cursor served.
                android.database.DatabaseUtils.cursorRowToContentValues(locked, row);
                rows.add(row);
            }
        }
        assertEquals(1, rows.size());
        assertEquals("com.example.notes", rows.get(0).getAsString("packageName"));
        ListView apps = picker.findViewById(R.id.app_lock_app_list);
        ((CompoundButton) apps.getAdapter().getView(0, null, apps).findViewById(R.id.app_lock_item_switch)).setChecked(false);
        assertEquals(0, lockStatus(app, provider));
        // Unlocked, the list is the empty string; restored, it reads "com.example.notes;", one
        // package followed by a semicolon.
        assertEquals("", Settings.Secure.getString(app.getContentResolver(), "app_lock_list"));

        Bundle done = restore(app, provider, query, backup, rows);

        assertEquals(1, done.getInt("success_count"));
        assertEquals(1, lockStatus(app, provider));
        assertEquals("com.example.notes;", Settings.Secure.getString(app.getContentResolver(), "app_lock_list"));
    }

    /** Restored onto app lock, a backed-up lock of an app this phone lacks is neither restored nor counted. */
    @Test
    public void restoreCountsOnlyTheInstalledApps() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");
        Uri provider = Uri.parse("content://com.hihonor.systemmanager.applockprovider");
        Bundle query = app.getContentResolver().call(provider, "backup_query", null, null);
        Uri backup = Uri.parse(query.getStringArrayList("uri_list").get(0));
        java.util.List<ContentValues> rows = new java.util.ArrayList<>();
        try (Cursor locked = app.getContentResolver().query(backup, null, null, null, null)) {
            assertTrue(locked.moveToFirst());
            ContentValues notes = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(locked, notes);
            // The copy keeps every value of the notes row and changes only packageName, so the two
            // rows differ in their app alone.
            ContentValues missing = new ContentValues(notes);
            missing.put("packageName", "com.example.missing");
            rows.add(notes);
            rows.add(missing);
        }

        Bundle done = restore(app, provider, query, backup, rows);

        // Two rows go in, but only one is counted, because com.example.missing is not installed.
        assertEquals(1, done.getInt("success_count"));
    }

    /** Restores the rows through the provider's backup calls, as the backup app does, and answers its completion. */
    private static Bundle restore(Application app, Uri provider, Bundle query, Uri backup, java.util.List<ContentValues> rows) {
        // The version from backup_query goes to backup_recover_start, which must answer permit
        // true before the rows are bulk-inserted; the completion call's Bundle holds
        // success_count.
        Bundle version = new Bundle();
        version.putInt("version", query.getInt("version"));
        assertTrue(app.getContentResolver().call(provider, "backup_recover_start", null, version).getBoolean("permit"));
        app.getContentResolver().bulkInsert(backup, rows.toArray(new ContentValues[0]));
        return app.getContentResolver().call(provider, "backup_recover_complete", null, null);
    }

    private static int lockStatus(Application app, Uri provider) {
        // Only lockStatus is projected, so it sits at index 0.
        try (Cursor status = app.getContentResolver().query(Uri.withAppendedPath(provider, "applockstatus/0"),
                new String[]{"lockStatus"}, "packageName = ?", new String[]{"com.example.notes"}, null)) {
            // Fails the test if notes has no status row.
            assertTrue(status.moveToFirst());
            return status.getInt(0);
        }
    }
}
