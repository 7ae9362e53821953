package com.hihonor.harassmentinterception.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo;
import com.hihonor.systemmanager.R;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * The value types of call and message blocking: contacts, block and trust list entries, keywords,
 * blocked calls and messages, and the wrappers that carry an incoming call or message through the
 * interception strategies.
 */
public final class CommonObject {

    private CommonObject() {
    }

    /** The number used to compare two entries: separators stripped, at most the last 11 digits. */
    static String matchedNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String number = PhoneNumberUtils.stripSeparators(phone);
        if (number == null) {
            return "";
        }
        return number.length() > 11 ? number.substring(number.length() - 11) : number;
    }

    /** A number with an optional name and row id. */
    public static class ContactInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        protected int id;
        protected String phone;
        protected String name;
        private boolean selected;

        public ContactInfo(int id, String phone, String name) {
            this.id = id;
            this.phone = phone == null ? "" : phone;
            this.name = name == null ? "" : name;
        }

        public ContactInfo(String phone, String name) {
            this(0, phone, name);
        }

        public int getId() {
            return id;
        }

        public String getPhoneNumber() {
            return phone;
        }

        public void setPhoneNumber(String phone) {
            this.phone = phone == null ? "" : phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        public String getMatchedPhoneNumber() {
            return matchedNumber(phone);
        }

        /** The row id as the argument of "_id = ?". */
        public String[] getIdAsSqlSelectionArgs() {
            return new String[]{String.valueOf(id)};
        }

        /** The name, or the number when there is no name; a hidden number (neither) reads "Unknown". */
        public String getContactInfo(Context context) {
            return !TextUtils.isEmpty(name) ? name
                    : !TextUtils.isEmpty(phone) ? phone : context.getString(android.R.string.unknownName);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{id=" + id + "}";
        }
    }

    /** A block-list entry; type 0 is a number, type 1 a number header (prefix). */
    public static class BlacklistInfo extends ContactInfo {
        private static final long serialVersionUID = 1L;

        /** Orders entries by name, then number, alphabetically in the current locale. */
        public static final Comparator<ContactInfo> HARASSMENT_ALP_COMPARATOR = new Comparator<ContactInfo>() {
            private final Collator collator = Collator.getInstance(Locale.getDefault());

            @Override
            public int compare(ContactInfo first, ContactInfo second) {
                int byName = collator.compare(first.getName(), second.getName());
                return byName != 0 ? byName : collator.compare(first.getPhoneNumber(), second.getPhoneNumber());
            }
        };
        private final int callCount;
        private final int msgCount;
        private final int option;
        private final int type;
        private final NumberLocationInfo location;

        public BlacklistInfo(int id, String phone, String name, int callCount, int msgCount, int option,
                int type, NumberLocationInfo location) {
            super(id, phone, name);
            this.callCount = callCount;
            this.msgCount = msgCount;
            this.option = option;
            this.type = type;
            this.location = location;
        }

        public BlacklistInfo(int id, String phone, String name, int callCount, int msgCount, int option,
                int type) {
            this(id, phone, name, callCount, msgCount, option, type, null);
        }

        public int getCallCount() {
            return callCount;
        }

        public int getMsgCount() {
            return msgCount;
        }

        public int getOption() {
            return option;
        }

        public int getType() {
            return type;
        }

        public NumberLocationInfo getLocation() {
            return location;
        }

        /** True when the stored option has a bit of the mask (1 calls, 2 messages). */
        public boolean isMatchOption(int mask) {
            return (option & mask) != 0;
        }

        /** True when this is a header entry and the given number starts with it. */
        public boolean isMatchHeader(String number) {
            if (type != 1 || TextUtils.isEmpty(number) || TextUtils.isEmpty(phone)) {
                return false;
            }
            String stripped = PhoneNumberUtils.stripSeparators(number);
            return stripped != null && stripped.startsWith(phone);
        }
    }

    /** A trust-list entry. */
    public static class WhitelistInfo extends ContactInfo {
        private static final long serialVersionUID = 1L;

        /** The trust list's order, the same as the block list's. */
        public static final Comparator<ContactInfo> WHITELIST_ALP_COMPARATOR = BlacklistInfo.HARASSMENT_ALP_COMPARATOR;
        private final NumberLocationInfo location;

        public WhitelistInfo(int id, String phone, String name, NumberLocationInfo location) {
            super(id, phone, name);
            this.location = location;
        }

        public WhitelistInfo(int id, String phone, String name) {
            this(id, phone, name, null);
        }

        public NumberLocationInfo getLocation() {
            return location;
        }
    }

    /** An entry of the system call log offered for adding to a list. */
    public static class CallLogInfo extends ContactInfo {
        private static final long serialVersionUID = 1L;
        private final long date;
        private final String geoLocation;

        public CallLogInfo(String name, String phone, long date, String geoLocation) {
            super(phone, name);
            this.date = date;
            this.geoLocation = geoLocation == null ? "" : geoLocation;
        }

        /** The location the call log stored for the number. */
        public String getGeoLocation() {
            return geoLocation;
        }

        public long getDate() {
            return date;
        }
    }

    /** A conversation of the system message store offered for adding to a list. */
    public static class SmsInfo extends ContactInfo {
        private static final long serialVersionUID = 1L;
        private final String body;
        private final long date;
        private final boolean hasAlert;

        public SmsInfo(String name, String phone, String body, long date, boolean hasAlert) {
            super(phone, name);
            this.body = body == null ? "" : body;
            this.date = date;
            this.hasAlert = hasAlert;
        }

        public String getBody() {
            return body;
        }

        public long getDate() {
            return date;
        }

        public boolean hasAlert() {
            return hasAlert;
        }
    }

    /** A blocked call. */
    public static class CallInfo extends ContactInfo {
        private static final long serialVersionUID = 1L;
        private final long date;
        private final NumberLocationInfo location;
        private int subId;
        private BlockReasonInfo reason;

        public CallInfo(int id, String phone, String name, long date, NumberLocationInfo location) {
            super(id, phone, name);
            this.date = date;
            this.location = location;
        }

        public CallInfo(String phone, String name, long date) {
            this(0, phone, name, date, new NumberLocationInfo("", ""));
        }

        public long getDate() {
            return date;
        }

        public NumberLocationInfo getLocation() {
            return location;
        }

        public String getGeoLocation() {
            return location == null ? "" : location.getLocation();
        }

        public int getSubId() {
            return subId;
        }

        public void setSubId(int subId) {
            this.subId = subId;
        }

        public BlockReasonInfo getReason() {
            return reason == null ? new BlockReasonInfo(0, 0, 0) : reason;
        }

        public void setBlockReason(BlockReasonInfo reason) {
            this.reason = reason;
        }

        /** The call as a blocked row of the system call log. */
        public ContentValues getAsContentValues() {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, phone);
            values.put(CallLog.Calls.CACHED_NAME, name);
            values.put(CallLog.Calls.DATE, date);
            values.put(CallLog.Calls.TYPE, CallLog.Calls.BLOCKED_TYPE);
            values.put(CallLog.Calls.PHONE_ACCOUNT_ID, String.valueOf(subId));
            BlockReasonInfo blockReason = getReason();
            values.put("block_reason", blockReason.reason);
            values.put("block_type", blockReason.blockType);
            values.put("mark_count", blockReason.markCount);
            return values;
        }
    }

    /** A received SMS: number, name, body, time, subscription and why it was blocked. */
    public static class SmsMsgInfo extends ContactInfo {
        private static final long serialVersionUID = 1L;
        protected String body;
        protected long date;
        protected int subId;
        protected int blockReason;

        public SmsMsgInfo(int id, String phone, String name, String body, long date, int subId) {
            super(id, phone, name);
            this.body = body == null ? "" : body;
            this.date = date;
            this.subId = subId;
        }

        public SmsMsgInfo(String phone, String name, String body, long date, int subId) {
            this(0, phone, name, body, date, subId);
        }

        public String getBody() {
            return body;
        }

        public long getDate() {
            return date;
        }

        public int getSubId() {
            return subId;
        }

        public int getBlockReason() {
            return blockReason;
        }

        public void setBlockReason(int blockReason) {
            this.blockReason = blockReason;
        }

        /** The message as a received row of the system SMS inbox; subIdColumn names the card column. */
        public ContentValues getAsSysSmsContentValues(String subIdColumn) {
            ContentValues values = new ContentValues();
            values.put("address", phone);
            values.put("body", body);
            values.put("date", date);
            values.put("read", 0);
            values.put("type", 1);
            values.put(subIdColumn, subId);
            return values;
        }

        /** The message as a row of the blocked messages table. */
        public ContentValues getAsContentValues() {
            ContentValues values = new ContentValues();
            values.put("phone", phone);
            values.put("name", name);
            values.put("body", body);
            values.put("date", date);
            values.put("sub_id", subId);
            values.put("block_reason", blockReason);
            values.put("type", 0);
            return values;
        }
    }

    /** A blocked message; type 0 is an SMS, type 1 an MMS (then the PDU, size and expiry). */
    public static class MessageInfo extends SmsMsgInfo {
        private static final long serialVersionUID = 1L;
        private final long size;
        private final long expDate;
        private final byte[] pdu;
        private final NumberLocationInfo location;
        private final int type;

        public MessageInfo(int id, String phone, String name, String body, long size, long date, long expDate,
                int subId, byte[] pdu, NumberLocationInfo location, int type) {
            super(id, phone, name, body, date, subId);
            this.size = size;
            this.expDate = expDate;
            this.pdu = pdu;
            this.location = location;
            this.type = type;
        }

        public MessageInfo(String phone, String name, String body, long size, long date, long expDate, int subId,
                byte[] pdu, int type) {
            this(0, phone, name, body, size, date, expDate, subId, pdu, new NumberLocationInfo("", ""), type);
        }

        public long getSize() {
            return size;
        }

        public long getExpiredDate() {
            return expDate;
        }

        public byte[] getPdu() {
            return pdu;
        }

        public NumberLocationInfo getLocation() {
            return location;
        }

        public String getGeoLocation() {
            return location == null ? "" : location.getLocation();
        }

        public int getMsgType() {
            return type;
        }

        /** The name (or, without one, the number) and the number's location. */
        @Override
        public String getContactInfo(Context context) {
            String who = super.getContactInfo(context);
            String where = getGeoLocation();
            return TextUtils.isEmpty(where) ? who : who + " " + where;
        }

        /** The list text: the body of an SMS, the MMS marker and subject of an MMS. */
        public String getBodyEx(Context context) {
            if (type == 0) {
                return body;
            }
            return context.getString(R.string.harassment_mms_dialog_prefix_message) + " " + getMmsSubject(context);
        }

        /** The MMS subject, or "" when it has none. */
        public String getMmsSubject(Context context) {
            return body == null ? "" : body;
        }

        @Override
        public ContentValues getAsContentValues() {
            ContentValues values = super.getAsContentValues();
            values.put("size", size);
            values.put("exp_date", expDate);
            values.put("pdu", pdu);
            values.put("type", type);
            return values;
        }

        /** The SMS part of a message, keeping its block reason. */
        public static SmsMsgInfo translateFromMessageWithReason(MessageInfo info) {
            SmsMsgInfo sms = translateFromMessageInfo(info);
            if (sms != null) {
                sms.setBlockReason(info.getBlockReason());
            }
            return sms;
        }

        /** The SMS part of a message; null for null. */
        public static SmsMsgInfo translateFromMessageInfo(MessageInfo info) {
            if (info == null) {
                return null;
            }
            return new SmsMsgInfo(info.getId(), info.getPhoneNumber(), info.getName(), info.getBody(),
                    info.getDate(), info.getSubId());
        }
    }

    /** A message keyword of the keyword block list. */
    public static class KeywordsInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Orders keywords alphabetically in the current locale. */
        public static final Comparator<KeywordsInfo> KEYWORD_ALP_COMPARATOR = new Comparator<KeywordsInfo>() {
            private final Collator collator = Collator.getInstance(Locale.getDefault());

            @Override
            public int compare(KeywordsInfo first, KeywordsInfo second) {
                return collator.compare(first.getValue(), second.getValue());
            }
        };

        private final int id;
        private final String value;
        private boolean checked;

        public KeywordsInfo(int id, String value) {
            this.id = id;
            this.value = value == null ? "" : value;
        }

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void reverseCheckStatus() {
            checked = !checked;
        }

        /** True when the text contains this keyword, ignoring case. */
        public boolean isMatched(String text) {
            return !TextUtils.isEmpty(text) && !value.isEmpty()
                    && text.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
        }
    }

    /** A number and name handed between the list screens. */
    public static class ParcelableBlacklistItem implements Parcelable {
        public static final Creator<ParcelableBlacklistItem> CREATOR = new Creator<ParcelableBlacklistItem>() {
            @Override
            public ParcelableBlacklistItem createFromParcel(Parcel in) {
                ParcelableBlacklistItem item = new ParcelableBlacklistItem();
                item.phone = in.readString();
                item.name = in.readString();
                return item;
            }

            @Override
            public ParcelableBlacklistItem[] newArray(int size) {
                return new ParcelableBlacklistItem[size];
            }
        };

        private String phone = "";
        private String name = "";

        public String getPhoneNumber() {
            return phone;
        }

        public void setPhoneNumber(String phone) {
            this.phone = phone == null ? "" : phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(phone);
            dest.writeString(name);
        }
    }

    /** The id, name and number columns of a table whose rows carry a contact. */
    public static class ContactQueryColumn {
        public final String idColumn;
        public final String nameColumn;
        public final String phoneColumn;

        public ContactQueryColumn(String idColumn, String nameColumn, String phoneColumn) {
            this.idColumn = idColumn;
            this.nameColumn = nameColumn;
            this.phoneColumn = phoneColumn;
        }

        public String[] getSqlQueryProjection() {
            return new String[]{idColumn, nameColumn, phoneColumn};
        }

        /** Every row. */
        public String getQuerySelection() {
            return null;
        }

        public String[] getQuerySelectionArgs() {
            return null;
        }

        public int getIdColIndexFromCursor(Cursor cursor) {
            return cursor.getColumnIndex(idColumn);
        }

        public int getNameColIndexFromCursor(Cursor cursor) {
            return cursor.getColumnIndex(nameColumn);
        }

        public int getPhoneColIndexFromCursor(Cursor cursor) {
            return cursor.getColumnIndex(phoneColumn);
        }

        /** The new name of the contact's rows. */
        public ContentValues getSqlUpdateValues(ContactInfo info) {
            ContentValues values = new ContentValues();
            values.put(nameColumn, info.getName());
            return values;
        }

        public String getSqlUpdateSelection() {
            return phoneColumn + " = ?";
        }

        public String[] getSqlUpdateArgs(ContactInfo info) {
            return new String[]{info.getPhoneNumber()};
        }
    }

    /** The contact columns of the trust list. */
    public static class BlacklistContactQueryColumn extends ContactQueryColumn {
        public BlacklistContactQueryColumn(String idColumn, String nameColumn, String phoneColumn) {
            super(idColumn, nameColumn, phoneColumn);
        }
    }

    /** A row of the interception_rules table: a rule name and its state. */
    public static class InterceptionRuleInfo {
        private final String name;
        private final int state;

        public InterceptionRuleInfo(String name, int state) {
            this.name = name;
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public String[] getSqlSelectionArgs() {
            return new String[]{name};
        }

        public ContentValues getAsContentValues() {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("state", state);
            return values;
        }
    }

    /** An incoming call as the strategies see it, with the reason set when it is blocked. */
    public static class IncomingCall {
        private final String phoneNumber;
        private final int presentation;
        private BlockReason reason;

        public IncomingCall(String phoneNumber, int presentation) {
            this.phoneNumber = phoneNumber;
            this.presentation = presentation;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getPresentation() {
            return presentation;
        }

        public BlockReason getBlockReason() {
            return reason;
        }

        public void setReason(BlockReason reason) {
            this.reason = reason;
        }
    }

    /** A received SMS with the intent that delivered it. */
    public static class SmsIntentWrapper {
        private final SmsMsgInfo smsMsgInfo;
        private final Intent intent;

        public SmsIntentWrapper(SmsMsgInfo smsMsgInfo, Intent intent) {
            this.smsMsgInfo = smsMsgInfo;
            this.intent = intent;
        }

        public SmsMsgInfo getSmsMsgInfo() {
            return smsMsgInfo;
        }

        public Intent getSmsIntent() {
            return intent;
        }
    }

    /** A received MMS notification and its source (1: WAP push). */
    public static class MmsIntentWrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        private final MessageInfo mmsMsgInfo;
        private final int source;

        public MmsIntentWrapper(MessageInfo mmsMsgInfo, int source) {
            this.mmsMsgInfo = mmsMsgInfo;
            this.source = source;
        }

        public MessageInfo getMmsMsgInfo() {
            return mmsMsgInfo;
        }

        public int getSource() {
            return source;
        }
    }

    /** The extra state of a blocked MMS that the message app keeps for its restore. */
    public static class MmsExtraInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private final long retrieveSize;
        private final int subId;
        private final int networkType;

        public MmsExtraInfo(long retrieveSize, int subId, int networkType) {
            this.retrieveSize = retrieveSize;
            this.subId = subId;
            this.networkType = networkType;
        }

        public long getRetrieveSize() {
            return retrieveSize;
        }

        public int getSubId() {
            return subId;
        }

        public int getNetworkType() {
            return networkType;
        }
    }

    /**
     * A received RCS (chat) message: its intent with the extras msg_id, msg_peer_num and msg_type
     * (the keys the chat service also reads back when a message is restored).
     */
    public static class ImIntentWrapper {
        private final Intent intent;

        public ImIntentWrapper(Intent intent) {
            this.intent = intent;
        }

        public Intent getImIntent() {
            return intent;
        }

        public long getImMsgId() {
            return intent.getLongExtra("msg_id", -1L);
        }

        public String getMsgPeerNum() {
            return intent.getStringExtra("msg_peer_num");
        }

        public int getImMsgType() {
            return intent.getIntExtra("msg_type", 0);
        }
    }
}
