/*
 * Wraps the platform BlockedNumberContract provider to add, delete and read blocked numbers
 * through the application context. Each method logs the exceptions it catches and returns a
 * neutral value instead: false, the row count, the list read so far, or null.
 */
package harassment.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BlockedNumberContract;

import java.util.ArrayList;

import app.context2.SystemUtils;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import app.db.query.SelectionBuilder;
import query.SelectionFactory;
import stat.client.NorleLor;
import app.stat.StatParams;

/**
 * AOSP BlockedNumbersContract相关操作处理
 */
public final class AospBlockListContract {
    /**
     * BlockedNumbers uri
     */
    public static final Uri blockedNumbersUri = BlockedNumberContract.BlockedNumbers.CONTENT_URI;

    /**
     * 增加号码至Aosp黑名单库中
     * @param number 待增加的号码
     * @return 执行结果, true: 添加成功
     */
    public static boolean addBlockedNumber(String number) {
        // Null or empty numbers are rejected before any provider call.
        if (number == null || number.isEmpty()) {
            return false;
        }
        // Default message; each catch branch replaces it with its own.
        String errorMsg = "addBlockedNumber: Unknown exception.";
        try {
            // A number the platform already blocks counts as a failure, so false does not always
            // mean an error.
            if (BlockedNumberContract.isBlocked(SystemUtils.appContext, number)) {
                Logger2.error("AospBlockListContract", "addBlockedNumber: Phone number has been added.");
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, number);
            // Success means the provider returned a row uri; a null result gives false without
            // logging.
            return SystemUtils.appContext.getContentResolver().insert(blockedNumbersUri, values) != null;
        } catch (IllegalArgumentException e) {
            errorMsg = "addBlockedNumber: Wrong arguments.";
        } catch (IllegalStateException e) {
            errorMsg = "addBlockedNumber: Wrong state.";
        } catch (Exception e) {
            errorMsg = "addBlockedNumber: Unknown exception.";
        }
        Logger2.error("AospBlockListContract", errorMsg);
        return false;
    }

    /**
     * 删除Aosp的黑名单数据库中数据
     * @param number 待删除的号码
     * @return 删除的条目数
     */
    public static int deleteBlockedNumber(String number) {
        if (number == null || number.isEmpty()) {
            return 0;
        }
        String errorMsg = "deleteBlockedNumber: Unknown exception.";
        // The where clause and its arguments for the original-number column come from the
        // selection builder for this number.
        SelectionBuilder builder = SelectionFactory.create(number);
        String selection = builder.buildSelection(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER);
        String[] args = builder.buildArgs();
        int row = 0;
        try {
            row = SystemUtils.appContext.getContentResolver().delete(blockedNumbersUri, selection, args);
            // When nothing was deleted but the number still exists in the provider, a statistics
            // event records the row count.
            if (row < 1) {
                boolean isExist = DbBaseAdapter.isPhoneExist(SystemUtils.appContext, blockedNumbersUri, number, BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER);
                if (isExist) {
                    NorleLor.statEventValues(2256, StatParams.constructParams("OP", String.valueOf(row)));
                }
            }
            return row;
        } catch (IllegalArgumentException e) {
            errorMsg = "deleteBlockedNumber: Wrong arguments.";
        } catch (IllegalStateException e) {
            errorMsg = "deleteBlockedNumber: Wrong state.";
        } catch (Exception e) {
            errorMsg = "deleteBlockedNumber: Unknown exception.";
        }

        Logger2.error("AospBlockListContract", errorMsg);
        // Still 0 when the delete itself threw; if the existence check fails instead, this is the
        // delete's own result.
        return row;
    }

    /**
     * 获取Aosp的黑名单数据库的号码列表
     * @return 黑名单号码列表
     */
    public static ArrayList<String> getBlockedNumbers() {
        ArrayList<String> blockedNumbers = new ArrayList<>(64);
        String errorMsg = "getBlockedNumbers: Unknown exception.";
        // Try-with-resources closes the cursor on every path, including the early returns.
        try (Cursor cursor = SystemUtils.appContext.getContentResolver().query(blockedNumbersUri,
                new String[]{BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER}, null, null, null)) {
            // A null cursor yields an empty list rather than an error.
            if (cursor == null) {
                return blockedNumbers;
            }
            int index = cursor.getColumnIndex(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER);
            while (cursor.moveToNext()) {
                String number = cursor.getString(index);
                blockedNumbers.add(number);
            }
            return blockedNumbers;
        } catch (IllegalStateException e) {
            errorMsg = "getBlockedNumbers: Wrong state.";
        } catch (SecurityException e) {
            errorMsg = "getBlockedNumbers: Wrong arguments.";
        } catch (Exception e) {
            errorMsg = "getBlockedNumbers: Unknown exception.";
        }
        // On failure, the numbers read before the exception are still returned.
        Logger2.error("AospBlockListContract", errorMsg);
        return blockedNumbers;
    }

    /**
     * 根据uri获取Aosp黑名单库中的号码
     * @param blockedNumberUri 带id的黑名单uri
     * @return 号码, 获取失败时为null
     */
    public static String getBlockedNumberById(Uri blockedNumberUri) {
        String errorMsg = "getBlockedNumberById: Unknown exception.";
        String result = null;
        try {
            // The id is the last path segment. A negative value means the uri carries none, and a
            // non-numeric segment ends in the NumberFormatException branch.
            long id = ContentUris.parseId(blockedNumberUri);
            if (id < 0) {
                Logger2.error("AospBlockListContract", "getBlockedNumberById: Uri does not contain id.");
                return null;
            }
            try (Cursor cursor = SystemUtils.appContext.getContentResolver().query(blockedNumberUri,
                    new String[]{BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER},
                    null, null, null)) {
                // An empty cursor leaves result null.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER);
                    result = cursor.getString(index);
                }
            }
            return result;
        } catch (NumberFormatException e) {
            errorMsg = "getBlockedNumberById: Format error.";
        } catch (IllegalStateException e) {
            errorMsg = "getBlockedNumberById: Wrong state.";
        } catch (SecurityException e) {
            errorMsg = "getBlockedNumberById: Unknown exception.";
        }
        // Only the three caught exception types get here; any other exception reaches the caller.
        Logger2.error("AospBlockListContract", errorMsg);
        return result;
    }
}
