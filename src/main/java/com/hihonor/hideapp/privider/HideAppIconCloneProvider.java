/*
 * Serves the hide-app icon settings to a backup and restore client through a content provider. The
 * client first calls call with backup_query or backup_recover_start to learn which Uri to use and
 * whether restore is allowed. Backup then reads one row from query, and restore writes the values
 * back through insert. Both paths read or write the Secure settings hide_app_icon_list and
 * hide_app_icon_ablity_on. Restore also hands the decoded package list to HideAppTaskRunner while
 * holding the AppHideManager instance lock. Delete and update do nothing and return 0.
 */
package com.hihonor.hideapp.privider;

import app.context2.SystemUtils;
import app.hide.AppHideManager;
import app.hide.AppListGetTask;
import app.hide.HideAppListType;
import app.hide.HideAppTaskRunner;
import app.helper.LogUtil;
import app.log2.Logger2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import app.log.HwLog2;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hideapp.util.HideAppSettings;

import java.io.File;
import java.util.ArrayList;

public class HideAppIconCloneProvider extends ContentProvider {
    public static UriMatcher uriMatcher;
    /**
     * Full Uri string for the hide_app path, assembled once from the authority, File.separator and
     * hide_app. call returns it to the client.
     */
    public static final String hideAppUri;
    static {
        hideAppUri = LogUtil.newBuilder("content://com.hihonor.hideapp.privider.HideAppIconCloneProvider")
                .append(File.separator).append("hide_app").toString();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the hide_app path under this authority maps to code 1. query and insert reject
        // every other Uri.
        uriMatcher.addURI("com.hihonor.hideapp.privider.HideAppIconCloneProvider", "hide_app",
                1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,String sortOrder) {
        MatrixCursor cursor;
        switch (uriMatcher.match(uri)) {
            case 1:
                String hideAppIcon = Settings.Secure.getString(
                        SystemUtils.appContext.getContentResolver(), "hide_app_icon_list");
                // A missing setting becomes an empty string, so the cursor always carries a
                // non-null list value.
                String hideAppIconCursor = hideAppIcon;
                if (hideAppIcon == null) {
                    hideAppIconCursor = "";
                }
                int hideAppIconAblity = HideAppSettings.getAbilityOn();
                String[] columns = {"hide_app_icon_list", "hide_app_icon_ablity_on"};
                // One row with two string columns, for example the stored list text plus "1" when
                // getAbilityOn returns 1.
                cursor = new MatrixCursor(columns, 1);
                cursor.addRow(new String[]{hideAppIconCursor,
                        String.valueOf(hideAppIconAblity)});
                return cursor;
            default:
                cursor = null;
                break;
        }
        return cursor;
    }


    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Logger2.logInfo("HideAppIconCloneProvider", "call");
        Bundle result = null;
        if ("backup_query".equals(method)) {
            result = new Bundle();
            // The same one-element Uri list is sent both as the list to back up and as the list
            // whose rows are counted.
            result.putInt("version", 1);
            ArrayList<String> uriList = new ArrayList<>();
            uriList.add(hideAppUri);
            result.putStringArrayList("uri_list", uriList);
            result.putStringArrayList("uri_list_need_count", uriList);
        } else if("backup_recover_start".equals(method)){
            result = new Bundle();
            boolean permit = false;
            ArrayList<String> uriList = new ArrayList<>();
            // Restore is permitted only when the caller states a version no newer than 1. Version
            // 1 gives permit true and the Uri. Version 2, or a missing version or extras, gives
            // permit false and an empty list.
            if (extras != null && extras.containsKey("version")
                && extras.getInt("version") <= 1) {
                permit = true;
            }
            if (permit) {
                uriList.add(hideAppUri);
            }
            result.putBoolean("permit", permit);
            result.putStringArrayList("uri_list", uriList);
        } else {
            HwLog2.infoLog("HideAppIconCloneProvider", "unhandle method: " + method);
        }
        return result;
    }

    // restore data
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        if (contentValues == null) {
            Logger2.logInfo("HideAppIconCloneProvider", "contentValues is null");
            return null;
        }
        switch (uriMatcher.match(uri)) {
            case 1:
                if (contentValues.containsKey("hide_app_icon_list")) {
                    String hideAppIconList = contentValues
                            .getAsString("hide_app_icon_list");
                    HwLog2.infoLog("HideAppIconCloneProvider", "cloneToDatabase insert=" + hideAppIconList);
                    // The raw string is stored before parsing, so even text that fails to parse as
                    // JSON is saved to settings.
                    Settings.Secure.putString(SystemUtils.appContext.getContentResolver(),
                            "hide_app_icon_list", hideAppIconList);
                    // Parsing and task submission run while holding the lock on the AppHideManager
                    // instance, so they are serialized with any other code that locks the same
                    // object.
                    synchronized (AppHideManager.Holder.INSTANCE) {
                        Gson gson = new Gson();
                        ArrayList hideAppList;
                        try {
                            hideAppList = (ArrayList) gson.fromJson(hideAppIconList,
                                    new HideAppListType().getType());
                        } catch (JsonSyntaxException e) {
                            Logger2.logInfo("AppHideManager", "getCloneAppPackage JsonSyntaxException");
                            hideAppList = null;
                        }
                        // A JSON syntax error and a JSON null both end as an empty list, and an
                        // empty list starts no task.
                        if (hideAppList == null) {
                            hideAppList = new ArrayList<>();
                        }
                        if (!hideAppList.isEmpty()) {
                            HideAppTaskRunner runner = HideAppTaskRunner.getInstance();
                            // The task runs on the runner's executor, so insert returns before the
                            // restored packages are processed.
                            runner.executor.execute(new AppListGetTask(runner.context, hideAppList, 1));
                        }
                    }
                }
                if (contentValues.containsKey("hide_app_icon_ablity_on")) {
                    String hideAppIconAblityOn = contentValues
                            .getAsString("hide_app_icon_ablity_on");
                    // An empty value is skipped. A non-numeric value such as "on" is logged and
                    // leaves the setting unchanged.
                    if (!TextUtils.isEmpty(hideAppIconAblityOn)) {
                        try {
                            int iCAblityOn = Integer.parseInt(hideAppIconAblityOn);
                            Settings.Secure.putInt(SystemUtils.appContext.getContentResolver(),
                                    "hide_app_icon_ablity_on", iCAblityOn);
                        } catch (NumberFormatException cNumberFormatException) {
                            Logger2.logInfo("HideAppIconCloneProvider", "get data HIDE_APP_ICON_ABLITY_ON cNumberFormatException");
                        }
                    }
                }
                break;
            default:
                return null;
        }
        // A matching Uri is returned even when neither key was present and nothing was written.
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }


    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
