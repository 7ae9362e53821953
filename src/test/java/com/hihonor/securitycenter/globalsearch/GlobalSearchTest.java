package com.hihonor.securitycenter.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 17 of the virus part: the phone's search asks the app's search provider and gets the virus screen, which the tapped row opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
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
            Intent opened = tap(rows.getString(3));
            assertEquals("com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity", opened.getComponent().getClassName());
        }
    }

    @Test
    public void aForgedRowOpensNothing() throws Exception {
        // a keyword the provider answers, but a screen that none of its rows names
        Intent forged = new Intent()
                .putExtra("packagename", "com.hihonor.systemmanager")
                .putExtra("classname", "com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity")
                .putExtra("search_key", RuntimeEnvironment.getApplication().getString(R.string.sys_optimize_antivirus_title));
        assertNull(tap(forged.toUri(Intent.URI_INTENT_SCHEME)));
    }

    /** Starts the app as the phone's search does: by the action alone, to the one exported activity that answers it; returns what that activity started. */
    private static Intent tap(String data) {
        Intent tapped = new Intent("com.hihonor.securitycenter.GLOBAL_SEARCH_CLICKED").putExtra("suggest_intent_extra_data", data);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(tapped, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(1, found.size());
        ActivityInfo entry = found.get(0).activityInfo;
        assertEquals(SearchEntryActivity.class.getName(), entry.name);
        // another app may start it, holding the permission that also guards the provider
        assertTrue(entry.exported);
        assertEquals("android.permission.GLOBAL_SEARCH", entry.permission);
        return shadowOf(Robolectric.buildActivity(SearchEntryActivity.class, tapped).setup().get()).getNextStartedActivity();
    }
}
