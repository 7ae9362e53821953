package app.backup.store;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class LocationUtils {
    public static boolean isLocationProviderEnabled(@NonNull Context context, @NonNull String str, @NonNull String str2) {
        boolean z;
        if (context == null || TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return false;
        }
        // Only the location permission group is checked, and every other group gives false.
        if (!str.equals("android.permission-group.LOCATION")) {
            return false;
        }
        if (TextUtils.isEmpty(str2)) {
            z = false;
        } else {
            LocationManager locationManager = (LocationManager) context.getSystemService(LocationManager.class);
            if (locationManager != null) {
                // str2 is used as the provider name. A missing LocationManager gives false.
                z = locationManager.isProviderEnabled(str2);
            } else {
                z = false;
            }
        }
        return z;
    }
}
