/*
 * Looks up an installed package together with its requested permissions. It returns empty instead
 * of failing when the name is empty, there is no package manager, or the package is not installed;
 * mContext must not be null.
 */
package security.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log2.Logger2;

import java.util.Optional;

public final class PermissionUtils {

    @NonNull
    public static Optional<PackageInfo> getPackageInfo(Context mContext, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return Optional.empty();
        }
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager == null) {
            return Optional.empty();
        }
        try {
            // ofNullable also turns a null result into empty.
            return Optional.ofNullable(packageManager.getPackageInfo(packageName,
                PackageManager.GET_PERMISSIONS));
        } catch (PackageManager.NameNotFoundException exception) {
            Logger2.logError("PermissionUtils", "NameNotFoundException: " + exception.getMessage());
            return Optional.empty();
        }
    }
}
