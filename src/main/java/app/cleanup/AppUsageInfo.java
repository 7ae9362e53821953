/*
 * Holds per-app usage data in a Bundle and reads the days unused and the package name by fixed
 * keys, giving 0 or "" when a key is absent.
 */
package app.cleanup;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class AppUsageInfo {

    @NonNull
    public final Bundle bundle = new Bundle();

    public final int getDayNotUsed() {
        return this.bundle.getInt("mDayNotUsed");
    }

    public final String getPkgName() {
        return this.bundle.getString("mPackageName", "");
    }
}
