/*
 * Opens the private shared-preferences file for harassment database upgrade data and keeps the
 * preferences and one editor made at construction; changes made through editor persist only after
 * apply or commit.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public final class UpgradePrefs {
    public static UpgradePrefs instance;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    static {
        new HashSet<>();
    }

    public UpgradePrefs(Context context) {
        this.prefs = context.getSharedPreferences("harassment_db_upgrade", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }
}
