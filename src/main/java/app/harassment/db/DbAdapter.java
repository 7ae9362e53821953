/*
 * Reads and writes the data behind call and message interception. This covers call logs and
 * conversations read in batches of ten, plus the block list, trust list, keywords, rules and
 * intercepted calls and messages kept by the interception content provider. Every method is static
 * and works through the ContentResolver of a Context passed in by the caller. Most methods return
 * an empty list, 0 or -1 on a null context or a caught provider exception rather than throwing.
 * Number matching takes one of two selection paths: a contact key found by ContactLookupHelper, or
 * a selection built by SelectionFactory from the raw number. Inserting or deleting an intercepted
 * message also adjusts the per-entry counters in the block list through updateBlockListStats.
 */
package app.harassment.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;


import app.brain.util.BrainUtils;
import app.helper2.AppDataHelper;
import app.helper.SystemHelper;
import app.log2.Logger2;
import app.notification2.PhoneUtil;
import app.db.query.SelectionBuilder;
import query.SelectionFactory;
import rcs.feature.RcsFeatureEnabler;
import rcs.record.InterceptRecordDb;
import utils.ContactLookupHelper;
import app.utils.MmsIntentHelper;
import utils.PrefsHelper;
import app.utils.SystemManagerLog;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * <br/>Filename: app.harassment.db.DbAdapter</br>
 * <br/>Description: 通讯信息、黑名单、信任列表、磁盘数据交互</br>
 */
public final class DbAdapter extends InterceptionRecordBase {

    private static final String TAG = "DbAdapter";

    /**
     * Second log tag, used by getInterceptedMsgs, updateBlockListStats and the add-to-block-list
     * loops. The rest of the class logs under TAG.
     */
    private static final String BASE_TAG = "DbBaseAdapter";

    /**
     * Authority of the interception provider. ruleUri, CALLS_VIEW_URI, trustListUri and
     * numberLocationUri are all paths appended to it.
     */
    private static final String HARASSMENT_DB_URI =
        "content://com.hihonor.systemmanager.HarassmentInterceptionDBProvider";

    /**
     * Projection for getCallLogListInBatches. Column order does not matter because every index is
     * looked up by name.
     */
    public static final String[] CALL_LOG_COLUMNS = new String[]{
        CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.GEOCODED_LOCATION
    };

    /**
     * Projection for the conversation query used when RCS is off. The rows are handed to
     * DbBaseAdapter.parseSmsCursorData together with the canonical address map.
     */
    public static final String[] MESSAGE_COLUMNS =
        new String[]{"snippet", "snippet_cs", "recipient_ids", "date", "has_attachment"};
    /**
     * Id and address pairs that getCanonicalAddresses loads into an id-to-address map.
     */
    public static final String[] canonicalAddressColumns = new String[]{"_id", "address"};
    /**
     * Rule rows queried by getRuleState, matched on the name column.
     */
    public static final Uri ruleUri = Uri.withAppendedPath(Uri.parse(HARASSMENT_DB_URI), "interception_rules");
    private static final Uri CALLS_VIEW_URI = Uri.withAppendedPath(Uri.parse(HARASSMENT_DB_URI), "vCalls");
    /**
     * View read by getTrustList and getTrustListCount. addTrustList checks for duplicates and
     * inserts through DbBaseAdapter.whitelistUri instead.
     */
    public static final Uri trustListUri = Uri.withAppendedPath(Uri.parse(HARASSMENT_DB_URI), "vWhitelist");
    public static final Uri numberLocationUri = Uri.withAppendedPath(Uri.parse(HARASSMENT_DB_URI), "tbNumberLocation");
    /**
     * Table on a different provider authority than HARASSMENT_DB_URI.
     */
    private static final Uri PHONE_NUMBER_TABLE_URI = Uri.withAppendedPath(Uri.parse("content://com.hihonor.systemmanager.rainbow.rainbowprovider"), "phoneNumberTable");
    /**
     * Conversation threads read by getMsgListInBatches when RCS is off. The sort order "date DESC
     * LIMIT 10" caps each batch at ten threads.
     */
    public static final Uri conversationsUri = Uri.parse("content://mms-sms/conversations?simple=true");
    public static final Uri canonicalAddressesUri = Uri.parse("content://mms-sms/canonical-addresses");

    /**
     * 分批获取通话记录
     * @param lastDate  上一批记录中最早的时间,小于等于0时从最新的记录开始
     * @param context  Context
     * @return 返回获取的通话记录,出现异常时返回null
     */
    public static ArrayList getCallLogListInBatches(final long lastDate, Context context) {
        // Stays empty on a null context, an empty cursor or an IllegalStateException. A generic
        // exception makes the method return null instead, so callers must handle both empty and
        // null.
        ArrayList answers = new ArrayList(64);
        if (null != context) {
            ContentResolver contentResolver = context.getContentResolver();
            final Uri callsUri = CallLog.Calls.CONTENT_URI;
            // The value 10 is formatted into the subquery, and the sort order below repeats LIMIT
            // 10 as a literal, so both must change together.
            final int batchSize = 10;
            String whereClause;
            // First batch. The subquery groups calls by number, so each number contributes a
            // single row id. It orders by date newest first and keeps at most 10 ids, leaving out
            // rows whose type is 6.
            if (lastDate <= 0) {
                whereClause = String.format(Locale.ROOT,
                    "%1$s IN (SELECT %2$s FROM CALLS WHERE %3$s != 6 GROUP BY %4$s ORDER BY %5$s DESC LIMIT %6$d)",
                    CallLog.Calls._ID, CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.NUMBER, CallLog.Calls.DATE, batchSize);
            } else {
                // Later batches keep only calls strictly older than lastDate, which the caller
                // takes from the earliest entry of the previous batch. For example, lastDate =
                // 5000 selects rows with date < 5000, so the row dated 5000 is not returned again.
                whereClause = String.format(Locale.ROOT,
                    "%1$s IN (SELECT %2$s FROM CALLS WHERE %3$s<%4$d AND %5$s != 6 GROUP BY %6$s ORDER BY %7$s DESC LIMIT %8$d)",
                    CallLog.Calls._ID, CallLog.Calls._ID, CallLog.Calls.DATE, lastDate, CallLog.Calls.TYPE, CallLog.Calls.NUMBER, CallLog.Calls.DATE, batchSize);
            }
            // The sort order string carries LIMIT 10. This works only because the call log
            // provider places sortOrder verbatim at the end of its SQL.
            try (Cursor cursor = contentResolver.query(callsUri, CALL_LOG_COLUMNS, whereClause, null, "date DESC LIMIT 10")) {
                SystemManagerLog.print("getCallLogListInBatches", "读取通话记录");
                if (cursor != null && cursor.getCount() > 0) {
                    int indexOfNumber = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int columnIndexOfName = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int columnIndexOfTime = cursor.getColumnIndex(CallLog.Calls.DATE);
                    while (cursor.moveToNext()) {
                        String number = cursor.getString(indexOfNumber);
                        // Rows with an invalid number are skipped, so a batch can hold fewer than
                        // 10 entries even when more calls exist.
                        if (PhoneUtil.isInvalidNumberString(number)) {
                            continue;
                        }
                        // The geocoded location index is looked up again on every row, while the
                        // other three indexes are cached before the loop.
                        answers.add(new CommonObject.CallLogInfo(cursor.getString(columnIndexOfName), number, cursor.getLong(columnIndexOfTime),
                                cursor.getString(cursor.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION))));
                    }
                }
            } catch (IllegalStateException exception) {
                // Execution falls through to return answers, so the caller gets whatever rows were
                // read before the failure.
                Logger2.error(TAG, "getCallLogListInBatches: The state is illegal.");
            } catch (Exception exception) {
                Logger2.error(TAG, "getCallLogListInBatches: A Problem occurs.");
                // Any other exception, SecurityException included, makes the whole batch null
                // rather than partial.
                return null;
            }
        } else {
            Logger2.warn(TAG, "getCallLogListInBatches: Invalid context or batch size.");
        }
        return answers;
    }

    /**
     * 分批获取短信
     * @param lastDate  上一批记录中最早的时间,小于等于0时从最新的记录开始
     * @param context  Context
     * @return 返回获取的短信
     */
    public static ArrayList getMsgListInBatches(final long lastDate, Context context) {
        ArrayList answers = new ArrayList(64);
        if (null != context) {
            ContentResolver contentResolver = context.getContentResolver();
            // Declared outside the try because it can come from either of two sources. It is
            // closed in the finally block, not by try-with-resources.
            Cursor cursor = null;
            String whereClause = null;
            // Only the conversation query uses this clause, and CallLog.Calls.DATE is simply the
            // string "date". When lastDate <= 0 the selection stays null and the newest 10 threads
            // are returned.
            if (lastDate > 0) {
                whereClause = String.format(Locale.ROOT, " %1$s<%2$d ", CallLog.Calls.DATE, lastDate);
            }
            try {
                SystemManagerLog.print("getMsgListInBatchesNew", "读取短信数据");
                // The RCS path passes lastDate straight to InterceptRecordDb.queryRecords and
                // ignores whereClause.
                if (RcsFeatureEnabler.isRcsEnabled()) {
                    cursor = InterceptRecordDb.queryRecords(lastDate, context);
                } else {
                    cursor = contentResolver.query(conversationsUri, MESSAGE_COLUMNS, whereClause, null, "date DESC LIMIT 10");
                }
                if (cursor != null && cursor.getCount() > 0) {
                    // The map is loaded once per batch, and only when the cursor has rows.
                    Hashtable<Integer, String> book = getCanonicalAddresses(context);
                    // An empty canonical-address table ends the batch with an empty list on the
                    // non-RCS path.
                    if (book.isEmpty() && !RcsFeatureEnabler.isRcsEnabled()) {
                        return answers;
                    }
                    // isRcsEnabled is checked again here. RCS rows already carry address and body,
                    // while conversation rows go to parseSmsCursorData with the address map.
                    if (RcsFeatureEnabler.isRcsEnabled()) {
                        loadRcsMessages(context, cursor, answers);
                    } else {
                        Logger2.info(TAG, "Group message count: ", cursor.getCount());
                        DbBaseAdapter.parseSmsCursorData(context, answers, cursor, book);
                    }
                }
            } catch (SecurityException exception) {
                Logger2.error(TAG, "getMsgListInBatchesNew: Some security problem occurs.");
            } catch (Exception exception) {
                Logger2.error(TAG, "getMsgListInBatchesNew: A Problem occurs.");
            } finally {
                AppDataHelper.closeCursor(cursor);
            }
        } else {
            Logger2.warn(TAG, "getMsgListInBatchesNew: Invalid context or batch size.");
        }
        return answers;
    }

    /**
     * Appends one SmsInfo per remaining cursor row, reading date, address and body by column name
     * and looking the sender name up in the phone book. The cursor is advanced with moveToNext and
     * is not closed here; getMsgListInBatches closes it. Nothing is read when context is null.
     */
    public static void loadRcsMessages(Context context, Cursor cursor, ArrayList answers) {
        if (context != null) {
            String address;
            String body;
            int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
            int addrIndex = cursor.getColumnIndex("address");
            int bodyIndex = cursor.getColumnIndex("body");
            Logger2.info(TAG, "doRcsMessageList: Date index: ", dateIndex, ", Address index: ", addrIndex, ", Body: ", bodyIndex);
            while (cursor.moveToNext()) {
                long value = cursor.getLong(dateIndex);
                address = cursor.getString(addrIndex);
                body = cursor.getString(bodyIndex);
                // One phone book lookup per row, so batch cost grows with the row count.
                String name = DbBaseAdapter.getContactNameFromPhoneBook(context, address);
                answers.add(new CommonObject.SmsInfo(name, address, body, value, false));
            }
            // The logged count is the size of the whole list, which includes anything the caller
            // had already added.
            Logger2.info(TAG, "doRcsMessageList: Msg count: ", answers.size());
        } else {
            Logger2.debug(TAG, "doRcsMessageList: The context or cursor or the list of SMS information is invalid.");
        }
    }

    /**
     * 从canonical-addresses表获取ADDRESS数据
     * @param mContext context
     * @return 返回获取的数据
     */
    public static Hashtable<Integer, String> getCanonicalAddresses(Context mContext) {
        // Hashtable rejects null values. A row with a null address therefore throws
        // NullPointerException, and the catch-all below turns that into returning the entries read
        // so far.
        Hashtable<Integer, String> book = new Hashtable<>(64);  // 64:容量

        try (Cursor cursor = mContext.getContentResolver().query(canonicalAddressesUri, canonicalAddressColumns, null, null, null)) {
            // A null or empty cursor yields an empty map. getMsgListInBatches treats that as the
            // end of a non-RCS batch.
            if (cursor == null || cursor.getCount() <= 0) {
                return book;
            } else {
                Logger2.info(TAG, "canonical-addresses count: ", cursor.getCount());
                int addressIndex = cursor.getColumnIndex("address");
                int idIndex = cursor.getColumnIndex("_id");
                while (cursor.moveToNext()) {
                    String address = cursor.getString(addressIndex);
                    int id = cursor.getInt(idIndex);
                    // Rows with the same id overwrite each other, so the last row read wins.
                    book.put(id, address);
                }
            }
        } catch (IllegalStateException exception) {
            Logger2.error(TAG, "getAddressFromCanonicalAddressesTable: The state is illegal.");
        } catch (Exception exception) {
            Logger2.error(TAG, "getAddressFromCanonicalAddressesTable: A Problem occurs.");
        }
        return book;
    }

    /**
     * 获取所有的黑名单
     *
     * @param context 上下文
     * @return 返回所有的黑名单
     */
    public static ArrayList getBlockList(final Context context) {
        // Capacity 64 is only an initial size. The list grows to hold every block-list row.
        final ArrayList temps = new ArrayList(64);
        if (context == null) {
            Logger2.warn(TAG, "getBlockList: Context is null.");
            return temps;
        }
        String[] columns = {
            "_id", "phone",
            "name", "interception_call_count",
            "interception_msg_count", "location",
            "operator", "option",
            "type"
        };
        // Only IllegalStateException is caught, so a SecurityException from this query reaches the
        // caller.
        try (Cursor cursor = context.getContentResolver()
            .query(DbBaseAdapter.blacklistUri, columns, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                final int idColumn = cursor.getColumnIndex("_id");
                final int numberColumn = cursor.getColumnIndex("phone");
                final int nameColumn = cursor.getColumnIndex("name");
                final int numberCountColumn = cursor.getColumnIndex("interception_call_count");
                final int msgCountColumn = cursor.getColumnIndex("interception_msg_count");
                final int locationColumn = cursor.getColumnIndex("location");
                final int operatorColumn = cursor.getColumnIndex("operator");
                final int optionColumn = cursor.getColumnIndex("option");
                final int typeColumn = cursor.getColumnIndex("type");
                while (cursor.moveToNext()) {
                    final int id = cursor.getInt(idColumn);
                    final String number = cursor.getString(numberColumn);
                    final String name = cursor.getString(nameColumn);
                    final int numberCount = cursor.getInt(numberCountColumn);
                    final int msgCount = cursor.getInt(msgCountColumn);
                    final String location = cursor.getString(locationColumn);
                    final String operator = cursor.getString(operatorColumn);
                    final int filterOption = cursor.getInt(optionColumn);
                    final int type = cursor.getInt(typeColumn);

                    // location and operator are wrapped into a NumberLocationInfo for each entry.
                    temps.add(
                        new CommonObject.BlacklistInfo(id, number, name,
                            numberCount, msgCount, filterOption, type,
                            new NumberLocationInfo(location, operator)));
                }
            }
        } catch (IllegalStateException exception) {
            Logger2.error(TAG, "getBlockList: The state is illegal.");
        }
        return temps;
    }

    /**
     * 获取黑名单中的号码
     *
     * @param context 上下文
     * @return List<String>
     */
    public static List<String> getBlockListedPhones(Context context) {
        if (context == null) {
            Logger2.warn(TAG, "getBlockListedPhones: Context is null.");
            // Collections.emptyList is immutable, so callers must not add to the result in this
            // case.
            return Collections.emptyList();
        }
        // Reads the phone column through interceptionBlacklistUri, while getBlockList reads
        // DbBaseAdapter.blacklistUri.
        return DbBaseAdapter.getPhoneListFromUri(context, DbBaseAdapter.interceptionBlacklistUri);
    }

    /**
     * 获取拦截短信
     *
     * @param context     上下文
     * @param phoneNumber 手机号
     * @return List<Message>
     */
    public static List<CommonObject.MessageInfo> getInterceptedMsgs(final Context context,
        String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            Logger2.warn(TAG, "getInterceptedMsgsByFuzzyPhone: Context or phoneNumber is null.");
            return Collections.emptyList();
        }
        final List<CommonObject.MessageInfo> interceptedMessageList = new ArrayList<>(64);
        // The formatted number is used only to reject bad input and to look up a contact key. The
        // SelectionFactory branch below is given the raw phoneNumber.
        String formattedPhone = PhoneUtil.formatPhoneNumber(phoneNumber);
        if (TextUtils.isEmpty(formattedPhone)) {
            Logger2.warn(BASE_TAG, "getInterceptedMsgs: Invalid phone number.");
            return interceptedMessageList;
        }
        String selection;
        String[] selectionArgs;
        boolean fuzzyMatch = false;
        // With a contact key, rows are matched by suffix. For example, a key of 5550100 matches a
        // stored phone of 0105550100, and fuzzyMatch tells the parser that such loose matches are
        // in the cursor.
        final String contactKey = ContactLookupHelper.findContactKey(context, formattedPhone);
        if (!TextUtils.isEmpty(contactKey)) {
            fuzzyMatch = true;
            selection = "phone like ?";
            selectionArgs = new String[]{"%" + contactKey};
        } else {
            // Without a contact key, the selection and its arguments come from SelectionFactory
            // built on the unformatted number.
            final SelectionBuilder selectionBuilder = SelectionFactory.create(phoneNumber);
            selection = selectionBuilder.buildSelection("phone");
            selectionArgs = selectionBuilder.buildArgs();
        }
        String[] columns = {
            "_id", "phone", "name",
            "body", "date",
            "sub_id", "exp_date",
            "size", "pdu",
            "type", "location",
            "operator"
        };
        // Preset to the security message so that the empty SecurityException catch still logs a
        // meaningful line below.
        String errorMessage = "getInterceptedMsgsByFuzzyPhone: A security problem occurs.";
        try (Cursor cursor = context.getContentResolver()
            .query(DbBaseAdapter.messagesUri, columns, selection, selectionArgs, "date desc")) {
            if (cursor != null && cursor.getCount() > 0) {
                // The cast is valid because interceptedMessageList was created as an ArrayList.
                // The parser fills it in date-descending order.
                DbBaseAdapter.parseMessageCursorFiltered(context, (ArrayList) interceptedMessageList, fuzzyMatch, cursor);
            }
            // The normal path returns here, so the error log below runs only after one of the
            // catch blocks.
            return interceptedMessageList;
        } catch (IllegalStateException exception) {
            errorMessage = "getInterceptedMsgsByFuzzyPhone: The state is illegal.";
        } catch (SecurityException exception) {
            // no code
        }
        Logger2.error(BASE_TAG, errorMessage);

        return interceptedMessageList;
    }

    /**
     * 查询是否有拦截内容
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean hasInterceptedContent(Context context) {
        if (context == null) {
            Logger2.warn(TAG, "hasInterceptedContent: Invalid context.");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Selects only call-log rows whose type is CallLog.Calls.BLOCKED_TYPE.
        String[] selectionArgs = new String[]{String.valueOf(CallLog.Calls.BLOCKED_TYPE)};
        int callCount = 0;
        int messageCount = 0;
        String errorMessage = "hasInterceptedContent: A security problem occurs.";
        // Both cursors are opened in one try-with-resources, so the message query runs even when
        // blocked calls exist, and both cursors are closed on exit.
        try (Cursor callLogCursor = contentResolver
            .query(CallLog.Calls.CONTENT_URI, null, "type = ?", selectionArgs, null);
            Cursor messageCursor = contentResolver
                .query(DbBaseAdapter.interceptionMessagesUri, null, null, null, null)) {
            // Counts are kept in locals declared outside the try so the fallback return below can
            // still use them.
            callCount = AppDataHelper.isCursorEmpty(callLogCursor) ? 0 : callLogCursor.getCount();
            messageCount = AppDataHelper.isCursorEmpty(messageCursor) ? 0 : messageCursor.getCount();
            return callCount != 0 || messageCount != 0;
        } catch (IllegalStateException exception) {
            errorMessage = "hasInterceptedContent: The state is illegal.";
        } catch (SecurityException exception) {
            //no code
        }
        Logger2.error(TAG, errorMessage);
        // After an exception, any count already assigned still counts. For example, callCount = 2
        // set before a failure gives true.
        return callCount != 0 || messageCount != 0;
    }

    /**
     * 获取拦截通话列表
     *
     * @param context 上下文
     * @return ArrayList
     */
    public static ArrayList getInterceptedCalls(Context context) {
        ArrayList interceptedCallList = new ArrayList(64);
        if (context == null) {
            Logger2.warn(TAG, "getInterceptedCalls: Context is null.");
            return interceptedCallList;
        }
        String[] columns = {
            CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
            CallLog.Calls.DATE, CallLog.Calls.PHONE_ACCOUNT_ID,
            "block_reason", "block_type",
            "mark_count", "location",
            CallLog.Calls.GEOCODED_LOCATION
        };
        String[] selectionArgs = new String[]{String.valueOf(CallLog.Calls.BLOCKED_TYPE)};
        ContentResolver contentResolver = context.getContentResolver();
        // The block list is read before the call log and passed to the parser, even when no
        // blocked calls turn up.
        ArrayList blockList = getBlockList(context);
        String errorMessage = "getInterceptedCalls: A security problem occurs.";
        try (Cursor callLogCursor = contentResolver
            .query(CallLog.Calls.CONTENT_URI, columns, "type=?", selectionArgs, "date desc")) {
            if (callLogCursor != null && callLogCursor.getCount() > 0) {
                DbBaseAdapter.parseCallCursorData(contentResolver, callLogCursor, interceptedCallList, blockList);
            }
            return interceptedCallList;
        } catch (IllegalStateException exception) {
            errorMessage = "getInterceptedCalls: The state is illegal.";
        } catch (SecurityException exception) {
            // no code
        }
        Logger2.error(TAG, errorMessage);
        return interceptedCallList;
    }

    /**
     * check拦截结果
     *
     * @param context     上下文
     * @param notifyType  int
     * @param phoneNumber 手机号
     * @return int
     */
    public static int checkMatchBlockList(Context context, int notifyType, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            Logger2.warn(TAG, "checkMatchBlockList: Invalid context or phone number.");
            // Returns 0 for a match and -1 otherwise, and -1 also for invalid input.
            return -1;
        }
        String formattedPhone = PhoneUtil.formatPhoneNumber(phoneNumber);
        if (TextUtils.isEmpty(formattedPhone)) {
            Logger2.warn(TAG, "checkMatchBlockList: Formatted phone number is empty.");
            return -1;
        }
        // With notifyType 0 the option bits are not checked, and the raw number is looked up
        // through isInBlockList.
        if (notifyType == 0) {
            return isInBlockList(context, phoneNumber);
        }
        // The stored option is treated as a bitmask, with -1 meaning no matching row. For example,
        // option 3 and notifyType 2 give 3 & 2 = 2, so the method returns 0. Because -1 has every
        // bit set, the second test is what rules it out.
        final int optionValue = getMatchedBlockListOption(context, formattedPhone);
        if ((optionValue & notifyType) != 0 && optionValue != -1) {
            return 0;
        }
        // 按号码前缀匹配黑名单
        if (!TextUtils.isEmpty(formattedPhone) && !DbBaseAdapter.isHeaderMatchSkipped(context, formattedPhone)) {
            List<CommonObject.BlacklistInfo> headerMatches =
                DbBaseAdapter.getBlacklistMatchingHeader(context, formattedPhone);
            if (!BrainUtils.isNullOrEmpty(headerMatches)) {
                int headerMatchSize = headerMatches.size();
                for (int i = 0; i < headerMatchSize; i++) {
                    CommonObject.BlacklistInfo blacklistInfo = headerMatches.get(i);
                    // An entry counts only when both its prefix matches the number and its option
                    // covers notifyType.
                    if (blacklistInfo.isMatchHeader(formattedPhone) && blacklistInfo.isMatchOption(notifyType)) {
                        return 0;
                    }
                }
                // A non-empty prefix list with no hit gives the same -1 as the final return.
                return -1;
            }
        }
        return -1;
    }

    /**
     * 添加拦截短信
     *
     * @param context  上下文
     * @param messageInfo Message
     */
    public static void addInterceptedMsg(Context context, CommonObject.MessageInfo messageInfo) {
        if (context == null) {
            Logger2.warn(TAG, "addInterceptedMsg:Invalid context or interceptedMsg.");
            return;
        }
        ContentResolver mContentResolver = context.getContentResolver();
        // Inserted rows feed getUnreadMsgCount and hasInterceptedContent.
        mContentResolver.insert(DbBaseAdapter.interceptionMessagesUri, messageInfo.getAsContentValues());
        // blockType 0 increments interception_msg_count on every matching block-list entry. It
        // runs regardless of what insert returned.
        updateBlockListStats(context, 0, messageInfo.getPhoneNumber());

    }

    public static void addInterceptedSmsMsg(Context context, CommonObject.SmsMsgInfo messageInfo) {

        if (context == null || messageInfo == null) {
            Logger2.warn(TAG, "addInterceptedMsg:The context or the intercepted message information is invalid.");
            return;
        }
        ContentResolver mContentResolver = context.getContentResolver();
        // Same insert-then-count sequence as addInterceptedMsg, but for SmsMsgInfo, and with a
        // null check on the message.
        mContentResolver.insert(DbBaseAdapter.interceptionMessagesUri, messageInfo.getAsContentValues());
        updateBlockListStats(context, 0, messageInfo.getPhoneNumber());

    }

    /**
     * 根据短信_id删除拦截短信
     *
     * @param context  上下文
     * @param messageInfo Message
     */
    public static void deleteInterceptedMsg(Context context, CommonObject.MessageInfo messageInfo) {
        if (context == null || messageInfo == null) {
            Logger2.debug(TAG, "deleteInterceptedMsg: The context or message information is invalid.");
        } else {
            String[] id = messageInfo.getIdAsSqlSelectionArgs();
            // Deletes by _id only, using the id that the message object formats as selection
            // arguments.
            int deleteMsgNum = context.getContentResolver().delete(DbBaseAdapter.interceptionMessagesUri, "_id = ?", id);
            // Counters drop only when a row was actually deleted, so deleting the same message
            // twice lowers interception_msg_count once.
            if (deleteMsgNum > 0) {
                updateBlockListStats(context, 4, messageInfo.getPhoneNumber());
                // For msgType 1, and only when SystemHelper.isNotOptb156 returns false, the MMS
                // provider is also called with method deleteMmsExtraInfo and the message
                // serialized into the Bundle.
                if (messageInfo.getMsgType() == 1 && !SystemHelper.isNotOptb156()) {
                    Bundle args = new Bundle();
                    args.putSerializable("message_info", messageInfo);
                    Bundle bundle = MmsIntentHelper.callMmsProvider(context, "deleteMmsExtraInfo", args);
                    if (bundle != null) {
                        bundle.getBoolean("success");
                    }
                }
            }
        }
    }

    /**
     * 获取白名单列表
     *
     * @param context 上下文
     * @return ArrayList
     */
    public static ArrayList getTrustList(Context context) {
        ArrayList trustList = new ArrayList(64);
        if (context == null) {
            Logger2.warn(TAG, "getTrustList: Context is null.");
            return trustList;
        }
        String[] columns = {
            "_id", "phone",
            "name",
            "location", "operator"
        };
        String errorMessage = "getTrustList: A security problem occurs.";
        // Reads from the vWhitelist view. Each row becomes a WhitelistInfo with its location and
        // operator.
        try (Cursor trustListTemp = context.getContentResolver()
            .query(trustListUri, columns, null, null, null)) {
            if (trustListTemp != null && trustListTemp.getCount() > 0) {
                final int idColumn = trustListTemp.getColumnIndex("_id");
                final int numberColumn = trustListTemp.getColumnIndex("phone");
                final int nameColumn = trustListTemp.getColumnIndex("name");
                final int locationColumn = trustListTemp.getColumnIndex("location");
                final int operatorColumn = trustListTemp.getColumnIndex("operator");
                while (trustListTemp.moveToNext()) {
                    final int id = trustListTemp.getInt(idColumn);
                    final String number = trustListTemp.getString(numberColumn);
                    final String name = trustListTemp.getString(nameColumn);
                    final String location = trustListTemp.getString(locationColumn);
                    final String operator = trustListTemp.getString(operatorColumn);

                    trustList.add(
                        new CommonObject.WhitelistInfo(id, number, name,
                            new NumberLocationInfo(location, operator)));
                }
            }
            // Returning from inside the try means the error log below runs only on a caught
            // exception.
            return trustList;
        } catch (IllegalStateException e) {
            errorMessage = "getTrustList: The state is illegal.";
        } catch (SecurityException e) {
            // do nothing
        }
        Logger2.error(TAG, errorMessage);
        return trustList;
    }

    /**
     * 添加信任列表
     *
     * @param context     上下文
     * @param phoneNumber 手机号
     * @param name        String
     * @return int
     */
    public static int addTrustList(Context context, String phoneNumber, String name) {
        // Formatting happens before the context check, so invalid input of either kind returns -1.
        String formattedPhone = PhoneUtil.formatPhoneNumber(phoneNumber);
        if (context == null || TextUtils.isEmpty(formattedPhone)) {
            Logger2.warn(TAG, "addTrustList: The context or phone number that formatted by the method is invalid.");
            return -1;
        }
        // With a contact key, the stored name becomes the contact's name from ContactLookupHelper
        // and the stored phone becomes the key itself, matching the getColumnSelection(null)
        // lookup.
        final String contactKey = ContactLookupHelper.findContactKey(context, formattedPhone);
        String temp_name = name;
        String selection;
        String[] selectionArgs;
        if (!TextUtils.isEmpty(contactKey)) {
            temp_name = ContactLookupHelper.findContactName(context, contactKey);
            selection = ContactLookupHelper.getColumnSelection(null);
            selectionArgs = new String[]{contactKey};
            formattedPhone = contactKey;
        } else {
            // Without a key, the duplicate check uses a SelectionFactory selection on the raw
            // number, while the insert stores the formatted number.
            SelectionBuilder selectionBuilder = SelectionFactory.create(phoneNumber);
            selection = selectionBuilder.buildSelection("phone");
            selectionArgs = selectionBuilder.buildArgs();
        }
        // Result codes: -2 if the number is already present, -1 on failure, otherwise the new row
        // id.
        try (Cursor cursor = context.getContentResolver().query(DbBaseAdapter.whitelistUri, new String[] {"phone"}, selection, selectionArgs, null)) {
            if (!AppDataHelper.isCursorEmpty(cursor)) {
                // 号码已在信任列表中
                return -2;
            }
        } catch (IllegalStateException exception) {
            Logger2.error(TAG, "addTrustList: The state is illegal.");
        } catch (SecurityException exception) {
            Logger2.error(TAG, "addTrustList: A security problem occurs.");
        }
        // Also reached when the duplicate query threw, because both catch blocks only log.
        ContentValues values = new ContentValues();
        values.put("phone", formattedPhone);
        values.put("name", temp_name);
        ContentResolver contentResolver = context.getContentResolver();
        Uri insertedUri = contentResolver.insert(DbBaseAdapter.whitelistUri, values);
        // A null Uri, or one equal to the bare table Uri (no id appended), counts as a failed
        // insert.
        if (insertedUri == null || insertedUri.toString().equals(DbBaseAdapter.whitelistUri.toString())) {
            Logger2.warn(TAG, "addTrustList: Failed to add the phone number to trust list.");
            return -1;
        } else {
            try {
                // The appended row id is the return value, narrowed to int. For example, a Uri
                // ending in /17 returns 17.
                return (int) ContentUris.parseId(insertedUri);
            } catch (NumberFormatException exception) {
                Logger2.error(TAG, "addTrustList: Failed to format the phone number.");
                return -1;
            }
        }
    }

    /**
     * 查询未读的拦截通话数量
     *
     * @param context 上下文
     * @return int
     */
    public static int getUnreadCallCount(Context context) {
        int count = 0;
        if (context == null) {
            Logger2.warn(TAG, "getUnreadCallCount: Context is null.");
            return 0;
        }


        ContentResolver mContentResolver = context.getContentResolver();
        // Last time the intercepted calls were viewed, read from preferences. Only calls dated
        // after it are fetched.
        long theLastWatchCallTime = PrefsHelper.getLongPref(context, "theLastWatchCallTime");
        final String[] arrayOfStrings = new String[] {String.valueOf(theLastWatchCallTime)};
        String errorMessage = "getUnreadCallCount: A security problem occurs.";
        try (Cursor cursor = mContentResolver.query(
            CallLog.Calls.CONTENT_URI,
            new String[]{CallLog.Calls.TYPE, CallLog.Calls.DATE},
            "date>?", arrayOfStrings, null)) {
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            // Blocked calls are counted on the client side. For example, with a stored time of
            // 1000, rows (1200, blocked) and (1300, incoming) give 1.
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)) == CallLog.Calls.BLOCKED_TYPE) {
                    count++;
                }
            }
            return count;
        } catch (IllegalStateException e) {
            errorMessage = "getUnreadCallCount: The state is illegal.";
        } catch (SecurityException e) {
            // do nothing
        }
        Logger2.error(TAG, errorMessage);
        return count;
    }

    /**
     * 查询未读的拦截短信数量
     *
     * @param context 上下文
     * @return int
     */
    public static int getUnreadMsgCount(Context context) {
        int count = 0;
        if (context == null) {
            Logger2.warn(TAG, "getUnreadMsgCount: Context is null.");
            return 0;
        }
        ContentResolver mContentResolver = context.getContentResolver();
        // Reads the message key theLastWatchMessageTime despite the variable name. Every
        // intercepted message newer than it counts as unread.
        final long theLastWatchCallTime =
            PrefsHelper.getLongPref(context, "theLastWatchMessageTime");
        final String[] arrayOfStrings = new String[] {String.valueOf(theLastWatchCallTime)};
        String errorMessage = "getUnreadMsgCount: A security problem occurs.";
        try (Cursor cursor = mContentResolver
            .query(DbBaseAdapter.interceptionMessagesUri, new String[] {"date"},
                "date>?", arrayOfStrings, null)) {
            // No per-row filtering is needed because the provider query already limits rows to
            // date > stored time.
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
            return count;
        } catch (IllegalStateException exception) {
            errorMessage = "getUnreadMsgCount: The state is illegal.";
        } catch (SecurityException exception) {
            // do nothing
        }
        Logger2.error(TAG, errorMessage);
        return count;
    }

    /**
     * 获取白名单列表中联系人个数
     *
     * @param context 上下文
     * @return int
     */
    public static int getTrustListCount(Context context) {
        if (context == null) {
            Logger2.warn(TAG, "getTrustListCount: Context is null.");
            return 0;
        }
        String[] columns = new String[] { "_id" };
        String errorMessage = "getTrustListCount: A problem occurs.";
        try (Cursor cursor = context
            .getContentResolver().query(trustListUri, columns, null, null, null)) {
            // Any non-null cursor gives its row count, which can be 0.
            if (cursor != null) {
                return cursor.getCount();
            }
            Logger2.error(TAG, "getTrustListCount: Cursor is null.");
            return 0;
        } catch (IllegalStateException e) {
            errorMessage = "getTrustListCount: The state is illegal.";
        } catch (Exception e) {
            // do nothing
        }
        Logger2.error(TAG, errorMessage);
        return 0;
    }

    /**
     * 从黑名单删除联系人
     *
     * @param context 上下文
     * @param phone   String
     * @return int
     */
    public static int deleteBlockList(Context context, String phone) {
        if (context == null) {
            Logger2.warn(TAG, "deleteBlockList: Context is null.");
            return 0;
        } else {
            // Passes on the count from DbBaseAdapter.deleteFromUriByPhoneNumber. A null context
            // gives 0, meaning nothing deleted.
            return DbBaseAdapter.deleteFromUriByPhoneNumber(context, DbBaseAdapter.interceptionBlacklistUri, phone);
        }
    }

    /**
     * Loads every keyword row as a KeywordsInfo, skipping null or empty keywords. Any failure
     * returns the entries read before it.
     */
    public static ArrayList getKeywordsList(Context mContext) {
        ArrayList keywords = new ArrayList(64);
        if (mContext == null) {
            Logger2.warn(TAG, "getKeywordsList: Invalid context.");
            return keywords;
        }
        String[] keywordsProjection = {"_id", "keyword"};
        try (Cursor cursor = mContext.getContentResolver().query(DbBaseAdapter.keywordsUri, keywordsProjection, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                final int idColumn = cursor.getColumnIndex("_id");
                final int keywordColumn = cursor.getColumnIndex("keyword");
                while (cursor.moveToNext()) {
                    final int id = cursor.getInt(idColumn);
                    final String keyword = cursor.getString(keywordColumn);
                    if (TextUtils.isEmpty(keyword)) {
                        continue;
                    }
                    keywords.add(new CommonObject.KeywordsInfo(id, keyword));
                }
            }
        } catch (IllegalStateException exception) {
            Logger2.error(TAG, "getKeywordsList: The state is illegal.");
        } catch (Exception exception) {
            Logger2.error(TAG, "getKeywordsList: A Problem occurs.");
        }
        return keywords;
    }

    /**
     * Returns the option of the first type-0 block-list row matching the number, or -1 when none
     * matches or the query fails. There is no null check on context, so callers must pass a valid
     * one, as checkMatchBlockList does.
     */
    public static int getMatchedBlockListOption(Context context, String phoneNumber) {
        final String[] columns = {"option"};
        final String contactKey = ContactLookupHelper.findContactKey(context, phoneNumber);
        String[] selectionArgs;
        String selection;
        if (TextUtils.isEmpty(contactKey)) {
            SelectionBuilder selectionBuilder = SelectionFactory.create(phoneNumber);
            selection = selectionBuilder
                .buildSelection("phone", "type");
            // The extra argument "0" fills the type condition, the same filter that isInBlockList
            // and updateBlockListStats use.
            selectionArgs = selectionBuilder.buildArgs(String.valueOf(0));
        } else {
            selection = ContactLookupHelper.getColumnSelection("type");
            selectionArgs = ContactLookupHelper.getColumnArgs(contactKey, String.valueOf(0));
        }
        int option = -1;
        String errorMessage = "getMatchedBlockListOption: A security problem occurs.";
        try (Cursor cursor = context.getContentResolver().query(DbBaseAdapter.blacklistUri, columns, selection, selectionArgs, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read, so when several rows match, the provider's
                // row order decides the option.
                if (cursor.moveToNext()) {
                    // Index 0 is safe because the projection has exactly one column.
                    option = cursor.getInt(0);
                }
            }
            return option;
        } catch (IllegalStateException illegalStateException) {
            errorMessage = "getMatchedBlockListOption: The state is illegal.";
        } catch (SecurityException securityException) {
            //no code
        }
        Logger2.error(TAG, errorMessage);
        return option;
    }

    /**
     * 更新黑名单中的拦截次数
     *
     * @param context     上下文
     * @param blockType   0:拦截短信 1:拦截通话 3:删除通话 4:删除短信
     * @param phoneNumber 手机号
     */
    public static void updateBlockListStats(Context context, int blockType, String phoneNumber) {
        // blockType codes follow the method doc: 0 and 1 raise the message or call counter, 3 and
        // 4 lower it.
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            Logger2.warn(BASE_TAG, "updateBlockListStatInfo: Context or phone number is empty.");
            return;
        }

        String[] selectionArgs;
        String selection;
        // Chooses the contact key selection when a key exists, otherwise a SelectionFactory
        // selection, both restricted to type 0.
        String contactKey = ContactLookupHelper.findContactKey(context, phoneNumber);
        if (!TextUtils.isEmpty(contactKey)) {
            Logger2.debug(BASE_TAG, "This is hotlineNumber.");
            selection = ContactLookupHelper.getColumnSelection("type");
            selectionArgs = ContactLookupHelper.getColumnArgs(contactKey, String.valueOf(0));
        } else {
            SelectionBuilder selectionBuilder = SelectionFactory.create(phoneNumber);
            selection = selectionBuilder.buildSelection("phone", "type");
            selectionArgs = selectionBuilder.buildArgs(String.valueOf(0));
        }

        String[] columns = new String[] {
            "_id", "phone",
            "name", "interception_call_count",
            "interception_msg_count", "option",
            "type"
        };
        List<CommonObject.BlacklistInfo> blackListInfos;
        // Collects exact matches and then prefix matches. Every entry in the combined list gets
        // its own update.
        blackListInfos = DbBaseAdapter.queryBlockList(context, selection, columns, selectionArgs);
        blackListInfos.addAll(DbBaseAdapter.getBlacklistMatchingHeader(context, phoneNumber));
        if (!BrainUtils.isNullOrEmpty(blackListInfos)) {
            int blackListInfoSize = blackListInfos.size();
            for (int i = 0; i < blackListInfoSize; i++) {
                CommonObject.BlacklistInfo blacklistInfo = blackListInfos.get(i);
                // Counts come from the rows just read, and the new value is written back by _id.
                // Each update is therefore a read followed by a separate write.
                int callCount = blacklistInfo.getCallCount();
                int messageCount = blacklistInfo.getMsgCount();
                ContentValues values = new ContentValues();
                switch (blockType) {
                    case 1:
                        values.put("interception_call_count", callCount + 1);
                        break;
                    case 0:
                        values.put("interception_msg_count", messageCount + 1);
                        break;
                    case 3:
                        // Decrements never go below zero. For example, callCount 0 with blockType
                        // 3 writes 0, while callCount 5 writes 4.
                        values.put("interception_call_count", Math.max(callCount - 1, 0));
                        break;
                    case 4:
                        values.put("interception_msg_count", Math.max(messageCount - 1, 0));
                        break;
                    default:
                        break;
                }
                // Unknown blockType values leave values empty, so no update is issued.
                if (values.size() > 0) {
                    String[] args = new String[]{String.valueOf(blacklistInfo.getId())};
                    context.getContentResolver().update(DbBaseAdapter.interceptionBlacklistUri, values, "_id = ?", args);
                }
            }
        }
    }

    /**
     * Walks the list from last to first, adding each String number to the block list. A number on
     * the trust list is removed from it first, and skipped if that delete removes nothing. Returns
     * how many addToBlockList calls returned 0 or more.
     */
    public static int addPhonesToBlockList(Context context, ArrayList phoneList) {
        int addCount = 0;
        if (context == null || phoneList == null || phoneList.size() <= 0) {
            Logger2.warn(BASE_TAG, "addPhonesToBlockList: Invalid list.");
            return addCount;
        }
        for (int i = phoneList.size() - 1; i >= 0; i--) {
            String phone = (String) phoneList.get(i);
            if (DbBaseAdapter.isInTrustList(context, phone)
                && !(DbBaseAdapter.deleteTrustList(context, phone) > 0)) {
                continue;
            }
            if (DbBaseAdapter.addToBlockList(context, phone, "") >= 0) {
                addCount++;
            }
        }
        return addCount;
    }

    /**
     * Same flow as addPhonesToBlockList for ContactInfo items, also passing the contact name.
     * contacts must be non-null, because only its size is checked.
     */
    public static int addContactsToBlockList(Context context, ArrayList contacts) {
        int addCount = 0;
        if (context == null || contacts.size() <= 0) {
            Logger2.warn(BASE_TAG, "addContactsToBlockList: Invalid list.");
            return addCount;
        }
        for (int i = contacts.size() - 1; i >= 0; i--) {
            CommonObject.ContactInfo contact = (CommonObject.ContactInfo) contacts.get(i);
            String phone = contact.getPhoneNumber();
            if (DbBaseAdapter.isInTrustList(context, phone)
                && !(DbBaseAdapter.deleteTrustList(context, phone) > 0)) {
                continue;
            }
            if (DbBaseAdapter.addToBlockList(context, contact.getPhoneNumber(), contact.getName()) >= 0) {
                addCount++;
            }
        }
        return addCount;
    }

    /**
     * 查询规则插入状态
     *
     * @param context  上下文
     * @param ruleName String
     * @return int
     */
    public static int getRuleState(Context context, String ruleName) {
        if (context == null || TextUtils.isEmpty(ruleName)) {
            Logger2.error(TAG, "getRuleState: Context or ruleName is null.");
            // 1 is the result for invalid input, for a missing rule row and after a caught
            // exception.
            return 1;
        }
        final String ruleStateColumn = "state";
        String[] columns = new String[] {ruleStateColumn};
        String selection = "name = ?";
        String[] selectionArgs = new String[]{ruleName};
        String errorMessage = "getRuleState: A security problem occurs.";
        int state = 1;
        try (Cursor cursor = context.getContentResolver().query(ruleUri, columns, selection, selectionArgs, null)) {
            if (!AppDataHelper.isCursorEmpty(cursor)) {
                // When several rules share the name, only the first row's state is read.
                cursor.moveToNext();
                state = cursor.getInt(cursor.getColumnIndex(ruleStateColumn));
            }
            return state;
        } catch (IllegalStateException exception) {
            errorMessage = "getRuleState: The state is illegal.";
        } catch (SecurityException exception) {
            // no code
        }
        Logger2.error(TAG, errorMessage);
        return state;
    }

    /**
     * With a contact key, returns the contact name from ContactLookupHelper rather than the
     * block-list name, with null mapped to "". Otherwise returns the name of the first row
     * matching the number, "" when none matches, or the stored value, which can itself be null.
     */
    public static String getNameFromBlockList(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            Logger2.warn(TAG, "getNameFromBlockList: Invalid context or phone number.");
            return "";
        }

        String formattedPhone = ContactLookupHelper.findContactKey(context, number);
        if (!TextUtils.isEmpty(formattedPhone)) {
            String nameBeforeStrip = ContactLookupHelper.findContactName(context, formattedPhone);
            return nameBeforeStrip == null ? "" : nameBeforeStrip;
        }
        final String[] columns = new String[] {"name"};
        final SelectionBuilder selectionBuilder = SelectionFactory.create(number);
        String selection = selectionBuilder.buildSelection("phone");
        String[] selectionArgs = selectionBuilder.buildArgs();
        String errorMessage = "getNameFromBlockList: A security problem occurs.";
        String name = "";
        try (Cursor nameCursor = context.getContentResolver().query(DbBaseAdapter.interceptionBlacklistUri, columns, selection, selectionArgs, null)) {
            if (!AppDataHelper.isCursorEmpty(nameCursor)) {
                nameCursor.moveToNext();
                name = nameCursor.getString(nameCursor.getColumnIndex("name"));
            }
            return name;
        } catch (IllegalStateException exception) {
            errorMessage = "getNameFromBlockList: The state is illegal.";
        } catch (SecurityException exception) {
            //no code
        }
        Logger2.error(TAG, errorMessage);
        return name;
    }

    /**
     * Returns 0 when any type-0 block-list row matches the number, by contact key or by
     * SelectionFactory selection. Returns -1 for no match, invalid input or a caught exception.
     */
    public static int isInBlockList(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            Logger2.warn(TAG, "isInBlockList: Invalid context or phone number.");
            return -1;
        }
        String[] columns = new String[] {"_id"};
        String contactKey = ContactLookupHelper.findContactKey(context, number);
        String[] selectionArgs;
        String selection;
        if (TextUtils.isEmpty(contactKey)) {
            SelectionBuilder selectionBuilder = SelectionFactory.create(number);
            selection = selectionBuilder.buildSelection("phone", "type");
            selectionArgs = selectionBuilder.buildArgs(String.valueOf(0));
        } else {
            selection = ContactLookupHelper.getColumnSelection("type");
            selectionArgs = ContactLookupHelper.getColumnArgs(contactKey, String.valueOf(0));
        }
        String errorMessage = "isInBlockList: A security problem occurs.";
        try (Cursor cursor = context.getContentResolver().query(DbBaseAdapter.blacklistUri, columns, selection, selectionArgs, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                return 0;
            }
            return -1;
        } catch (IllegalStateException exception) {
            errorMessage = "isInBlockList: The state is illegal.";
        } catch (SecurityException exception) {
            // no code
        }
        Logger2.error(TAG, errorMessage);
        return -1;
    }
}
