package provider;

import android.net.Uri;

import app.database.migration.DbContract;

/**
 * The traffic settings table (settinginfo) as the traffic provider serves it. A change of a SIM's
 * data plan is notified on this uri, which reaches the observers registered on any uri below it.
 */
public final class ProviderContract {
    public static final Companion Companion = new Companion();

    private ProviderContract() {
    }

    public static final class Companion {
        public Uri getContentUri() {
            return DbContract.SettingsTable.uri();
        }
    }
}
