/*
 * Drives the provider at MaliDataProvider through the content resolver, as a backup client would.
 * The first test inserts a row into its mali_app_info table and asks for a backup with the
 * "backup_query" call. It expects data version 5 and reads the row back through the first URI in
 * the answer. The second test asks, with version 5, to start a restore and then to finish it, and
 * expects both to be permitted.
 */
package com.hihonor.library.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Backup and restore of the app's providers: the backup protocol's calls reach the subclass's hooks. */
@RunWith(RobolectricTestRunner.class)
public class HsmContentProviderTest {
    private static final Uri MALI = Uri.parse("content://com.hihonor.systemmanager.MaliDataProvider");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void aBackupGetsTheVersionAndTheUrisThatHoldTheRows() {
        ContentValues row = new ContentValues();
        row.put("app_id", "com.example.risky");
        row.put("report_source", "scan");
        // The row goes in before the query so the first listed URI has a known row to read back.
        resolver.insert(Uri.withAppendedPath(MALI, "mali_app_info"), row);

        Bundle answer = resolver.call(MALI, "backup_query", null, null);
        // The same version 5 is what the restore test sends in its start call.
        assertEquals(5, answer.getInt("version"));
        List<String> uris = answer.getStringArrayList("uri_list");
        try (Cursor rows = resolver.query(Uri.parse(uris.get(0)), new String[] {"app_id"}, null, null, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("com.example.risky", rows.getString(0));
        }
    }

    @Test
    public void aRestoreIsPermittedAsTheSubclassDecides() {
        Bundle version = new Bundle();
        version.putInt("version", 5);
        assertTrue(resolver.call(MALI, "backup_recover_start", null, version).getBoolean("permit"));
        assertTrue(resolver.call(MALI, "backup_recover_complete", null, null).getBoolean("permit"));
    }
}
