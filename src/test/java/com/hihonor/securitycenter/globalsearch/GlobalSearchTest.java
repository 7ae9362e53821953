package com.hihonor.securitycenter.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17 of the virus part: the phone's search asks the app's search provider and gets the virus screen. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {
    @Test
    public void searchFindsTheVirusScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String keyword = context.getString(R.string.sys_optimize_antivirus_title);
        try (Cursor rows = context.getContentResolver().query(
                Uri.parse("content://com.hihonor.systemmanager.globalsearchprovider"), null, null, new String[] {keyword}, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(keyword, rows.getString(0));
            Intent open = Intent.parseUri(rows.getString(3), Intent.URI_INTENT_SCHEME);
            assertEquals("com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity", open.getStringExtra("classname"));
        }
    }
}
