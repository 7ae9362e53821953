/*
 * Keeps the app-lock database in step with the launcher apps each supported user has installed.
 * syncLockStatus reads each user's package and lockStatus rows from the lock-status provider, and
 * loadDataFromPm splits that user's launcher-visible packages into lockable ones and
 * whitelisted-or-launcher ones. If the owner (user 0) has no rows, all lockable packages of every
 * user are written through AppLockDbHelper. Otherwise rows for packages that are no longer
 * lockable are deleted and newly seen lockable packages are added. A query failure for any user
 * ends the sync before any write.
 */
package com.hihonor.securitycenter.applock.datacenter;

import app.applock2.AppLockDbHelper;
import app.context2.SystemUtils;
import app.user2.UserHandleUtils;

import applock.util.AppLockLogger;
import applock.util.AppLockWhiteList;
import applock.util.UserProfileUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Utils to load package data.
 *
 */
public final class LoadPackageHelper {
    private static final String LOG_TAG = "LoadPackageHelper";

    /**
     * Used for the content resolver, the package manager and the AppLockDbHelper instance.
     */
    public Context context;

    /**
     * constructor of LoadPackageHelper
     *
     * @param context the context for load data
     */
    public LoadPackageHelper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * to sync installed apps lock status
     *
     * @param cxt the context for load data
     */
    public static void syncLockStatus(@NonNull Context cxt) {
        // The instance exists only to reach the context and loadDataFromPm.
        LoadPackageHelper helper = new LoadPackageHelper(cxt);

        // Three per-user maps keyed by user id: the database rows, the lockable launcher packages,
        // and the whitelisted or launcher packages that must never be stored.
        HashMap<Integer, HashMap<String, Integer>> usersForLockDbPkgStatusMap = new HashMap<>();
        HashMap<Integer, HashMap<String, Integer>> usersForPmPkgStatusMap = new HashMap<>();
        HashMap<Integer, HashSet<String>> usersForLauncherPkgSet = new HashMap<>();
        int ownerSize = 0;
        for (int userId : (HashSet<Integer>) UserProfileUtils.getSupportedUserIdSet(cxt)) {
            HashMap<String, Integer> lockDbPkgStatusMap = new HashMap<>();
            HashMap<String, Integer> pmPkgStatusMap = new HashMap<>();
            HashSet<String> launcherPkgSet = new HashSet<>();
            // Each user's containers are registered before querying, so the later loops find
            // entries for every user read.
            usersForLockDbPkgStatusMap.put(userId, lockDbPkgStatusMap);
            usersForPmPkgStatusMap.put(userId, pmPkgStatusMap);
            usersForLauncherPkgSet.put(userId, launcherPkgSet);
            // The user id is appended as a path segment of the status URI, for example ".../0" for
            // the owner; try-with-resources closes the cursor.
            try (Cursor cursor = helper.context.getContentResolver().query(Uri.withAppendedPath(
                    AppLockProvider.AppLockStatusUris.appLockStatusUri, String.valueOf(userId)),
                    new String[] { "packageName", "lockStatus" },
                    null, null, null)) {
                // A null cursor leaves the map empty; for user 0 that selects the seeding branch
                // below.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // If the same package appears in several rows, the last row's status wins.
                        lockDbPkgStatusMap.put(cursor.getString(cursor.getColumnIndex(
                                "packageName")), cursor.getInt(cursor
                                .getColumnIndex("lockStatus")));
                    }
                }
            } catch (SQLiteException e) {
                AppLockLogger
                        .logError("LoadPackageHelper", "loadDataFromDatabase query exception");
                // Returning here drops the maps already built for earlier users, so nothing is
                // written for anyone.
                return;
            }
            helper.loadDataFromPm(pmPkgStatusMap, launcherPkgSet, userId);
            // user 0 is the owner
            if (userId == 0) {
                // Only the owner's row count decides the branch; other users' row counts are
                // ignored.
                ownerSize = lockDbPkgStatusMap.size();
            }
        }
        if (ownerSize == 0) {
            // Seeding happens only when isNotSystemUser() is false.
            if (!UserHandleUtils.isNotSystemUser()) {
                for (Map.Entry<Integer, HashMap<String, Integer>> entry : usersForPmPkgStatusMap
                        .entrySet()) {
                    int userId = entry.getKey();
                    HashMap<String, Integer> tempPackageStatusMap = entry.getValue();
                    AppLockDbHelper appLockDbHelper = AppLockDbHelper.getInstance(helper.context);
                    // Only the package names are passed; the placeholder values from
                    // loadDataFromPm are not used.
                    appLockDbHelper.batchReplaceLockStatus(tempPackageStatusMap.keySet(), userId,
                            false);
                }
            }
        } else {
            if (UserHandleUtils.isNotSystemUser()) {
                return;
            }
            PackageManager packageManager = helper.context.getPackageManager();
            // Reconciliation is skipped entirely in safe mode.
            if (packageManager != null && packageManager.isSafeMode()) {
                return;
            }
            for (Map.Entry<Integer, HashSet<String>> entry : usersForLauncherPkgSet.entrySet()) {
                int userId = entry.getKey();
                // The copy keeps the launcher set intact. Stale packages are (whitelisted or
                // launcher ∪ database rows) minus lockable ones: with database {a,b}, lockable
                // {a,c} and launcher set {L}, the stale set is {b,L}.
                HashSet<String> packageSet = new HashSet<String>(entry.getValue());
                packageSet.addAll(usersForLockDbPkgStatusMap.get(userId).keySet());

                packageSet.removeAll(usersForPmPkgStatusMap.get(userId).keySet());
                if (!packageSet.isEmpty()) {
                    AppLockDbHelper appLockDbHelper = AppLockDbHelper.getInstance(helper.context);
                    // For a user that UserProfileUtils reports invalid, nothing is deleted and
                    // only an error is logged.
                    if (UserProfileUtils.isInvalidUser(userId, SystemUtils.appContext)) {
                        AppLockLogger.logError("AppLockDbHelper",
                                "deleteUnLockedData: isOwnerOrProfileUser = false");
                    } else if (packageSet.size() != 0) {
                        for (String packageName : packageSet) {
                            appLockDbHelper.deleteLockData(userId, packageName);
                        }
                    } else {
                        AppLockLogger.logError("AppLockDbHelper", "deleteUnLockedData: empty set");
                    }
                }
            }
            for (Map.Entry<Integer, HashMap<String, Integer>> entry : usersForPmPkgStatusMap
                    .entrySet()) {
                int userId = entry.getKey();
                // New packages are lockable minus database rows; with the example above that is
                // {c}.
                HashSet<String> newPackages =
                        new HashSet<String>(usersForPmPkgStatusMap.get(userId).keySet());
                newPackages.removeAll(usersForLockDbPkgStatusMap.get(userId).keySet());
                if (!newPackages.isEmpty()) {
                    AppLockDbHelper appLockDbHelper = AppLockDbHelper.getInstance(helper.context);
                    appLockDbHelper.batchReplaceLockStatus(newPackages, userId, false);
                }
            }
        }
    }

    /**
     * Collects the MAIN/LAUNCHER activities the package manager reports for userId and fills both
     * output containers. A null result leaves them untouched. A package with several launcher
     * activities is stored once, because both containers deduplicate. The value 0 is only a
     * placeholder; syncLockStatus uses the keys alone.
     */
    public final void loadDataFromPm(HashMap<String, Integer> pmPkgStatusMap,
            HashSet<String> launcherPkgSet, int userId) {
        Intent queryIntent;
        queryIntent = new Intent(Intent.ACTION_MAIN, null);
        queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = UserProfileUtils.queryActivitiesForUser(
                context.getPackageManager(), queryIntent, userId);
        if (resolveInfoList == null) {
            return;
        }
        int appNumber = resolveInfoList.size();
        AppLockLogger.logInfo(LOG_TAG, "loadDataFromPm resolveInfoList=", appNumber, " userId=",
                userId);
        for (int i = 0; i < appNumber; i++) {
            ResolveInfo info = resolveInfoList.get(i);
            ActivityInfo activityInfo = info.activityInfo;
            // Entries without activity info are skipped.
            if (activityInfo == null) {
                continue;
            }
            String packageName = activityInfo.packageName;
            // Whitelisted or launcher packages go only into launcherPkgSet, so sync never seeds
            // them and deletes any existing rows for them.
            if (AppLockWhiteList.isWhiteListedOrLauncher(context, packageName)) {
                launcherPkgSet.add(packageName);
                continue;
            }
            pmPkgStatusMap.put(packageName, 0);
        }
    }
}
