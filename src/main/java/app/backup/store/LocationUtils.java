/*
 * Reports whether a location provider is enabled, only for the location permission group; a null
 * context, an empty group or provider, any other group, or a missing LocationManager gives false.
 */
package app.backup.store;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class LocationUtils {
    public static boolean isLocationProviderEnabled(@NonNull Context context, @NonNull String groupName, @NonNull String provider) {
        boolean enabled;
        if (context == null || TextUtils.isEmpty(groupName) || TextUtils.isEmpty(provider)) {
            return false;
        }
        // The group must match exactly; "android.permission-group.CAMERA" returns false without
        // touching LocationManager.
        if (!groupName.equals("android.permission-group.LOCATION")) {
            return false;
        }
        if (TextUtils.isEmpty(provider)) {
            enabled = false;
        } else {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager != null) {
                // A missing LocationManager gives false.
                enabled = locationManager.isProviderEnabled(provider);
            } else {
                enabled = false;
            }
        }
        return enabled;
    }
}
