/*
 * Applies a stored protection choice when a package is replaced. The package name comes from the
 * intent's data URI. If the package passes isMdmInstalled and has an entry in the PowerListManager
 * replacedMap, is_protected is written to the protected apps provider and the package is added to
 * or removed from the protected list to match. The entry is then removed in every case.
 */
package app.power.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.hihonor.systemmanager.power.provider.SmartProvider;

import java.util.concurrent.ConcurrentHashMap;

import app.battery.PowerListManager;
import app.context2.SystemUtils;
import app.gms.GmsCheckUtil;
import app.helper.LogBuilder;
import app.log.HwLog2;
import kotlin.jvm.internal.Intrinsics;

public final class PackageReplacedReceiver implements IntentHandler {
    @Override
    public final void handle(Context context, Intent intent) {
        Uri data;
        String pkgName;
        if (intent != null && (data = intent.getData()) != null) {
            pkgName = data.getSchemeSpecificPart();
        } else {
            pkgName = null;
        }
        // ConcurrentHashMap rejects null keys, so a missing name becomes "" to keep containsKey
        // and remove from throwing.
        if (pkgName == null) {
            pkgName = "";
        }
        ConcurrentHashMap<String, Boolean> concurrentHashMap = PowerListManager.getInstance(context).replacedMap;
        if (GmsCheckUtil.isMdmInstalled(pkgName) && concurrentHashMap.containsKey(pkgName)) {
            // debugEnabled is read once, so both debug logs follow the same setting.
            boolean debugEnabled = HwLog2.debugEnabled;
            if (debugEnabled) {
                Log.i(HwLog2.logTag,
                        "HandlePackageReplaced:" + LogBuilder.newBuilder("HandlePackageReplace pkgName =", pkgName, ",replacedMap size , ")
                        .append(concurrentHashMap.size()).append(",value , ").append(concurrentHashMap.get(pkgName)).toString());
            }
            Object replacedValue = concurrentHashMap.get(pkgName);
            // Only Boolean.TRUE counts as protected, and a FALSE value gives is_protected 0; for
            // {"a": true}, the row for "a" gets 1 and addProtectedPackage("a") runs.
            boolean isProtected = Intrinsics.areEqual(replacedValue, Boolean.TRUE);
            if (debugEnabled) {
                Log.i(HwLog2.logTag, "".concat("HandlePackageReplaced:update the unified database start."));
            }
            ContentValues contentValues = new ContentValues();
            String[] selectionArgs = {pkgName};
            contentValues.put("is_protected", isProtected ? 1 : 0);
            SystemUtils.appContext.getContentResolver().update(SmartProvider.PROTECTED_APPS_URI, contentValues, "pkg_name=?", selectionArgs);
            contentValues.clear();
            if (Intrinsics.areEqual(concurrentHashMap.get(pkgName), Boolean.TRUE)) {
                PowerListManager.getInstance(context).addProtectedPackage(pkgName);
            } else {
                PowerListManager.getInstance(context).removeProtectedPackage(pkgName);
            }
        }
        // The entry is removed whether or not it was applied, so each recorded value is used at
        // most once.
        concurrentHashMap.remove(pkgName);
    }
}
