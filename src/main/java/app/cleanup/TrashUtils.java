/*
 * Static helpers for cleanup. They turn file paths into file URLs, read package info from
 * installed apps or archive files, and check the system properties, user type and SD card state
 * that gate cleanup behaviour. The methods share no state; each one reads the application context,
 * the package manager or system properties when it is called.
 */
package app.cleanup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.res.PackageHelper;
import app.storage.StorageHelper;
import hi.SystemUtilsKt;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class TrashUtils {

    @NonNull
    public static String getLocalPath(@Nullable String localPath) {
        if (localPath != null) {
            return !localPath.startsWith("file://") ? "file://" + localPath : localPath;
        }
        HwLog2.errorLog("TrashUtils", "get local path but path is null");
        return "";
    }

    public static PackageInfo getArchivePackageInfo(Context context, String path) {
        boolean readable;
        if (context == null || path == null) {
            HwLog2.errorLog("TrashUtils", "context or path is null");
            return null;
        }
        String tag = "FileUtil";
        ZipFile zipFile = null;
        // Only parse the archive if it can be opened as a zip file
        try {
            // Opening and closing the zip checks that the file is a readable archive; the finally
            // block closes it before the package manager reads the same path.
            zipFile = new ZipFile(path);
            readable = true;
        } catch (FileNotFoundException e) {
            HwLog2.errorLog(tag, "FileNotFoundException, Read the  zip file failed!");
            readable = false;
        } catch (IOException e) {
            HwLog2.errorLog(tag, "IOException, Read the  zip file failed!");
            readable = false;
        } catch (Exception e) {
            HwLog2.errorLog(tag, "Exception, Read the  zip file failed!");
            readable = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    HwLog2.errorLog(tag, "zip file close exception!");
                }
            }
        }

        if (readable) {
            // getPackageArchiveInfo can still return null when the zip does not parse as a
            // package.
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        }
        return null;
    }

    public static PackageInfo getPackageInfo(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog2.errorLog("TrashUtils", "getPackageInfo pkgName is null!");
            return null;
        }
        PackageManager packageManager = SystemUtils.appContext.getPackageManager();
        try {
            // Both lookup failures log with the package name as the tag and return null.
            return PackageHelper.getPackageInfo(134221952, packageManager, pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog(pkgName, "getPackageInfo NameNotFoundException!");
            return null;
        } catch (Exception e) {
            HwLog2.errorLog(pkgName, "getPackageInfo Exception!");
            return null;
        }
    }

    public static boolean isIgnoreAvailableStorageCheck() {
        // True only for a system-type user who also has the ignore-storage-check property set;
        // every other user gets false.
        if (!(!SystemUtilsKt.isSystemUserType() ? false : SystemPropertiesEx.getBoolean("auto.clean.ignore.available.storage.check", false))) {
            return false;
        }
        return true;
    }

    /**
     * The file URL ("file:///...") the image loaders load a file path from; "" for no path.
     */
    public static String toFileUrl(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Uri.fromFile uses the absolute path and percent-encodes it, unlike the plain prefixing
        // in getLocalPath.
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * True when an SD card is mounted.
     */
    public static boolean isSdCardAvailable() {
        return StorageHelper.Factory.create().hasMountedSdCard();
    }

    public static boolean isLiteSdCardAvailable() {
        String reason;
        // Needs both the lite-build property and a mounted SD card; a failure on either one is
        // logged with its reason.
        if (!SystemPropertiesEx.getBoolean("ro.build.magic_lite.enable", false)) {
            reason = "this is not lite phone.";
        } else {
            if (isSdCardAvailable()) {
                return true;
            }
            reason = "sd card is not aviliavle.";
        }
        HwLog2.infoLog("TrashUtils", reason);
        return false;
    }

    public static boolean isSupportChinaMobile() {
        boolean operatorMatches = false;
        // The operator match needs both configuration values together; a missing property reads as
        // -1 and fails the match.
        if (SystemPropertiesEx.getInt("msc.config.opta", -1) == 1 && SystemPropertiesEx.getInt("msc.config.optb", -1) == 156) {
            operatorMatches = true;
        }
        // Non-system users get the operator match, while system users ignore it and use the
        // support property alone.
        if (!SystemUtilsKt.isSystemUserType()) {
            return operatorMatches;
        }
        return SystemPropertiesEx.getBoolean("com.hihonor.systemmanager.clean.support.china.mobile", false);
    }

    public static boolean isLocalCleanupEnabled() {
        // A build property that reads as false when it is unset.
        if (SystemPropertiesEx.getBoolean("ro.config.local_cleanup", false)) {
            return true;
        }
        return false;
    }
}
