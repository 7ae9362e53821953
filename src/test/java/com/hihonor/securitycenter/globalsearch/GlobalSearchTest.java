package com.hihonor.securitycenter.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17 of the virus part: the phone's search asks the app's search provider and gets the virus screen, which the tapped row opens. */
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
            // the user taps the row: the search hands its data to the app, which checks it against its rows
            Intent tapped = new Intent("com.hihonor.securitycenter.GLOBAL_SEARCH_CLICKED")
                    .putExtra("suggest_intent_extra_data", rows.getString(3));
            Intent opened = shadowOf(Robolectric.buildActivity(SearchEntryActivity.class, tapped).setup().get()).getNextStartedActivity();
            assertEquals("com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity", opened.getComponent().getClassName());
        }
    }
}
