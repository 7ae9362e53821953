package app.harassment.db;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;


import app.brain.util.BrainUtils;
import app.db.query.SelectionBuilder;
import query.SelectionFactory;
import app.helper.LogUtil;
import app.helper2.AppDataHelper;
import rcs.record.InterceptRecordDb;
import app.log2.Logger2;
import app.notification2.PhoneUtil;
import app.security.mapper.ResultMapper;
import app.stat.StatParams;
import utils.ContactLookupHelper;
import app.concurrent.HsmExecutor;
import app.utils.InterceptNotifier;
import app.utils.MmsIntentHelper;
import app.utils.SystemManagerLog;
import harassment.list.AospBlockListContract;
import rcs.data.RcsData.RcsInfo;
import rcs.feature.RcsFeatureEnabler;
import stat.client.NorleLor;

import com.hihonor.android.telephony.CallerInfoHW;
import com.hihonor.harassmentinterception.common.BlockReasonInfo;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.BlacklistContactQueryColumn;
import com.hihonor.harassmentinterception.common.CommonObject.BlacklistInfo;
import com.hihonor.harassmentinterception.common.CommonObject.CallInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ContactQueryColumn;
import com.hihonor.harassmentinterception.common.CommonObject.MessageInfo;
import com.hihonor.harassmentinterception.common.CommonObject.SmsInfo;
import com.hihonor.harassmentinterception.common.CommonObject.SmsMsgInfo;
import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class DbBaseAdapter {

    private static final String TAG = "DbBaseAdapter";

    private static final String TAG_RCS = "RcsDbAdapter";

    /**
     * Every provider URI below is this authority plus one table or view path, so all block, trust,
     * keyword and message reads and writes go to the same provider.
     */
    private static final String AUTHORITY = "com.hihonor.systemmanager.HarassmentInterceptionDBProvider";

    public static final Uri whitelistUri = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), "tbWhitelist");

    public static final InterceptRecordDb lock = new InterceptRecordDb();

    public static final Uri keywordsUri = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), "tbKeywordsTable");

    public static final Uri blacklistUri = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), "vBlacklist");

    public static final Uri messagesUri = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), "vMessages");

    public static final Uri interceptionMessagesUri = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), "interception_messages");

    public static final Uri interceptionBlacklistUri = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), "interception_blacklist");

    /**
     * Keyed by Uri, so a lookup succeeds only for a URI equal to one of the constants registered
     * in the static block; any other URI makes getContactInfoFromUri return an empty list and
     * updateContactInfoByUri return -1.
     */
    public static final HashMap columnInfoMap = new HashMap<>(64);

    /**
     * Projection shared by the PhoneLookup queries in getContactNameFromPhoneBook and isContact.
     */
    public static final String[] contactProjection = new String[]{"_id", "display_name", "number"};

    static {
        Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), "interception_calls");
        // Registers the column layouts that getContactInfoFromUri and updateContactInfoByUri read;
        // these three URIs are the only ones those two methods accept.
        columnInfoMap.put(interceptionMessagesUri, new CommonObject.ContactQueryColumn("_id", "name", "phone"));
        columnInfoMap.put(interceptionBlacklistUri, new CommonObject.ContactQueryColumn("_id", "name", "phone"));
        columnInfoMap.put(whitelistUri, new CommonObject.BlacklistContactQueryColumn("_id", "name", "phone"));
    }

    /**
     * Blocks with option 3, type 0 and platform sync enabled, and returns only the first slot of
     * addBlockListEx's result: the row id, or -1 on any failure or when the entry already had that
     * option.
     */
    public static int addToBlockList(Context context, String phone, String name) {
        return addBlockListEx(context, new BlockRequest(phone, name, 3, 0, false))[0];
    }

    /**
     * Returns {rowId, interceptedCallCount, interceptedMsgCount, updatedFlag}; rowId stays -1 on
     * failure, and updatedFlag is 1 only when an existing row's option was changed. Inserts made
     * through addBlockListInner come back with updatedFlag 0.
     */
    public static int[] addBlockListEx(Context context, BlockRequest request) {
        int invalidParam = 1;
        int failRet = -1;
        // Starts as the failure result, so each early return below reports rowId -1 and zero
        // counts.
        int[] ret = new int[]{failRet, 0, 0, 0};
        if (context != null) {
            invalidParam = 0;
        } else {
            Logger2.error(TAG, "addBlockListEx: The parameter is invalid or context is null.");
        }
        if (invalidParam != 0) {
            return ret;
        }

        // Overwrites the caller's request.phone with the formatted number, so addBlockListInner
        // and the caller both see the formatted value afterwards.
        String formatNum = PhoneUtil.formatPhoneNumber(request.phone);
        request.phone = formatNum;
        if (TextUtils.isEmpty(formatNum)) {
            invalidParam = 1;
            Logger2.error(TAG, "addBlockListEx: The phone number that get by format method is invalid.");
        }
        if (invalidParam != 0) {
            return ret;
        }

        String selectionString;
        String[] selectionArgs;
        int type = request.type;
        // Type 0 entries may be stored under a contact key rather than a number, so the lookup
        // selection must match however addBlockListInner stored the row; other types are stored
        // and matched by the exact formatted number.
        if (type == 0) {
            String contactKey = ContactLookupHelper.findContactKey(context, formatNum);
            if (!TextUtils.isEmpty(contactKey)) {
                selectionString = ContactLookupHelper.getColumnSelection("type");
                selectionArgs = ContactLookupHelper.getColumnArgs(contactKey, String.valueOf(type));
            } else {
                SelectionBuilder selectionBuilder = SelectionFactory.create(formatNum);
                selectionString = selectionBuilder.buildSelection("phone", "type");
                selectionArgs = selectionBuilder.buildArgs(String.valueOf(type));
            }
        } else {
            selectionArgs = new String[]{
                    formatNum,
                    String.valueOf(type)
            };
            selectionString = "phone = ? AND type = ?";
        }
        // Converted once here so it can be compared with the option value stored in the existing
        // row.
        int option = InterceptNotifier.toOptionValue(request.option);
        try {
            Cursor cursor = null;
            // A lookup query that throws leaves cursor null, which sends the request down the
            // insert path below rather than failing.
            try {
                cursor = context.getContentResolver().query(interceptionBlacklistUri,
                        new String[]{"_id", "option"}, selectionString, selectionArgs, null);
            } catch (IllegalStateException e) {
                Logger2.warn(TAG, "getCursorData: The state is illegal.");
            } catch (SecurityException e) {
                Logger2.warn(TAG, "getCursorData: A security problem occurs.");
            }
            //phone is already exists, try update it instead of
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    boolean checkOption;
                    // A row counted but unreadable is treated as already matching, so nothing is
                    // updated and the failure result is returned.
                    if (!cursor.moveToNext()) {
                        checkOption = true;
                        Logger2.info(TAG, "checkOption: Fail to read db, skip.");
                    } else {
                        // When the stored option already equals the requested one, no update runs
                        // and the result keeps rowId -1 even though the entry exists.
                        checkOption = cursor.getInt(cursor.getColumnIndex("option")) == option;
                        if (checkOption) {
                            Logger2.info(TAG, "checkOption: Already exists.");
                        }
                    }
                    // The update is attempted only when the option differs; the row id and fresh
                    // counts are filled in only when at least one row was updated.
                    if (!checkOption && updateBlockListOption(context, formatNum, option, type) > 0) {
                        int column_index = cursor.getInt(cursor.getColumnIndex("_id"));
                        int[] callAndMsgCount = getInterceptedCallAndMsgCountInner(context, type, formatNum);
                        ret[0] = column_index;
                        ret[1] = callAndMsgCount[0];
                        ret[2] = callAndMsgCount[1];
                        ret[3] = 1;
                    } else {
                        Logger2.info(TAG, "addBlockListEx: Failed to update.");
                    }
                } else {
                    // No matching row, so a new entry is inserted; the cursor is still closed by
                    // the finally block before this result is returned.
                    return addBlockListInner(context, request);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return ret;
        } catch (IllegalStateException e) {
            Logger2.warn(TAG, "addBlockListEx : The state is illegal.");
            return ret;
        } catch (SecurityException e) {
            Logger2.warn(TAG, "addBlockListEx : A security problem occurs.");
            return ret;
        }
    }

    /**
     * Inserts one block-list row and returns {rowId, interceptedCallCount, interceptedMsgCount,
     * 0}, with rowId -1 when the insert result cannot be turned into an id. Expects request.phone
     * to be formatted already, as addBlockListEx leaves it.
     */
    public static int[] addBlockListInner(Context context, BlockRequest request) {
        String phone = request.phone;
        String name = request.name;
        int type = request.type;
        ContentValues insertValues = new ContentValues();
        String contactName = null;
        // When the number resolves to a contact key, the key is stored as the phone column and the
        // contact's name replaces the supplied name; the counts below are also computed against
        // the key.
        String contactKey = ContactLookupHelper.findContactKey(context, phone);
        if (!TextUtils.isEmpty(contactKey)) {
            contactName = ContactLookupHelper.findContactName(context, contactKey);
            phone = contactKey;
        } else {
            contactName = name;
        }
        int[] callAndMsgCount = getInterceptedCallAndMsgCountInner(context, type, phone);
        int defaultOption = InterceptNotifier.toOptionValue(request.option);
        insertValues.put("phone", phone);
        insertValues.put("name", contactName);
        insertValues.put("option", defaultOption);
        insertValues.put("type", type);
        insertValues.put("interception_call_count", callAndMsgCount[0]);
        insertValues.put("interception_msg_count", callAndMsgCount[1]);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = interceptionBlacklistUri;
        Uri ret = contentResolver.insert(uri, insertValues);
        Uri aospUri = AospBlockListContract.blockedNumbersUri;
        boolean isMms = type == 0;
        // Platform blocked-number sync happens only for type 0 and only when the request does not
        // set skipSync. It runs before the insert result is checked and does not depend on it.
        if (isMms && !request.skipSync) {
            AospBlockListContract.addBlockedNumber(phone);
        }
        int[] intCounts = {-1, 0, 0, 0};
        // The provider returned nothing, or the bare table URI with no id appended, so no row id
        // can be read.
        if (ret == null || ret.toString().equals(uri.toString())) {
            Logger2.error(TAG, "addBlockListInner: The uri of block list is null or the uri of ret equals to block list's uri.");
        } else {
            try {
                // parseId reads the last path segment, e.g. ".../interception_blacklist/42" gives
                // 42; a non-numeric segment leaves -1 but the counts are still filled in.
                intCounts[0] = (int) ContentUris.parseId(ret);
            } catch (NumberFormatException e) {
                Logger2.warn(TAG, "addBlockListInner: Add failed, parseId failed.");
            }
            intCounts[1] = callAndMsgCount[0];
            intCounts[2] = callAndMsgCount[1];
        }
        return intCounts;
    }

    /**
     * Writes an intercepted message back to the system message store. Message type 0 goes to the
     * SMS inbox unless RCS handling claims it, type 1 is handed to MmsIntentHelper, and any other
     * type returns false. Returns false for null arguments.
     */
    public static boolean addMessageToSystemInbox(Context context,
                                                  CommonObject.MessageInfo msgInfo) {
        boolean msgResult = false;
        if (context == null || msgInfo == null) {
            Logger2.error(TAG, "addMsgToSystemInbox: Context or msg is null.");
            return false;
        } else {
            switch (msgInfo.getMsgType()) {
                case 0: // SMS
                    // A null translation ends the SMS case with msgResult still false.
                    CommonObject.SmsMsgInfo smsMsgInfo = CommonObject.MessageInfo.translateFromMessageWithReason(msgInfo);
                    if (smsMsgInfo == null) {
                        Logger2.error(TAG, "addMsgToSms: Context or msg is null.");
                    } else {
                        InterceptNotifier.prepare(context);
                        boolean isRcsRestore = false;

                        // The RCS record is looked up by the message's phone number and date, so
                        // the intercepted copy must keep both unchanged for this lookup to find
                        // it.
                        if(RcsFeatureEnabler.isRcsEnabled() == true){
                            RcsInfo rcsInfo = InterceptRecordDb.queryRcsInfo(smsMsgInfo.getPhoneNumber(), smsMsgInfo.getDate(), context);
                            // Only the low four bits pick the branch; e.g. a stored type of 0x23
                            // gives realType 3, while the full type value is still sent in the
                            // broadcast extras.
                            int realType = (rcsInfo.getType()) & 0x000F;
                            Logger2.logValues(TAG_RCS, "getFileRcsColumns: type: ", realType, ", msg type: ", rcsInfo.getType());
                            // Every RCS type other than 0 is handled here and not written to the SMS inbox
                            switch (realType) {
                                case 0:
                                    break;
                                // Rebuilds the message from the stored record: peer number, body
                                // and date from the SMS info, plus the stored PDU as UTF-8 text
                                // when present, the type, id and block reason. The broadcast only
                                // reaches receivers holding the RCS chat permission.
                                case 3:
                                {
                                    isRcsRestore = true;
                                    Intent restoreIntent = new Intent();
                                    restoreIntent.setAction("com.hihonor.cassrcs.service.restore");
                                    restoreIntent.putExtra("msg_peer_num", smsMsgInfo.getPhoneNumber());
                                    restoreIntent.putExtra("msg_body", smsMsgInfo.getBody());
                                    restoreIntent.putExtra("msg_date", smsMsgInfo.getDate());
                                    byte[] jsonPDU = rcsInfo.getPdu();
                                    if (jsonPDU != null) {
                                        restoreIntent.putExtra("json_pdu", new String(rcsInfo.getPdu(), StandardCharsets.UTF_8));
                                    }
                                    restoreIntent.putExtra("msg_type", rcsInfo.getType());
                                    restoreIntent.putExtra("msg_id", rcsInfo.getId());
                                    restoreIntent.putExtra("msg_block_reason", rcsInfo.getBlockReason());
                                    context.sendBroadcast(restoreIntent, "org.gsma.joyn.RCS_USE_CHAT");
                                    break;
                                }
                                // Sends only the type, id and group name, under a different action
                                // from case 3 and with the same receiver permission.
                                case 1:
                                {
                                    isRcsRestore = true;
                                    Intent restoreIntent = new Intent();
                                    restoreIntent.setAction("com.hihonor.rcs.service.restore");
                                    restoreIntent.putExtra("message_type", rcsInfo.getType());
                                    restoreIntent.putExtra("message_id", rcsInfo.getId());
                                    restoreIntent.putExtra("group_message_name", rcsInfo.getGroupName());
                                    context.sendBroadcast(restoreIntent, "org.gsma.joyn.RCS_USE_CHAT");
                                    break;
                                }
                                // Marked as restored with no broadcast and no inbox write, so the
                                // method still reports success for these types.
                                case 2:
                                case 4:
                                {
                                    isRcsRestore = true;
                                    break;
                                }
                                // Unrecognised types are also marked as restored, which keeps them
                                // out of the SMS inbox while the method still returns true.
                                default:
                                {
                                    isRcsRestore = true;
                                    Logger2.error(TAG_RCS, "isRcsSpecificType: Unknown message type to restore.");
                                    break;
                                }
                            }
                        }

                        // Reached when RCS is disabled or the low four bits are 0; the message is
                        // inserted into the system SMS inbox as an ordinary SMS.
                        if (!isRcsRestore) {
                            Uri uri;

                            String logMessage = "addMsgToSMS: Insert message to SMS Db failed.";
                            try {
                                SystemManagerLog.print("addMsgToSms", "\u4fee\u6539\u77ed\u4fe1\u6570\u636e");
                                // Values are built with "sub_id" as the subscription column name,
                                // and every exception from the insert returns false.
                                uri = context.getContentResolver().insert(
                                        Telephony.Sms.Inbox.CONTENT_URI,
                                        smsMsgInfo.getAsSysSmsContentValues("sub_id")
                                );
                            } catch (IllegalStateException e) {
                                Logger2.warn(TAG, "addMsgToSms: Fail to insert message to SMS Db.");
                                return false;
                            } catch (Exception e) {
                                Logger2.warn(TAG, logMessage);
                                return false;
                            }
                            // A null result, or the bare inbox URI with no row id, means no row
                            // was inserted.
                            if (uri == null || uri.equals(Telephony.Sms.Inbox.CONTENT_URI)) {
                                Logger2.error(TAG, "addMsgToSms: Fail to insert message to SMS Db.");
                                return false;
                            }

                            if (Uri.withAppendedPath(Telephony.Sms.Inbox.CONTENT_URI, "0").compareTo(uri) == 0) {
                                logMessage = "addMsgToSms: Fail to insert message to SMS Db, Permission denied.";
                                Logger2.warn(TAG, logMessage);
                                return false;
                            }
                            Logger2.info(TAG, "addMsgToSms: Succeeds.");
                        }
                        msgResult = true;
                    }
                    break;
                case 1: // MMS
                    String body = msgInfo.getBody();
                    // An empty body selects writeMmsToInbox and a non-empty one restoreMms; either
                    // result is returned directly without touching msgResult.
                    if (TextUtils.isEmpty(body))
                    {
                        return MmsIntentHelper.writeMmsToInbox(context, msgInfo);
                    } else
                    {
                        return MmsIntentHelper.restoreMms(context, msgInfo);
                    }
                default:
                    break;
            }
            return msgResult;
        }
    }

    /**
     * Deletes the rows of uri that match phoneNumber. A contact key is used as the selection only when a
     * row with exactly that key exists in uri. Otherwise the number is matched through
     * SelectionBuilder, and the number itself is kept for the AOSP deletion below.
     */
    public static int deleteFromUriByPhoneNumber(Context context, Uri uri, String phoneNumber) {
        if (context == null
                || TextUtils.isEmpty("phone")
                || TextUtils.isEmpty(phoneNumber)) {
            Logger2.error(TAG, "deleteFromUriByPhoneNumber: Invalid params.");
            return 0;
        } else if (uri == null) {
            return 0;
        } else {
            // Resets the factory before this call builds a selection, as isInTrustList also does
            // before its lookup.
            SelectionFactory.reset();
            String contactKey = ContactLookupHelper.findContactKey(context, phoneNumber);
            String[] selectionArgs = null;
            String contactSelection;
            // The key path requires a row stored under exactly that key; otherwise the number is
            // matched through SelectionBuilder even if it does resolve to a key.
            if (TextUtils.isEmpty(contactKey) || !isHotlinePhoneExist(context, uri, contactKey)) {
                SelectionBuilder builder = SelectionFactory.create(phoneNumber);
                contactSelection = builder.buildSelection(
                        "phone"
                );
                selectionArgs = builder.buildArgs();
                contactKey = phoneNumber;
            } else {
                contactSelection = ContactLookupHelper.getColumnSelection(null);
                selectionArgs = new String[]{contactKey};
            }
            int deleteNumber = context.getContentResolver().delete(uri, contactSelection, selectionArgs);
            // Deleting nothing from the block list while isPhoneExist still finds a row under this
            // number records a statistics event with the deleted count.
            if (deleteNumber < 1 && interceptionBlacklistUri.equals(uri)
                    && isPhoneExist(context, uri, phoneNumber, "phone")) {
                NorleLor.statEventValues(2255,
                        StatParams.constructParams("OP", String.valueOf(deleteNumber)));
            }
            // Platform sync runs only for the block-list URI and only when a row was deleted; it
            // receives the formatted key or, on the number path, the formatted number.
            if (deleteNumber > 0 && interceptionBlacklistUri.equals(uri)) {
                int isSuccess = AospBlockListContract.deleteBlockedNumber(PhoneUtil.formatPhoneNumber(contactKey));
                Logger2.logValues(TAG, "deleteFromUriByPhoneNumber: Delete aosp nb data, res: ", isSuccess);
            }
            return deleteNumber;
        }
    }

    /**
     * Removes trust-list rows for the number through the same key-or-number matching and returns
     * the count deleted, 0 for a null context.
     */
    public static int deleteTrustList(Context context, String phoneNumber) {
        if (context == null) {
            Logger2.error(TAG, "deleteTrustList: Context is null.");
            return 0;
        }
        return deleteFromUriByPhoneNumber(context, whitelistUri, phoneNumber);
    }

    /**
     * Returns one ContactInfo per row with id, phone and name read through the URI's registered
     * column layout; the URI must be one of the keys in columnInfoMap.
     */
    public static ArrayList getContactInfoFromUri(Context context, Uri uri) {
        ArrayList ret = new ArrayList(64);
        if (uri == null) {
            Logger2.error(TAG, "getContactInfoFromUri: Fail to get contact column info.");
            return ret;
        }
        // Projection, selection, arguments and column indexes all come from this descriptor, so
        // the query shape depends entirely on which URI was passed.
        CommonObject.ContactQueryColumn columnInfo = (CommonObject.ContactQueryColumn) columnInfoMap.get(uri);
        if (columnInfo == null) {
            Logger2.warn(TAG, "getContactInfoFromUri, columnInfo is null!");
            return ret;
        }
        String[] sqlQueryProjection = columnInfo.getSqlQueryProjection();
        String querySelection = columnInfo.getQuerySelection();
        String[] querySelectionArgs = columnInfo.getQuerySelectionArgs();
        String logInfo = "getContactInfoFromUri: A Problem occurs.";
        try {
            Cursor cursor = context.getContentResolver().query(uri, sqlQueryProjection, querySelection, querySelectionArgs, null);
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int id_index = columnInfo.getIdColIndexFromCursor(cursor);
                        int name_index = columnInfo.getNameColIndexFromCursor(cursor);
                        int phone_index = columnInfo.getPhoneColIndexFromCursor(cursor);
                        // An exception part-way through leaves the rows already read in ret, so
                        // the caller can receive a partial list.
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(id_index);
                            String name = cursor.getString(name_index);
                            String phone = cursor.getString(phone_index);
                            ret.add(new CommonObject.ContactInfo(id, phone, name));
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return ret;
        } catch (IllegalStateException e) {
            logInfo = LogUtil.newBuilder("getContactInfoFromUri: The state is illegal.").append(e.getMessage()).toString();
        } catch (Exception e) {
        }
        Logger2.info(TAG, logInfo);
        return ret;
    }

    /**
     * Returns the display name of the first PhoneLookup match, or "" for a null context, an empty
     * phone, no match, a null cursor or any query error.
     */
    public static String getContactNameFromPhoneBook(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return "";
        }
        SystemManagerLog.print("getContactNameFromPhoneBook", "\u8bfb\u53d6\u7535\u8bdd\u672c\u6570\u636e");

        // PhoneLookup filters by the appended number, so the match follows the contacts provider's
        // own number comparison rather than an exact string match.
        Uri.Builder uriBuilder = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon();
        uriBuilder.appendPath(phone);
        Uri phoneLookupUri = uriBuilder.build();
        String errorMsg = "getContactNameFromPhoneBook: A Problem occurs.";
        try {
            Cursor cursor = context.getContentResolver().query(phoneLookupUri, contactProjection, null, null, null);

            if (cursor == null) {
                return "";
            }
            String name;
            try {
                if (cursor.getCount() <= 0) {
                    return "";
                }
                cursor.moveToPosition(0);
                int columnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
            return name;
        } catch (IllegalStateException e) {
            errorMsg = "getContactNameFromPhoneBook: The state is illegal.";
        } catch (Exception e) {}
        Logger2.warn(TAG, errorMsg);
        return "";
    }

    /**
     * Counts rows whose "phone" value resolves to a contact key, skipping empty values. It
     * advances the cursor from its current position to the end, so it needs a cursor that has not
     * been moved yet; it does not close it.
     */
    public static int countMatchedContacts(Context context, Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("phone");
        int count = 0;
        while (cursor.moveToNext()) {
            String phone = cursor.getString(columnIndex);
            if (!TextUtils.isEmpty(phone)) {
                String contactKey = ContactLookupHelper.findContactKey(context, phone);
                if (!TextUtils.isEmpty(contactKey)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns {callCount, msgCount}: call-log rows and intercepted-message rows for the number,
     * with {0, 0} for a null context, an empty phone or a failed query. The same selection
     * arguments are used for both queries, so both selections must take the same placeholders.
     */
    public static int[] getInterceptedCallAndMsgCountInner(
            Context context, int type, String phone) {
        int count = 0;
        int[] ret = new int[]{0, 0};
        if (context == null || TextUtils.isEmpty(phone)) {
            Logger2.error(TAG, "getInterceptedCallAndMsgCountInner: Invalid phone number.");
            return ret;
        }
        String callSelection;
        String smsSelection;
        String[] selectionArgs;
        ContentResolver resolver = context.getContentResolver();
        String[] callProjection = new String[]{
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER
        };
        String[] smsProjection = new String[]{
                "_id",
                "phone"
        };
        boolean isPhoneMatchCount = false;
        // Type 0 uses the contact key when one exists and otherwise a SelectionBuilder match; any
        // other type uses prefix matching on the number.
        if (type == 0) {
            String contactKey = ContactLookupHelper.findContactKey(context, phone);
            if (TextUtils.isEmpty(contactKey)) {
                SelectionBuilder selectionBuilder = SelectionFactory.create(phone);
                callSelection = selectionBuilder.buildSelection(
                        CallLog.Calls.NUMBER
                );
                smsSelection = selectionBuilder.buildSelection(
                        "phone"
                );
                selectionArgs = selectionBuilder.buildArgs();
            } else {
                // Rows found by the suffix match below are not counted directly; each is recounted
                // through countMatchedContacts, so only rows whose number again resolves to a
                // contact key add to the total.
                isPhoneMatchCount = true;
                Logger2.info(TAG, "getInterceptedCallAndMsgCountInner: This is hotlineNumber.");
                // A leading "%" makes this a suffix match: key K matches any stored number ending
                // in K.
                selectionArgs = new String[]{"%" + contactKey};
                callSelection = CallLog.Calls.NUMBER + " like ?";
                smsSelection = "phone like ?";
            }
        } else {
            // For a stripped number R the arguments are "+86R%" and "R%", so stored numbers
            // beginning with R with or without that prefix are both counted, as are longer numbers
            // that start with the same digits.
            String rawPhone = PhoneUtil.stripChinaCode(phone);
            selectionArgs = new String[]{
                    "+86" + rawPhone + "%",
                    rawPhone + "%"
            };
            callSelection = CallLog.Calls.NUMBER + " like ? OR " + CallLog.Calls.NUMBER + " like ?";
            smsSelection = "phone like ? OR phone like ?";
        }
        try {
            // The call-log query can throw SecurityException, e.g. without call-log read
            // permission; any exception here leaves both counts 0, since ret is filled only after
            // both queries return.
            Cursor callCursor = resolver.query(
                    CallLog.Calls.CONTENT_URI, callProjection, callSelection, selectionArgs, null
            );
            try {
                Cursor msgCursor = resolver.query(
                        interceptionMessagesUri, smsProjection, smsSelection, selectionArgs, null
                );
                try {
                    if (callCursor != null) {
                        // The call cursor is finished before the message cursor is counted, so
                        // both counts are stored in their own slot of ret.
                        if (isPhoneMatchCount) {
                            count = countMatchedContacts(context, callCursor);
                        } else {
                            count = callCursor.getCount();
                        }
                        ret[0] = count;
                    }

                    if (msgCursor != null) {
                        if (isPhoneMatchCount) {
                            count = countMatchedContacts(context, msgCursor);
                        } else {
                            count = msgCursor.getCount();
                        }
                        ret[1] = count;
                    }
                } finally {
                    if (msgCursor != null) {
                        msgCursor.close();
                    }
                }
            } finally {
                if (callCursor != null) {
                    callCursor.close();
                }
            }
        } catch (IllegalStateException e) {
            Logger2.warn(TAG, "getInterceptedCallAndMsgCountInner: The state is illegal.");
        } catch (SecurityException e) {
            Logger2.warn(TAG, "getInterceptedCallAndMsgCountInner: A security problem occurs.");
        }
        return ret;
    }

    /**
     * Returns every row of the messages view, newest first, as SmsMsgInfo objects carrying block
     * reasons; the list is empty for a null context or when nothing is stored.
     */
    public static ArrayList getInterceptedMsgs(Context context) {
        ArrayList ret = new ArrayList(64);
        if (context == null) {
            Logger2.error(TAG, "getInterceptedMsgs: Context is null.");
        } else {
            String[] projection = new String[]{
                    "_id",
                    "phone",
                    "name",
                    "body",
                    "date",
                    "sub_id",
                    "exp_date",
                    "size",
                    "pdu",
                    "type",
                    "block_reason",
                    "location",
                    "operator"
            };
            // The default text is logged only for SQLiteBlobTooBigException, whose handler leaves
            // it unchanged; rows parsed before any exception remain in the returned list.
            String errorMsg = "getInterceptedMsgs: Row exceeds CursorWindow size.";
            try {
                Cursor cursor = context.getContentResolver().query(messagesUri, projection, null, null, "date desc");
                try {
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            parseBlockedMessageCursor(cursor, ret);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return ret;
            } catch (IllegalStateException e) {
                errorMsg = "getInterceptedMsgs: The state is illegal.";
            } catch (SecurityException e) {
                errorMsg = "getInterceptedMsgs: A security problem occurs.";
            } catch (SQLiteBlobTooBigException e) {
            }
            Logger2.warn(TAG, errorMsg);
        }
        return ret;
    }

    /**
     * A service hotline is matched by its hotline key, never by a number-header entry.
     */
    public static boolean isHeaderMatchSkipped(Context context, String phone) {
        return !TextUtils.isEmpty(ContactLookupHelper.findContactKey(context, phone));
    }

    /**
     * Returns the type 1 block-list entries that match the header. For a null context or empty
     * header it returns an immutable empty list, so callers must not add to or remove from the
     * result.
     */
    public static List<CommonObject.BlacklistInfo> getBlacklistMatchingHeader(Context context, String header) {
        List blockList = Collections.emptyList();
        if (context == null || TextUtils.isEmpty(header)) {
            return blockList;
        }
        String[] projection = new String[]{
                "_id",
                "phone",
                "interception_call_count",
                "interception_msg_count",
                "option",
                "type"
        };
        // Type 1 rows are loaded in full and filtered in memory with isMatchHeader rather than in
        // SQL.
        String selection = "type= ?";
        String[] selectionArgs = new String[]{String.valueOf(1)};
        blockList = queryBlockList(
                context, selection, projection, selectionArgs
        );
        // Removal through the iterator works because queryBlockList returns a mutable ArrayList.
        if (!BrainUtils.isNullOrEmpty(blockList)) {
            for (Iterator iterator = blockList.iterator(); iterator.hasNext(); ) {
                if (!((CommonObject.BlacklistInfo) iterator.next()).isMatchHeader(header)) {
                    iterator.remove();
                }
            }
        }
        return blockList;
    }

    /**
     * Returns the "phone" value of every row of type 0 in uri, in provider order; null values are
     * added as they are.
     */
    public static ArrayList getPhoneListFromUri(Context context, Uri uri) {
        ArrayList list = new ArrayList(64);
        if (context == null || uri == null) {
            return list;
        }
        String[] projection = new String[]{
                "phone"
        };
        String[] selectionArgs = new String[]{String.valueOf(0)};
        String selection = "type = ?";
        String errorMsg = "getPhoneListFromUri: A security problem occurs.";
        try {
            Cursor cursor = context.getContentResolver().query(
                    uri, projection, selection, selectionArgs, null);
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int column_index = cursor.getColumnIndex("phone");
                        while (cursor.moveToNext()) {
                            list.add(cursor.getString(column_index));
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        } catch (IllegalStateException e) {
            errorMsg = "getPhoneListFromUri: The state is illegal.";
        } catch (SecurityException e) {
        }
        Logger2.warn(TAG, errorMsg);
        return list;
    }

    /**
     * Returns true only when the PhoneLookup query returns rows and CallerInfoHW.getCallerIndex
     * finds one of them for the original, unnormalized phone; invalid input and query errors
     * return false.
     */
    public static boolean isContact(Context context, String phone) {
        String errorMsg;
        if (context == null || TextUtils.isEmpty(phone)) {
            errorMsg = "isContact: Invalid context or phone number.";
        } else {
            // normalizeNumber drops formatting characters, so e.g. "123-456-78901" becomes
            // "12345678901" before truncation.
            String lookupNumber = PhoneNumberUtils.normalizeNumber(phone);

            if (TextUtils.isEmpty(lookupNumber)) {
                errorMsg = "isContact: Invalid phone number.";
            } else {
                // Only the last 7 digits are used for the lookup
                int length = lookupNumber.length();
                // With that input the length is 11, so the lookup uses "5678901".
                if (length > 7) {
                    lookupNumber = lookupNumber.substring(length - 7);
                }
                String queryErrorMsg;
                boolean hasPlus = false;
                // A leading "+" survives only when the normalized number has at most seven
                // characters; e.g. "+12345" is looked up as "12345" and gets its "+" back after
                // encoding.
                if (!(TextUtils.isEmpty(lookupNumber) || lookupNumber.charAt(0) != '+' || lookupNumber.length() <= 1)) {
                    lookupNumber = lookupNumber.substring(1);
                    hasPlus = true;
                }
                // Encoding keeps "#" literal and escapes other reserved characters, so the number
                // forms a single path segment of the lookup URI.
                lookupNumber = Uri.encode(lookupNumber, "#");
                if (hasPlus) {
                    lookupNumber = "+" + lookupNumber;
                }
                Uri.Builder uriBuilder = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon();
                uriBuilder.appendPath(lookupNumber);
                Uri phoneLookupUri = uriBuilder.build();
                queryErrorMsg = "isContact: A Problem occurs.";

                try {
                    Cursor cursor = context.getContentResolver().query(phoneLookupUri, contactProjection, null, null, null);
                    if (cursor != null) {
                        try {
                            // Rows from PhoneLookup alone are not enough; the final decision is
                            // getCallerIndex's for the original phone.
                            if (cursor.getCount() > 0 && CallerInfoHW.getInstance().getCallerIndex(cursor, phone) != -1) {
                                return true;
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    return false;
                } catch (IllegalStateException e) {
                    queryErrorMsg = "isContact: The state is illegal.";
                } catch (Exception e) {}
                Logger2.warn(TAG, queryErrorMsg);
                return false;
            }
        }
        Logger2.error(TAG, errorMsg);
        return false;
    }

    /**
     * Matches phone by exact equality only, with no number normalisation. No rows, a null cursor
     * or a query that throws answers false.
     */
    public static boolean isHotlinePhoneExist(Context context, Uri uri, String phoneNumber) {
        String logInfo;
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String[] projection = new String[]{
                "phone"
        };
        String[] selectionArgs = new String[]{
                phoneNumber
        };
        String selection = "phone = ?";
        logInfo = "isHotlinePhoneExist: A security problem occurs.";
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            boolean exists = false;
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    exists = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return exists;
        } catch (IllegalStateException e) {
            logInfo = "isHotlinePhoneExist: The state is illegal.";
        } catch (SecurityException e) {
        }
        Logger2.warn(TAG, logInfo);
        return false;
    }

    /**
     * Returns whether the trust list holds the number: an exact key match when the number resolves
     * to a contact key, otherwise a SelectionBuilder match on "phone".
     */
    public static boolean isInTrustList(Context context, String phoneNumber) {
        boolean isExits = false;
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            Logger2.error(TAG, "isInTrustList: Invalid context or phone number.");
            return false;
        }
        Uri uri = whitelistUri;

        if (!TextUtils.isEmpty(phoneNumber) && uri != null) {
            SelectionFactory.reset();
            // A number with a contact key is checked only under the key, so a trust entry stored
            // under the plain number is not found on this path.
            String contactKey = ContactLookupHelper.findContactKey(context, phoneNumber);
            if (!TextUtils.isEmpty(contactKey)) {
                isExits = isHotlinePhoneExist(context, uri, contactKey);
            } else {
                isExits = isPhoneExist(context, uri, phoneNumber, "phone");
            }
        }
        return isExits;
    }

    /**
     * Returns true when no keywords row has exactly this keyword, including when the query fails;
     * returns false for an empty or all-whitespace keyword and when the keyword is already
     * present.
     */
    public static boolean isKeywordsAdded(Activity activity, String keywords) {
        boolean exists = false;
        // trim() makes input such as "   " count as empty.
        if (TextUtils.isEmpty(keywords) || keywords.trim().isEmpty()) {
            Logger2.error(TAG, "isKeywordsAdded: Invalid keyword.");
            return false;
        }
        if (!TextUtils.isEmpty(keywords)) {
            String[] projection = new String[]{
                    "_id"
            };
            String[] selectionArgs = new String[]{
                    keywords
            };
            String selection = "keyword = ?";
            String errorMsg = "isKeywordsExist: A Problem occurs.";
            try {
                Cursor cursor = activity.getContentResolver().query(keywordsUri, projection, selection, selectionArgs, null);
                try {
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            exists = true;
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (IllegalStateException e) {
                errorMsg = "isKeywordsExist: The state is illegal.";
                Logger2.warn(TAG, errorMsg);
            } catch (Exception e) {
                Logger2.warn(TAG, errorMsg);
            }
        }
        // An exception leaves exists false, so a failed query also ends in true here.
        if (!exists) {
            return true;
        }
        Logger2.error(TAG, "isKeywordsAdded: Keyword already exists.");
        return false;
    }

    /**
     * Returns whether any row of uri matches phoneNumber in columnName through a SelectionBuilder
     * selection; a null context or any query error returns false.
     */
    public static boolean isPhoneExist(Context context, Uri uri, String phoneNumber, String columnName) {
        if (context == null) {
            Logger2.error(TAG, "isPhoneExist: Invalid context.");
            return false;
        }
        SelectionBuilder builder = SelectionFactory.create(phoneNumber);
        String[] projection = new String[]{
                columnName
        };
        String selection = builder.buildSelection(columnName);
        String[] selectionArgs = builder.buildArgs();
        String errorMsg = "isPhoneExist: A security problem occurs.";
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            boolean isEmpty;
            try {
                // Emptiness is judged by AppDataHelper.isCursorEmpty, and the cursor is closed
                // even if that call throws.
                isEmpty = AppDataHelper.isCursorEmpty(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return !isEmpty;
        } catch (IllegalStateException e) {
            errorMsg = "isPhoneExist: The state is illegal.";
        } catch (SecurityException e) {
        }
        Logger2.warn(TAG, errorMsg);
        return false;
    }

    /**
     * Turns conversation rows into SmsInfo entries, resolving each recipient id to a number
     * through smsHashTable and each number to a contact name through the phone book. Does nothing
     * for a null context and does not close the cursor.
     */
    public static void parseSmsCursorData(Context context, ArrayList list,
                                          Cursor cursor, Hashtable smsHashTable) {
        if (context != null) {
            int recipientIdsColumn = cursor.getColumnIndex("recipient_ids");
            int snippetColumn = cursor.getColumnIndex("snippet");
            int snippetCsColumn = cursor.getColumnIndex("snippet_cs");
            int hasAttachmentColumn = cursor.getColumnIndex("has_attachment");
            while (cursor.moveToNext()) {
                String recipientIds = cursor.getString(recipientIdsColumn);
                String snippet = cursor.getString(snippetColumn);
                String snippetCs = cursor.getString(snippetCsColumn);
                int hasAttachment = cursor.getInt(hasAttachmentColumn);
                String phoneNumber = null;
                try {
                    // The table is keyed by Integer, so recipient_ids must parse as a single
                    // integer; a value that does not leaves phoneNumber null and the row is
                    // skipped.
                    phoneNumber = (String) smsHashTable.get(Integer.parseInt(recipientIds));
                } catch (NumberFormatException e) {
                    Logger2.warn(TAG, "parseCursorData: Address table can't get the id of recent intercepted SMS.");
                }
                // Rows need both a number and a snippet charset value to be listed.
                if (!(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(snippetCs))) {
                    String name = getContactNameFromPhoneBook(context, phoneNumber);
                    // hasAlert is set for attachments, empty snippets and charset "106", so any
                    // row with an empty snippet is still listed with the alert flag.
                    boolean hasAlert = hasAttachment == 1 || TextUtils.isEmpty(snippet) || "106".equals(snippetCs);
                    // Snippets with charset 106 are re-decoded from ISO-8859-1 bytes as UTF-8
                    if (!TextUtils.isEmpty(snippet) && "106".equals(snippetCs)) {
                        snippet = new String(snippet.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    }
                    if (TextUtils.isEmpty(snippet) && !hasAlert) {
                    } else {
                        // The date column index is looked up inside the loop, once per listed row.
                        int dateColumn = cursor.getColumnIndex("date");
                        long date = cursor.getLong(dateColumn);
                        CommonObject.SmsInfo smsInfo = new CommonObject.SmsInfo(
                                name,
                                phoneNumber,
                                snippet,
                                date,
                                hasAlert
                        );
                        list.add(smsInfo);
                    }
                }
            }
        }
    }

    /**
     * Builds a CallInfo for every row of a call cursor and closes that cursor when done, so the
     * caller must not use it afterwards. Each row costs one extra query for its number's location.
     */
    public static void parseCallCursorData(ContentResolver resolver,
                                           Cursor cursor, ArrayList list, ArrayList matchList) {
        int idColumn = cursor.getColumnIndex("_id");
        int numberColumn = cursor.getColumnIndex("number");
        int dateColumn = cursor.getColumnIndex("date");
        int subscriptionColumn = cursor.getColumnIndex("subscription_id");
        int blockReasonColumn = cursor.getColumnIndex("block_reason");
        int blockTypeColumn = cursor.getColumnIndex("block_type");
        int markCountColumn = cursor.getColumnIndex("mark_count");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idColumn);
            String number = cursor.getString(numberColumn);
            String contactName = "";
            if (!TextUtils.isEmpty(number)) {
                // The name comes from the first matchList element accepted by MatchPredicate for
                // this number, mapped through ResultMapper, or "" when none is accepted or the
                // number is empty.
                contactName = (String) matchList.stream().filter(
                        new MatchPredicate(number, 0)).findFirst().map(
                        new ResultMapper(2)).orElse("");
            }
            long date = cursor.getLong(dateColumn);
            // Look up the location and operator of the number
            String[] locationProjection = new String[]{"location", "operator"};
            String[] locationArgs = new String[]{number};
            // Looks up the stored location and operator by exact number, one query per call row.
            Cursor locationCursor = resolver.query(DbAdapter.numberLocationUri, locationProjection, "phone = ?", locationArgs, null);
            NumberLocationInfo numberLocationInfo;
            // Only the first location row is read; an empty or null result gives empty location
            // and operator strings.
            if (locationCursor != null && locationCursor.getCount() > 0) {
                locationCursor.moveToFirst();
                int locationColumn = locationCursor.getColumnIndex("location");
                int operatorColumn = locationCursor.getColumnIndex("operator");
                String location = locationCursor.getString(locationColumn);
                String operator = locationCursor.getString(operatorColumn);
                ExecutorService executor = HsmExecutor.EXECUTOR;
                locationCursor.close();
                numberLocationInfo = new NumberLocationInfo(location, operator);
            } else {
                Logger2.warn("DbAdapter", "getNumberLocationInfo failed, cursor is null!");
                ExecutorService executor = HsmExecutor.EXECUTOR;
                if (locationCursor != null) {
                    locationCursor.close();
                }
                numberLocationInfo = new NumberLocationInfo("", "");
            }
            CommonObject.CallInfo callInfo = new CommonObject.CallInfo(id, number, contactName, date, numberLocationInfo);
            int subId = cursor.getInt(subscriptionColumn);
            int reason = cursor.getInt(blockReasonColumn);
            int type = cursor.getInt(blockTypeColumn);
            int markCount = cursor.getInt(markCountColumn);
            BlockReasonInfo blockReasonInfo = new BlockReasonInfo(reason, type, markCount);
            callInfo.setSubId(subId);
            callInfo.setBlockReason(blockReasonInfo);
            list.add(callInfo);
        }
        // Closed here after all rows are read, even though the cursor was opened by the caller.
        cursor.close();
    }

    /**
     * Appends one MessageInfo per remaining row; block reason is not read, and the cursor is
     * neither reset nor closed.
     */
    public static void parseMessageCursor(Cursor cursor, ArrayList list) {
        int _idIndex = cursor.getColumnIndex("_id");
        int mobileNumberIndex = cursor.getColumnIndex("phone");
        int contactNameIndex = cursor.getColumnIndex("name");
        int bodyIndex = cursor.getColumnIndex("body");
        int timestampIndex = cursor.getColumnIndex("date");
        int subIdIndex = cursor.getColumnIndex("sub_id");
        int locationColumn = cursor.getColumnIndex("location");
        int operatorColumn = cursor.getColumnIndex("operator");
        int expDateColumn = cursor.getColumnIndex("exp_date");
        int sizeColumn = cursor.getColumnIndex("size");
        int protocolIdColumn = cursor.getColumnIndex("pdu");
        int typeColumn = cursor.getColumnIndex("type");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(_idIndex);
            String mobileNumber = cursor.getString(mobileNumberIndex);
            String contactName = cursor.getString(contactNameIndex);
            String body = cursor.getString(bodyIndex);
            long timestamp = cursor.getLong(timestampIndex);
            int subId = cursor.getInt(subIdIndex);
            String location = cursor.getString(locationColumn);
            String operator = cursor.getString(operatorColumn);
            long expDate = cursor.getLong(expDateColumn);
            long size = cursor.getLong(sizeColumn);
            byte[] pdu = cursor.getBlob(protocolIdColumn);
            int type = cursor.getInt(typeColumn);
            CommonObject.MessageInfo messageInfo = new CommonObject.MessageInfo(id, mobileNumber, contactName, body, size, timestamp, expDate, subId, pdu, new NumberLocationInfo(location, operator), type);
            list.add(messageInfo);
        }
    }

    /**
     * Same mapping as parseMessageCursor, except that with needFilter set only rows whose phone
     * resolves to a contact key are added.
     */
    public static void parseMessageCursorFiltered(Context context,
                                                  ArrayList list, boolean needFilter, Cursor cursor) {
        int columnIndexId = cursor.getColumnIndex("_id");
        int columnIndexPhone = cursor.getColumnIndex("phone");
        int columnIndexName = cursor.getColumnIndex("name");
        int columnIndexBody = cursor.getColumnIndex("body");
        int columnIndexDate = cursor.getColumnIndex("date");
        int columnIndexSubId = cursor.getColumnIndex("sub_id");
        int columnIndexLocation = cursor.getColumnIndex("location");
        int columnIndexOperator = cursor.getColumnIndex("operator");
        int columnIndexExpDate = cursor.getColumnIndex("exp_date");
        int columnIndexSize = cursor.getColumnIndex("size");
        int columnIndexPdu = cursor.getColumnIndex("pdu");
        int columnIndexType = cursor.getColumnIndex("type");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(columnIndexId);
            String phone = cursor.getString(columnIndexPhone);
            String name = cursor.getString(columnIndexName);
            String body = cursor.getString(columnIndexBody);
            long date = cursor.getLong(columnIndexDate);
            int subId = cursor.getInt(columnIndexSubId);
            String location = cursor.getString(columnIndexLocation);
            String operator = cursor.getString(columnIndexOperator);
            long expDate = cursor.getLong(columnIndexExpDate);
            long size = cursor.getLong(columnIndexSize);
            byte[] pdu = cursor.getBlob(columnIndexPdu);
            int type = cursor.getInt(columnIndexType);
            // Without the filter every row is added; with it, each row costs one contact-key
            // lookup.
            if (!needFilter || !TextUtils.isEmpty(ContactLookupHelper.findContactKey(context, phone))) {
                CommonObject.MessageInfo messageInfo = new CommonObject.MessageInfo(
                        id, phone, name, body, size, date, expDate, subId, pdu, new NumberLocationInfo(location, operator), type
                );
                list.add(messageInfo);
            }
        }
    }

    /**
     * Same mapping as parseMessageCursor, plus the block_reason column, which getInterceptedMsgs
     * includes in its projection.
     */
    public static void parseBlockedMessageCursor(Cursor cursor, ArrayList messageList) {
        int columnIndexId = cursor.getColumnIndex("_id");
        int columnIndexPhone = cursor.getColumnIndex("phone");
        int columnIndexName = cursor.getColumnIndex("name");
        int columnIndexBody = cursor.getColumnIndex("body");
        int columnIndexDate = cursor.getColumnIndex("date");
        int columnIndexSubId = cursor.getColumnIndex("sub_id");
        int columnIndexLocation = cursor.getColumnIndex("location");
        int columnIndexOperator = cursor.getColumnIndex("operator");
        int columnIndexExpDate = cursor.getColumnIndex("exp_date");
        int columnIndexSize = cursor.getColumnIndex("size");
        int columnIndexPdu = cursor.getColumnIndex("pdu");
        int columnIndexType = cursor.getColumnIndex("type");
        int columnIndexBlockReason = cursor.getColumnIndex("block_reason");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(columnIndexId);
            String phone = cursor.getString(columnIndexPhone);
            String name = cursor.getString(columnIndexName);
            String body = cursor.getString(columnIndexBody);
            long date = cursor.getLong(columnIndexDate);
            int subId = cursor.getInt(columnIndexSubId);
            String location = cursor.getString(columnIndexLocation);
            String operator = cursor.getString(columnIndexOperator);
            long expDate = cursor.getLong(columnIndexExpDate);
            long size = cursor.getLong(columnIndexSize);
            byte[] pdu = cursor.getBlob(columnIndexPdu);
            int type = cursor.getInt(columnIndexType);
            int blockReason = cursor.getInt(columnIndexBlockReason);
            // MessageInfo is assignable to SmsMsgInfo, so the list holds SmsMsgInfo entries
            // carrying a block reason.
            CommonObject.SmsMsgInfo smsMsgInfo = new CommonObject.MessageInfo(id, phone, name, body, size, date, expDate, subId, pdu, new NumberLocationInfo(location, operator), type);
            smsMsgInfo.setBlockReason(blockReason);
            messageList.add(smsMsgInfo);
        }
    }

    /**
     * Reads block-list rows from the view and returns them as BlacklistInfo objects; the
     * projection must include _id, phone, both count columns, option and type, because each is
     * read without checking for a missing column.
     */
    public static ArrayList queryBlockList(Context context, String selection,
                                           String[] projection, String[] selectionArgs) {
        ArrayList ret = new ArrayList(64);
        String errorMsg = "queryBlockList: A security problem occurs.";
        try {
            Cursor cursor = context.getContentResolver().query(blacklistUri, projection, selection, selectionArgs, null);
            try {
                // A null cursor or no rows returns the empty list; the finally block still closes
                // any cursor.
                if (cursor == null || cursor.getCount() <= 0) {
                    return ret;
                }
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndexPhone = cursor.getColumnIndex("phone");
                int columnIndexCallCount = cursor.getColumnIndex(
                        "interception_call_count");
                int columnIndexMsgCount = cursor.getColumnIndex(
                        "interception_msg_count");
                int columnIndexOption = cursor.getColumnIndex(
                        "option");
                int columnIndexType = cursor.getColumnIndex("type");
                while (true) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    String phone = cursor.getString(columnIndexPhone);
                    int id = cursor.getInt(columnIndexId);

                    int interceptionCallCount = cursor.getInt(columnIndexCallCount);
                    int interceptionMsgCount = cursor.getInt(columnIndexMsgCount);
                    int option = cursor.getInt(columnIndexOption);
                    int type = cursor.getInt(columnIndexType);
                    // The name is always "" and the last argument null; only the counted columns
                    // come from the row.
                    CommonObject.BlacklistInfo info = new CommonObject.BlacklistInfo(
                            id,
                            phone,
                            "",
                            interceptionCallCount,
                            interceptionMsgCount,
                            option,
                            type,
                            null
                    );
                    ret.add(info);
                }
                return ret;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IllegalStateException e) {
            errorMsg = "queryBlockList: The state is illegal.";
        } catch (SecurityException e) {
        }
        Logger2.warn(TAG, errorMsg);
        return ret;
    }

    /**
     * Sets the converted option, and the formatted phone unless the entry is stored under a contact
     * key, on entries matching the number and type, and returns the number of rows updated.
     * Returns 0 for a null context or a number that cannot
     * be formatted. Exceptions from update() are not caught here.
     */
    public static int updateBlockListOption(Context context, String phone, int option, int type) {
        // Formatting happens before the null-context check, so callers may pass a raw or already
        // formatted number.
        String formatNum = PhoneUtil.formatPhoneNumber(phone);
        if (context == null || TextUtils.isEmpty(formatNum)) {
            Logger2.error(TAG, "updateBlockListOption: Get invalid phone number by format method.");
            return 0;
        }
        int realOption = InterceptNotifier.toOptionValue(option);
        ContentValues values = new ContentValues();
        values.put("option", realOption);
        values.put("phone", formatNum);
        String[] selectionArgs;
        String selection;
        // Type 0 rows may be stored under a contact key, so the selection matches the way
        // addBlockListInner stored them; other types must equal the formatted number exactly.
        if (type == 0) {
            String key = ContactLookupHelper.findContactKey(context, formatNum);
            if (TextUtils.isEmpty(key)) {
                SelectionBuilder builder = SelectionFactory.create(formatNum);
                selection = builder.buildSelection("phone", "type");
                selectionArgs = builder.buildArgs(String.valueOf(type));
            } else {
                selection = ContactLookupHelper.getColumnSelection("type");
                selectionArgs = ContactLookupHelper.getColumnArgs(key, String.valueOf(type));
                // The row's phone column holds the key in this case, so writing the formatted
                // number would replace the key that the selection just matched.
                values.remove("phone");
            }
        } else {
            selectionArgs = new String[]{
                    formatNum, String.valueOf(type)
            };
            selection = "phone = ? AND type = ?";
        }
        return context.getContentResolver().update(interceptionBlacklistUri, values, selection, selectionArgs);
    }

    /**
     * Updates each ContactInfo in the list through the URI's registered column layout and returns
     * the total rows updated. Returns -1 for an empty list, an unregistered URI or the first
     * failing update.
     */
    public static int updateContactInfoByUri(Context context, Uri uri, ArrayList list) {
        // The list must be non-null, since its size is read without a check.
        if (list.size() == 0) {
            Logger2.error(TAG, "updateContactInfoByUri: Context or contactInfoList is null.");
            return -1;
        }
        CommonObject.ContactQueryColumn columnInfo = (CommonObject.ContactQueryColumn) columnInfoMap.get(uri);
        if (columnInfo == null) {
            Logger2.error(TAG, "updateContactInfoByUri: Fail to get contact column info.");
            return -1;
        }
        ArrayList contactList = list;
        int total = 0;
        // Updates run one at a time, so an exception part-way returns -1 while the earlier updates
        // stay applied.
        for (int i = 0; i < contactList.size(); i++) {
            CommonObject.ContactInfo info = (CommonObject.ContactInfo) contactList.get(i);
            ContentValues cv = columnInfo.getSqlUpdateValues(info);
            String selection = columnInfo.getSqlUpdateSelection();
            String[] selectionArgs = columnInfo.getSqlUpdateArgs(info);
            try {
                // A null context throws inside this try and is caught by the generic handler,
                // giving -1.
                total += context.getContentResolver().update(uri, cv, selection, selectionArgs);
            } catch (IllegalStateException e) {
                Logger2.warn(TAG, "updateContactInfoByUri: The state is illegal.");
                return -1;
            } catch (Exception e) {
                Logger2.warn(TAG, "updateContactInfoByUri: A Problem occurs.");
                return -1;
            }
        }
        return total;
    }

    /**
     * Mutable parameters for addBlockListEx; that method replaces phone with the formatted number,
     * so a request reused after the call carries the formatted value.
     */
    public static final class BlockRequest {
        public String phone;
        public String name;
        /**
         * Passed through InterceptNotifier.toOptionValue before it is compared or stored.
         */
        public int option;
        public int type;
        /**
         * When true, addBlockListInner does not add type 0 numbers to the platform blocked-number
         * list.
         */
        public boolean skipSync;

        public BlockRequest(String phone, String name, int option, int type, boolean skipSync) {
            this.phone = phone;
            this.name = name;
            this.option = option;
            this.type = type;
            this.skipSync = skipSync;
        }
    }
}
