package rcs.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.harassmentinterception.common.CommonObject;

import java.nio.charset.StandardCharsets;

import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import rcs.data.RcsData;
import rcs.provider.SmsUris;

/**
 * Records of blocked RCS (chat) messages. A blocked chat message is stored with the blocked
 * messages as a message of type 0, with its chat type (0x10 | the chat kind), the JSON PDU, the
 * chat message id and the group name, so the restore can hand it back to the chat service. The shared instance is
 * also the lock the blocking code takes around RCS work.
 */
public class InterceptRecordDb {
    private static final String TAG = "RcsDbAdapter";

    /** Marks a blocked message row as a chat message. */
    public static final int RCS_TYPE_FLAG = 0x10;

    /** Chat kinds 2 and 4 carry a file. */
    public static boolean isFileTransferType(int type) {
        int kind = type & 0x0F;
        return kind == 2 || kind == 4;
    }

    /** Stores a blocked chat message; false when it has no number or the insert fails. */
    public static boolean addImRecord(int reason, Context context, CommonObject.ImIntentWrapper wrapper) {
        if (context == null || wrapper == null || wrapper.getImIntent() == null) {
            return false;
        }
        String phone = wrapper.getMsgPeerNum();
        if (TextUtils.isEmpty(phone)) {
            Logger2.warn(TAG, "addImRecord: No peer number.");
            return false;
        }
        android.content.Intent intent = wrapper.getImIntent();
        String body = intent.getStringExtra("msg_body");
        String json = intent.getStringExtra("json_pdu");
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("name", DbBaseAdapter.getContactNameFromPhoneBook(context, phone));
        values.put("body", body == null ? "" : body);
        values.put("date", intent.getLongExtra("msg_date", System.currentTimeMillis()));
        values.put("type", 0);
        values.put("rcs_type", RCS_TYPE_FLAG | wrapper.getImMsgType());
        values.put("block_reason", reason);
        values.put("rcs_msg_id", wrapper.getImMsgId());
        values.put("group_name", intent.getStringExtra("group_message_name"));
        if (json != null) {
            values.put("pdu", json.getBytes(StandardCharsets.UTF_8));
        }
        try {
            if (context.getContentResolver().insert(DbBaseAdapter.interceptionMessagesUri, values) == null) {
                return false;
            }
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            Logger2.error(TAG, "addImRecord: Insert failed.");
            return false;
        }
        DbAdapter.updateBlockListStats(context, 0, phone);
        return true;
    }

    public static boolean addToInterceptRecord(int reason, Context context, CommonObject.ImIntentWrapper wrapper) {
        return addImRecord(reason, context, wrapper);
    }

    /** The chat data of the blocked message with this number and time; type 0 when it is an SMS. */
    public static RcsData.RcsInfo queryRcsInfo(String phone, long date, Context context) {
        String[] projection = {"rcs_msg_id", "rcs_type", "pdu", "block_reason", "group_name"};
        try (Cursor cursor = context.getContentResolver().query(DbBaseAdapter.interceptionMessagesUri, projection,
                "phone = ? AND date = ?", new String[]{phone, String.valueOf(date)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int type = cursor.getInt(1);
                if ((type & RCS_TYPE_FLAG) != 0) {
                    return new RcsData.RcsInfo(cursor.getLong(0), type, cursor.getBlob(2),
                            cursor.getInt(3), cursor.getString(4));
                }
            }
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            Logger2.error(TAG, "queryRcsInfo: Query failed.");
        }
        return new RcsData.RcsInfo(-1L, 0, null, 0, null);
    }

    /** The stored text of the blocked message with this number and time; null when there is none. */
    public static String queryRecord(String phone, long date, Context context) {
        try (Cursor cursor = context.getContentResolver().query(DbBaseAdapter.interceptionMessagesUri, new String[]{"body"},
                "phone = ? AND date = ?", new String[]{phone, String.valueOf(date)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            Logger2.error(TAG, "queryRecord: Query failed.");
        }
        return null;
    }

    /** The next ten messages (SMS and chat) older than lastDate; all newest ones when lastDate <= 0. */
    public static Cursor queryRecords(long lastDate, Context context) {
        String selection = lastDate > 0 ? "date < ?" : null;
        String[] args = lastDate > 0 ? new String[]{String.valueOf(lastDate)} : null;
        return context.getContentResolver().query(SmsUris.CONTENT_URI, new String[]{"date", "address", "body"},
                selection, args, "date DESC LIMIT 10");
    }
}
