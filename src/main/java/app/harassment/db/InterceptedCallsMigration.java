/*
 * Moves blocked-call history from the interception_calls table into the system call log the first
 * time the user unlocks the device. A "has_upgrade" flag in the shared UpgradePrefs instance
 * tracks this. registerUserPresentReceiver registers the static receiver only while the flag is
 * unset. On ACTION_USER_PRESENT, the receiver queries the old rows, inserts them through the
 * ContentResolver, and empties the table. It then commits the flag and unregisters itself. The
 * static receiver field and UpgradePrefs.instance are the state shared between these calls.
 */
package app.harassment.db;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.text.TextUtils;

import com.hihonor.harassmentinterception.common.BlockReason;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo;

import java.util.ArrayList;

import app.check.ProfileUtils;
import app.log2.Logger2;
import app.utils.UpgradePrefs;

/**
 * 数据库版本升级处理类
 */
public final class InterceptedCallsMigration {
    private static final String TAG = "DbVersion11To12";

    /**
     * Holds the one receiver shared by register and unregister. It is null when this class has
     * none registered.
     */
    public static UserPresentReceiver receiver = null;

    /**
     * 查询拦截数据
     * @param context 上下文
     * @return  历史拦截数据列表
     */
    public static ArrayList query(Context context, SQLiteDatabase db, String tableName) {
        // Bad parameters yield an empty list rather than null, so callers cannot tell an error
        // from an empty table.
        ArrayList<CommonObject.CallInfo> resultList = new ArrayList<>(64);
        if ((context == null) || (db == null) || TextUtils.isEmpty(tableName)) {
            Logger2.warn(TAG, "getInterceptedCalls: params error!.");
            return resultList;
        }
        String[] columns = new String[]{
                "_id",
                "phone",
                "name",
                "date",
                "block_reason",
                "block_type",
                "mark_count"
        };
        // Rows come newest first. Only IllegalStateException and SecurityException are caught; any
        // other exception reaches the caller.
        try (Cursor cursor = db.query(tableName, columns, null, null, null,
                null, "date desc")) {
            if (cursor != null && cursor.getCount() > 0) {
                parseCalls(cursor, resultList);
            }
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "getInterceptedCalls: The state is illegal :" + e.getMessage());
        } catch (SecurityException e) {
            Logger2.error(TAG, "getInterceptedCalls: A security problem occurs." + e.getMessage());
        }
        return resultList;
    }

    /**
     * Appends one CallInfo per remaining cursor row, with a blank location. An exception stops
     * parsing, but the rows already added stay in the list.
     */
    public static void parseCalls(Cursor cursor, ArrayList<CommonObject.CallInfo> callList) {
        try {
            int indexId = cursor.getColumnIndex("_id");
            int indexPhone = cursor.getColumnIndex("phone");
            int indexName = cursor.getColumnIndex("name");
            int indexDate = cursor.getColumnIndex("date");
            int indexType = cursor.getColumnIndex("block_reason");
            int indexBlockType = cursor.getColumnIndex("block_type");
            int indexMarkCount = cursor.getColumnIndex("mark_count");
            while (cursor.moveToNext() == true) {
                int id = cursor.getInt(indexId);
                String phone = cursor.getString(indexPhone);
                String name = cursor.getString(indexName);
                long date = cursor.getLong(indexDate);
                CommonObject.CallInfo callInfo = new CommonObject.CallInfo(id, phone,
                        name, date, new NumberLocationInfo("", ""));

                // The block_reason column becomes the first BlockReason argument and block_type
                // the second. saveInterceptedCalls reads them back as reason and blockType.
                int blockType = cursor.getInt(indexType);
                int blockStatus = cursor.getInt(indexBlockType);
                int markCount = cursor.getInt(indexMarkCount);
                callInfo.setBlockReason(new BlockReason(blockType, blockStatus, markCount));
                callList.add(callInfo);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "parseData occur exception !");
        }
    }

    public static void registerUserPresentReceiver(Context context) {
        Logger2.info(TAG, "register user present receiver.");
        if (context == null) {
            Logger2.error(TAG, "register user present receiver failed, context is null!");
            return;
        }

        // lazily create the shared upgrade preferences
        UpgradePrefs upgradePrefs;
        // Locking on the class keeps concurrent callers from each creating an UpgradePrefs.
        // onReceive repeats the same pattern.
        synchronized (UpgradePrefs.class) {
            if (UpgradePrefs.instance == null) {
                UpgradePrefs.instance = new UpgradePrefs(context);
            }
            upgradePrefs = UpgradePrefs.instance;
        }
        boolean hasUpgrade = upgradePrefs.prefs.getBoolean("has_upgrade", false);
        // Once the migration has been recorded, no receiver is registered at all.
        if (hasUpgrade) {
            Logger2.info(TAG, "database already upgrade, no need register receiver.");
            return;
        }

        // An existing receiver object is reused instead of a new one being created.
        if (receiver == null) {
            receiver = new UserPresentReceiver();
        }
        IntentFilter intentFilter = ProfileUtils.buildIntentFilter(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, intentFilter, null, null);
    }

    /**
     * 将历史拦截数据写入通话记录，写入信息：
     * 1、getPhoneNumber：电话号码；
     * 2、getName：联系人姓名；
     * 3、getDate：拦截时间；
     * 4、getReason：拦截原因。
     * @param context 上下文
     * @param queryResultList 历史拦截数据列表
     * @return  是否写入成功
     */
    public static boolean saveInterceptedCalls(Context context, ArrayList<CommonObject.CallInfo> queryResultList) {
        if (context == null) {
            Logger2.error(TAG, "saveInterceptedCalls failed, context is null!");
            return false;
        }
        // A null list throws NullPointerException here, before the try. An empty list counts as
        // failure, which is why onReceive checks isEmpty before calling.
        if (queryResultList.size() <= 0) {
            Logger2.error(TAG, "save intercepted calls failed, call list is empty!");
            return false;
        }

        try {
            for (CommonObject.CallInfo callInfo : queryResultList) {
                ContentValues values = new ContentValues();
                values.put("type", Integer.valueOf(6));
                values.put("number", callInfo.getPhoneNumber());
                values.put("name", callInfo.getName());
                values.put("date", Long.valueOf(callInfo.getDate()));
                values.put("block_reason", Integer.valueOf(callInfo.getReason().reason));
                values.put("block_type", Integer.valueOf(callInfo.getReason().blockType));
                values.put("mark_count", Integer.valueOf(callInfo.getReason().markCount));
                // Rows are inserted one at a time. If an exception occurs, the rows inserted
                // before it stay in the call log and the method returns false.
                context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            }
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "saveInterceptedCalls occur exception !");
        }
        return false;
    }

    public static void unregisterUserPresentReceiver(Context context) {
        Logger2.info(TAG, "unregister user present receiver.");
        if (context == null) {
            Logger2.error(TAG, "unregister user present receiver failed, context is null!");
            return;
        }

        // Only the receiver stored in the static field is unregistered. Clearing the field lets a
        // later register call create a fresh one.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static final class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger2.error(TAG, "receive broadcast failed, params error");
                return;
            }
            String action = intent.getAction();
            Logger2.info(TAG, "receive user present receiver, action : " + action);

            UpgradePrefs upgradePrefs;
            synchronized (UpgradePrefs.class) {
                if (UpgradePrefs.instance == null) {
                    UpgradePrefs.instance = new UpgradePrefs(context);
                }
                upgradePrefs = UpgradePrefs.instance;
            }
            boolean hasUpgrade = upgradePrefs.prefs.getBoolean("has_upgrade", false);
            // If the flag is already set, the receiver just removes itself.
            if (hasUpgrade) {
                Logger2.info(TAG, "database already upgrade from version 11 to 12.");
                unregisterUserPresentReceiver(context);
                return;
            }

            // Any other action is ignored and the receiver stays registered.
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                InterceptionDbHelper dbHelper = new InterceptionDbHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ArrayList<CommonObject.CallInfo> queryResultList = query(context, db, "interception_calls");
                // The table is cleared only after the copy succeeds or when there was nothing to
                // copy. On failure the method returns early, keeping the rows and the receiver, so
                // the next unlock tries again.
                if (!queryResultList.isEmpty() && !saveInterceptedCalls(context, queryResultList)) {
                    Logger2.error(TAG, "upgrade database from version 11 to 12 failed, keep old data.");
                    return;
                }
                db.execSQL("delete from interception_calls");

                // commit writes the flag synchronously before unregistering, so a later
                // registerUserPresentReceiver call returns early.
                upgradePrefs.editor.putBoolean("has_upgrade", true);
                upgradePrefs.editor.commit();

                Logger2.info(TAG, "upgrade database from version 11 to 12 success!");
                unregisterUserPresentReceiver(context);
            }
        }
    }
}
