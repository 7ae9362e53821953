/*
 * Checks, through ContentResolver.call on the app's settings-search authority, which titles the
 * app reports as searchable: two of its own strings pass, a foreign title fails, and a search for
 * that title returns no bundle.
 */
package com.hihonor.systemmanager.settingsearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.hihonor.systemmanager.R;

import host.OtherAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings search asks the provider whether a title of this app may be shown in its results.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSearchTest {
    private static final Uri PROVIDER = Uri.parse("content://com.hihonor.systemmanager.settingsearch");

    @Test
    public void searchAcceptsTheAppsOwnTitlesOnly() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // The system settings app, asked for its own app-info titles.
        Robolectric.buildContentProvider(OtherAppProvider.class).create("com.android.settings.open_to_externalapps");
        assertTrue(supported(resolver, context.getString(R.string.startup_management_title)));
        assertTrue(supported(resolver, context.getString(R.string.systemmanager_module_title_mobiledata)));
        assertFalse(supported(resolver, "Wallpaper"));
        assertNull(resolver.call(PROVIDER, "search", "Wallpaper", null));
    }

    private static boolean supported(ContentResolver resolver, String title) {
        // Passes the title as the call's arg with no extras, and reads the IS_SUPPORT flag from
        // the bundle the provider returns.
        return resolver.call(PROVIDER, "checkResIsSupportToSearch", title, null).getBoolean("IS_SUPPORT");
    }
}
