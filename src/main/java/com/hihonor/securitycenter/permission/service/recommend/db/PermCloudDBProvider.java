/*
 * Exposes a content provider that routes insert, query, update, delete and bulk insert on four
 * table paths to a per-table plugin, chosen by the URI match code, and notifies observers when a
 * write changes rows. The call method answers read-only lookups over permission recommendation
 * rows and a super list. It queries those tables back through the content resolver of the helper's
 * context and puts each result under the "reply_bundle" key. onCreate must run first: it sets the
 * context, helper and router fields that every other method reads, and it opens the writable
 * database once to report whether that succeeds.
 */
package com.hihonor.securitycenter.permission.service.recommend.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.model.PermissionGroups;
import app.cloud.config.CloudConfigManager;
import util.CursorUtils;
import app.log2.Logger2;
import permission.cloud.PermCloudHelper;
import app.permission.util.PermissionUtils;
import app.recommend2.RecommendTableUris;

import java.math.BigInteger;
import java.util.ArrayList;

public class PermCloudDBProvider extends ContentProvider {
    /**
     * Built with -1, so an unmatched URI yields -1, and that code is handed unchanged to getPlugin
     * by every CRUD method.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);

    /**
     * Set in onCreate; used only to send change notifications after writes.
     */
    public Context context;

    /**
     * Singleton helper set in onCreate; call reads its context field to run every lookup query.
     */
    public PermCloudHelper dbHelper = null;

    /**
     * Set at the end of onCreate; maps a match code to the plugin that performs the table
     * operation.
     */
    public CloudConfigManager tableRouter = null;

    static {
        // Codes 1 to 4 are the only keys the router receives for known paths, so a new table needs
        // both a path here and a plugin for its code.
        uriMatcher.addURI("com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider", "PermissionOuterTable", 1);
        uriMatcher.addURI("com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider", "CustomPermissionOuterTable", 2);
        uriMatcher.addURI("com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider", "SupperListTable", 3);
        uriMatcher.addURI("com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider", "PermissionListTable", 4);
    }

    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        // -1 marks rejected input, distinct from a plugin reporting 0 rows inserted.
        if (uri == null || values == null) {
            return -1;
        }
        // Despite its name, this holds the URI match code, not a row id.
        int insertedRowId = uriMatcher.match(uri);
        int operationResult = this.tableRouter.getPlugin(insertedRowId).bulkInsertRows(uri, values);
        // Observers are notified only for a positive count, once for the whole batch on the
        // request URI.
        if (operationResult > 0)
            this.context.getContentResolver().notifyChange(uri, null);
        return operationResult;
    }

    @Override
    @Nullable
    public final Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Methods are matched by exact name; any name not handled below falls through to the base
        // class.
        if ("get_recommend_perm_by_pkg".equals(method)) {
            // Null extras give an empty bundle with no reply key, so callers must allow for the
            // key being absent.
            if (extras == null)
                return new Bundle();
            Bundle replyBundle = new Bundle();
            String pkgName = extras.getString("pkgName");
            // The reply is the text form of whatever the helper returns for the package.
            replyBundle.putString("reply_bundle", this.dbHelper.getRecommendPermission(pkgName).toString());
            return replyBundle;
        }
        if ("get_recommend_perm_by_perm_code".equals(method)) {
            if (extras == null)
                return new Bundle();
            Bundle replyBundle = new Bundle();
            String permissionCodeStr = extras.getString("permissionCodesKey");
            // A missing or empty code string leaves the requested mask at zero, so the filter
            // below is zero for every row and the list stays empty.
            BigInteger permissionCode = BigInteger.valueOf(0L);
            if (!TextUtils.isEmpty(permissionCodeStr))
                permissionCode = PermissionUtils.parseBigInteger(permissionCodeStr);
            ArrayList<String> recommendApps = new ArrayList<>(16);
            // Every lookup goes through the helper's context resolver; if that context is null the
            // reply is an empty list.
            Context helperContext = this.dbHelper.context;
            if (helperContext != null) {
                try (Cursor cursor = helperContext.getContentResolver()
                        .query(RecommendTableUris.permissionOuterUri, null, null, null, null)) {
                    if (!CursorUtils.isNullCursor(cursor) && CursorUtils.hasRecords(cursor)) {
                        int pkgNameIndex = cursor.getColumnIndex("packageName");
                        int codeIndex = cursor.getColumnIndex("permissionCode");
                        int cfgIndex = cursor.getColumnIndex("permissionCfg");
                        while (cursor.moveToNext()) {
                            String pkgName = cursor.getString(pkgNameIndex);
                            String codeStr = cursor.getString(codeIndex);
                            String cfgStr = cursor.getString(cfgIndex);
                            // A missing value counts as zero; with cfg zero, its complement has
                            // all bits set, so every bit of code counts. Example: code 1011, cfg
                            // 0010, requested 1000 gives 1011 AND 1101 AND 1000 = 1000, nonzero,
                            // so the package is listed.
                            BigInteger code = BigInteger.valueOf(0L);
                            BigInteger cfg = BigInteger.valueOf(0L);
                            if (!TextUtils.isEmpty(codeStr))
                                code = PermissionUtils.parseBigInteger(codeStr);
                            if (!TextUtils.isEmpty(cfgStr))
                                cfg = PermissionUtils.parseBigInteger(cfgStr);
                            // Listed when a requested bit is set in the code and not yet in the config
                            if (PermissionGroups.compareToZero(code.and(cfg.not()).and(permissionCode)) != 0L)
                                recommendApps.add(pkgName);
                        }
                    }
                } catch (SQLiteException | IllegalArgumentException e) {
                    // The error is only logged; the reply still carries any packages collected
                    // before the failure.
                    Logger2.logError("PermCloudHelper", "Exception occurs while executing getRecommendPermApps operation!");
                }
            }
            replyBundle.putStringArrayList("reply_bundle", recommendApps);
            return replyBundle;
        }
        if ("get_recommend_perm_by_perm_code_pkg".equals(method)) {
            // With null extras this bundle is returned without a reply key.
            Bundle replyBundle = new Bundle();
            if (extras != null) {
                String pkgName = extras.getString("pkgName");
                // Holds code and cfg as decimal strings; "0","0" is the answer for a null context,
                // no row, empty values or a query failure.
                String[] recommendPermVaule = new String[]{"0", "0"};
                Context helperContext = this.dbHelper.context;
                if (helperContext != null) {
                    try (Cursor cursor = helperContext.getContentResolver()
                            .query(RecommendTableUris.permissionOuterUri, null, "packageName = ?", new String[]{pkgName}, null)) {
                        if (cursor == null || cursor.getCount() == 0) {
                            Logger2.logInfo("PermCloudHelper", "cursor is null, recommend close, pkgName:" + pkgName);
                        } else if (cursor.moveToFirst()) {
                            int codeIndex = cursor.getColumnIndex("permissionCode");
                            int cfgIndex = cursor.getColumnIndex("permissionCfg");
                            String codeStr = cursor.getString(codeIndex);
                            String cfgStr = cursor.getString(cfgIndex);
                            // Unlike the list lookups, an empty code or cfg here is not treated as
                            // zero; the pair stays "0","0" unless both are present.
                            if (!TextUtils.isEmpty(codeStr) && !TextUtils.isEmpty(cfgStr)) {
                                BigInteger code = PermissionUtils.parseBigInteger(codeStr);
                                BigInteger cfg = PermissionUtils.parseBigInteger(cfgStr);
                                Logger2.logInfo("PermCloudHelper", "getRecommendPermValue, pkgName: " + pkgName
                                        + ", code:" + code + ", Cfg :" + cfg);
                                // BigInteger.toString writes base 10, so callers receive decimal
                                // text for both values.
                                recommendPermVaule = new String[]{code.toString(), cfg.toString()};
                            } else {
                                Logger2.logError("PermCloudHelper", "cursor get permissionCode or permissionCfg is empty!");
                            }
                        } else {
                            Logger2.logInfo("PermCloudHelper", "pkg is null, recommend close, pkgName:" + pkgName);
                        }
                    } catch (SQLiteException | IllegalStateException e) {
                        Logger2.logInfo("PermCloudHelper", "Exception occurs while execute getRecommendPermValue operation!");
                        // Resets the pair so a failed lookup answers "0","0".
                        recommendPermVaule = new String[]{"0", "0"};
                    }
                }
                replyBundle.putStringArray("reply_bundle", recommendPermVaule);
            }
            return replyBundle;
        }
        // Same scan as the perm-code lookup but without a requested mask. Example: code 0110 with
        // cfg 0110 gives zero and is skipped, while code 0111 with the same cfg leaves bit 0 and
        // is listed.
        if ("get_all_recommend_perm_pkg_name".equals(method)) {
            Bundle replyBundle = new Bundle();
            ArrayList<String> recommendApps = new ArrayList<>(16);
            Context helperContext = this.dbHelper.context;
            if (helperContext != null) {
                try (Cursor cursor = helperContext.getContentResolver()
                        .query(RecommendTableUris.permissionOuterUri, null, null, null, null)) {
                    if (!CursorUtils.isNullCursor(cursor) && CursorUtils.hasRecords(cursor)) {
                        int pkgNameIndex = cursor.getColumnIndex("packageName");
                        int codeIndex = cursor.getColumnIndex("permissionCode");
                        int cfgIndex = cursor.getColumnIndex("permissionCfg");
                        while (cursor.moveToNext()) {
                            String pkgName = cursor.getString(pkgNameIndex);
                            String codeStr = cursor.getString(codeIndex);
                            String cfgStr = cursor.getString(cfgIndex);
                            BigInteger code = BigInteger.valueOf(0L);
                            BigInteger cfg = BigInteger.valueOf(0L);
                            if (!TextUtils.isEmpty(codeStr))
                                code = PermissionUtils.parseBigInteger(codeStr);
                            if (!TextUtils.isEmpty(cfgStr))
                                cfg = PermissionUtils.parseBigInteger(cfgStr);
                            // Listed when any bit is set in the code and not yet in the config
                            if (PermissionGroups.compareToZero(code.and(cfg.not())) != 0L)
                                recommendApps.add(pkgName);
                        }
                    }
                } catch (SQLiteException | IllegalArgumentException e) {
                    Logger2.logError("PermCloudHelper", "Exception occurs while executing getAllRecommendPermApps operation!");
                }
            }
            replyBundle.putStringArrayList("reply_bundle", recommendApps);
            return replyBundle;
        }
        // Lists packages from the super list whose value column reads 0; rows with any nonzero
        // value are skipped.
        if ("get_supper_white_list_app".equals(method)) {
            Bundle replyBundle = new Bundle();
            ArrayList<String> whiteListApps = new ArrayList<>(16);
            Context helperContext = this.dbHelper.context;
            if (helperContext != null) {
                try (Cursor cursor = helperContext.getContentResolver()
                        .query(RecommendTableUris.superListUri, null, null, null, null)) {
                    if (!CursorUtils.isNullCursor(cursor) && CursorUtils.hasRecords(cursor)) {
                        int pkgNameIndex = cursor.getColumnIndex("packageName");
                        int valueIndex = cursor.getColumnIndex("value");
                        while (cursor.moveToNext()) {
                            String pkgName = cursor.getString(pkgNameIndex);
                            if (cursor.getInt(valueIndex) != 0)
                                continue;
                            whiteListApps.add(pkgName);
                        }
                    }
                } catch (SQLiteException | IllegalArgumentException e) {
                    // Failures are logged and the packages gathered so far are still returned.
                    Logger2.logError("PermCloudHelper", "Exception occurs while executing getSupperWhiteListApp operation!");
                }
            }
            replyBundle.putStringArrayList("reply_bundle", whiteListApps);
            return replyBundle;
        }
        // Unknown names are logged here before the base class handles them; the default
        // ContentProvider.call returns null.
        Logger2.logWarning("PermCloudDBProvider", "Invalid call method = " + method);
        return super.call(method, arg, extras);
    }

    @Override
    public final int delete(Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // -1 marks rejected input, matching bulkInsert and update.
        if (uri == null)
            return -1;
        int routerInfo = uriMatcher.match(uri);
        int deletedRowCount = this.tableRouter.getPlugin(routerInfo).deleteRows(uri, selection, selectionArgs);
        // The notification uses the request URI as given, not a URI per deleted row.
        if (deletedRowCount > 0)
            this.context.getContentResolver().notifyChange(uri, null);
        return deletedRowCount;
    }

    @Override
    public final String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        if (uri == null || values == null)
            return null;
        Uri permUri;
        int match = uriMatcher.match(uri);
        // The plugin returns the new row id; only a positive id counts as success.
        long id = this.tableRouter.getPlugin(match).insertRow(uri, values);
        if (id > 0L) {
            // Appends the id as a path segment, e.g. id 5 on .../PermissionOuterTable gives
            // .../PermissionOuterTable/5, and that URI is the one notified.
            permUri = Uri.withAppendedPath(uri, String.valueOf(id));
        } else {
            permUri = null;
            // On failure two errors are logged under different tags, one here and one just below.
            Logger2.logError("CloudConfigService", "insert failed");
        }
        if (permUri != null) {
            this.context.getContentResolver().notifyChange(permUri, null);
        } else {
            Logger2.logError("PermCloudDBProvider", "insert failed, uri: " + uri);
        }
        return permUri;
    }

    @Override
    public final boolean onCreate() {
        boolean isCreateSuccess = false;
        this.context = getContext();
        Logger2.logInfo("PermCloudDBProvider", "onCreate");
        // Shared singleton, so this provider and the call lookups use the same helper instance.
        this.dbHelper = PermCloudHelper.getInstance(this.context);
        try {
            PermCloudHelper permCloudHelper = this.dbHelper;
            // Opening the writable database up front makes any open or create failure surface at
            // startup instead of on first use.
            SQLiteClosable database = permCloudHelper.getWritableDatabase();
            // Success means only that no SQLiteException was thrown; a null database still counts
            // as created.
            isCreateSuccess = true;
            if (database != null)
                database.close();
        } catch (SQLiteException e) {
            Logger2.logError("PermCloudDBProvider", "Fail to get database");
        }
        // The router is obtained even when the probe failed, so routing still works after onCreate
        // returns false.
        this.tableRouter = CloudConfigManager.getInstance(this.context);
        return isCreateSuccess;
    }

    @Override
    public final Cursor query(Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (uri == null)
            return null;
        int routerInfo = uriMatcher.match(uri);
        // The plugin receives no sort order, so any ordering comes from the plugin; the cursor
        // goes to the caller, who must close it.
        Cursor cursor = this.tableRouter.getPlugin(routerInfo).queryRows(uri, projection, selection, selectionArgs);
        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // -1 marks rejected input, distinct from 0 rows updated.
        if (uri == null || values == null)
            return -1;
        int routerInfo = uriMatcher.match(uri);
        int updatedRows = this.tableRouter.getPlugin(routerInfo).updateRows(uri, values, selection, selectionArgs);
        // Observers are notified only when at least one row changed.
        if (updatedRows > 0)
            this.context.getContentResolver().notifyChange(uri, null);
        return updatedRows;
    }
}
