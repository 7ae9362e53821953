package com.hihonor.systemmanager.preventmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.permission.HoldService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllowListInsertTest {
    /** The phone book's picked row that the caller hands over. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"+86 138-0013-8000", "Mum"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void insertWhiteNameCallAddsThePickedContactToTheAllowList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // The caller (the phone's do-not-disturb settings) holds the interface permission.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        HoldService service = Robolectric.buildService(HoldService.class).create().get();
        Bundle extras = new Bundle();
        extras.putParcelable("key_contact_list",
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/7")));

        Bundle result = service.getBinderInstance().callHsmService("insert_white_name_method", extras);

        assertEquals(0, result.getInt("key_insert_result"));
        assertTrue(result.getStringArrayList("key_insert_success_name").contains("Mum"));
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.hihonor.systemmanager.preventmode/whitelist"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("8613800138000", cursor.getString(cursor.getColumnIndex("Phone_number")));
        }
    }
}
