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

/**
 * On package replacement, restores the protected flag saved in replacedMap for MDM-installed
 * packages, in both the database and PowerListManager.
 */
public final class PackageReplacedReceiver implements IntentHandler {
    @Override
    public final void handle(Context context, Intent intent) {
        Uri data;
        String str;
        if (intent != null && (data = intent.getData()) != null) {
            str = data.getSchemeSpecificPart();
        } else {
            str = null;
        }
        // Falls back to a non-null name because ConcurrentHashMap throws on null keys in
        // containsKey and remove.
        if (str == null) {
            str = "";
        }
        ConcurrentHashMap<String, Boolean> concurrentHashMap = PowerListManager.getInstance(context).replacedMap;
        // Packages without a saved entry leave the database and protected list untouched.
        if (GmsCheckUtil.isMdmInstalled(str) && concurrentHashMap.containsKey(str)) {
            boolean debugEnabled = HwLog2.debugEnabled;
            if (debugEnabled) {
                Log.i(HwLog2.logTag,
                        new StringBuilder().append("HandlePackageReplaced").append(':')
                        .append(LogBuilder.newBuilder3("HandlePackageReplace pkgName =", str, ",replacedMap size , ")
                        .append(concurrentHashMap.size()).append(",value , ").append(concurrentHashMap.get(str)).toString()).toString());
            }
            Object obj = concurrentHashMap.get(str);
            Boolean bool = Boolean.TRUE;
            // A missing or FALSE entry counts as unprotected, so is_protected becomes 0.
            boolean areEqual = Intrinsics.areEqual(obj, bool);
            if (debugEnabled) {
                Log.i(HwLog2.logTag, "".concat("HandlePackageReplaced:update the unified database start."));
            }
            ContentValues contentValues = new ContentValues();
            String[] strArr = {str};
            contentValues.put("is_protected", areEqual ? 1 : 0);
            // Writes through the application context, not the context passed in.
            SystemUtils.appContext.getContentResolver().update(SmartProvider.PROTECTED_APPS_URI, contentValues, "pkg_name=?", strArr);
            contentValues.clear();
            if (Intrinsics.areEqual(concurrentHashMap.get(str), bool)) {
                PowerListManager.getInstance(context).addProtectedPackage(str);
            } else {
                PowerListManager.getInstance(context).removeProtectedPackage(str);
            }
        }
        // The entry is removed in every case, so each saved state is applied at most once.
        concurrentHashMap.remove(str);
    }
}
