/*
 * Helpers for the SMS interception path: getSmsInfoFromIntent turns a received SMS broadcast into
 * a SmsMsgInfo by decoding its PDUs, joining multipart bodies and looking up the sender's
 * block-list name, and addInterceptRecord stores such a record, raises a notification and reports
 * a stat event. The other static methods answer environment questions: which app is the default
 * SMS handler, the process and package name, and whether the build counts as release. No state is
 * kept between calls.
 */
package app.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.SmsApplicationEx;
import com.hihonor.android.telephony.SmsMessageEx;
import com.hihonor.harassmentinterception.common.CommonObject;

import app.harassment.db.DbAdapter;

import app.log2.Logger2;
import app.log.HwLog2;
import stat.client.NorleLor;

import app.stat.StatParams;

import app.context2.SystemUtils;

/**
 * 短信拦截助手类
 *
 */
public final class SmsInterceptHelper {

    /**
     * 判断系统短信应用是否为默认短信应用
     *
     * @return true表示系统短信应用为默认短信应用
     */
    public static boolean isBuiltInMmsDefaultSmsApp() {
        // Asks the platform helper whether the built-in messaging package is the current default
        // SMS app, using the application context from SystemUtils.
        return SmsApplicationEx.isDefaultSmsApplication(SystemUtils.getAppContext(),
                "com.hihonor.mms");
    }

    /**
     * Same check as above, for a second, separately installed messaging package.
     */
    public static boolean isGoogleDefaultSmsApp() {
        return SmsApplicationEx.isDefaultSmsApplication(SystemUtils.getAppContext(),
                "com.google.android.apps.messaging");
    }

    /**
     * get process name
     *
     * @return String
     */
    @Nullable
    public static String getProcessName() {
        // Platform call available from API level 28; returns the name of the process this code
        // runs in.
        return Application.getProcessName();
    }

    /**
     * 获取APP的包名
     *
     * @return String
     */
    public static String getAppPackageName() {
        // Reads the context field directly, so before it is set the method logs and returns an
        // empty string instead of a package name.
        Context context = SystemUtils.appContext;
        if (context == null) {
            HwLog2.errorLog("SystemUtils", "getPackageName failed, context is null!");
            return "";
        }
        return context.getPackageName();
    }


    /**
     * Treats the build as release unless the vendor property contains the marker below; any
     * exception, including a failed read, also falls through to true.
     */
    public static boolean isReleaseVersion() {
        try {
            String property = SystemPropertiesEx.get("msc.sys.vendor");
            HwLog2.infoLog("SystemUtils", "property : " + property);
            if (property.contains("cta")) {
                return false;
            }
        } catch (Exception e) {
            HwLog2.errorLog("SystemUtils", "isReleaseVersion occur Exception!");
        }
        return true;
    }

    /**
     * Stamps reason onto info, which changes the caller's object, then inserts it, and notifies
     * only while unread intercepted messages exist. The stat event carries the reason and the
     * subId shifted by one, so subId 0 is sent as 1 and the default -1 as 0. Returns true only
     * when every step finishes; an exception at any step, including one after the insert, yields
     * false with the logged message.
     */
    public static boolean addInterceptRecord(Context context, CommonObject.SmsMsgInfo info, int reason) {
        String message = "addToInterceptRecord: A problem occurs.";
        if (info != null) {
            info.setBlockReason(reason);
            try {
                DbAdapter.addInterceptedSmsMsg(context, info);
                if (DbAdapter.getUnreadMsgCount(context) > 0)
                    InterceptNotifier.notifyIntercepted(reason, context);
                String[] params = new String[4];
                params[0] = "VAL";
                params[1] = String.valueOf(info.getBlockReason());
                params[2] = "SUB";
                params[3] = String.valueOf(1 + info.getSubId());
                NorleLor.statEventValues(2252, StatParams.constructParams(params));
                return true;
            } catch (SecurityException e) {
                message = "addToInterceptRecord: A security problem occurs.";
            } catch (Exception e) {
                // the generic problem message is logged below
            }
        } else {
            message = "addToInterceptRecord: Invalid SMS info.";
        }
        Logger2.error("SmsInterceptionHelper", message);
        return false;
    }

    /**
     * Returns null when context is null or the intent holds no PDUs. A single PDU uses its plain
     * body; several are joined in order from their display bodies, skipping parts the validity
     * check rejects. The time stamp is the moment of parsing, not the sender's time, and subId
     * stays -1 when the subscription extra is absent.
     */
    public static CommonObject.SmsMsgInfo getSmsInfoFromIntent(Context context, Intent intent) {
        CommonObject.SmsMsgInfo info = null;
        if (context != null) {
            SmsMessage[] messages = getMessagesFromIntent(intent);
            if (messages.length > 0) {
                String phoneNumber = getPhoneNumberFromSmsMessages(messages);
                String body;
                if (messages.length == 1) {
                    body = messages[0].getMessageBody();
                } else {
                    StringBuilder builder = new StringBuilder(256);
                    int count = messages.length;
                    int index = 0;
                    while (index < count) {
                        SmsMessage message = messages[index];
                        if (SmsMessageEx.isWrappedSmsMessageValid(message))
                            builder.append(message.getDisplayMessageBody());
                        index++;
                    }
                    body = builder.toString();
                }
                String name = DbAdapter.getNameFromBlockList(context, phoneNumber);
                int subId = intent.getIntExtra("subscription", -1);
                if (subId == -1)
                    Logger2.warn("SmsIntentHelper", "getSmsInfoFromSmsMessages: Fail to get subId from SMS intent.");
                info = new CommonObject.SmsMsgInfo(phoneNumber, name, body, System.currentTimeMillis(), subId);
            } else {
                Logger2.warn("SmsIntentHelper", "getSmsInfoFromSmsMessages: Invalid messages.");
            }
        } else {
            Logger2.error("SmsIntentHelper", "getSmsInfoFromIntent: Invalid intent or context is null.");
        }
        return info;
    }

    /**
     * Reads the raw PDUs and the format extra and builds one SmsMessage per PDU in the same order;
     * each PDU must be a byte array or the cast throws. A missing or empty array gives a
     * zero-length result, which the caller treats as invalid.
     */
    private static SmsMessage[] getMessagesFromIntent(Intent intent) {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        if ((pdus == null) || (pdus.length <= 0)) {
            Logger2.error("SmsIntentHelper", "getMessagesFromIntent: Can not get pdus info from intent.");
            return new SmsMessage[0];
        }
        String format = intent.getStringExtra("format");
        int count = pdus.length;
        byte[][] pduBytes = new byte[count][];
        for (int k = 0; k < pdus.length; k++)
            pduBytes[k] = ((byte[]) pdus[k]);
        byte[][] unusedBytes = new byte[count][];
        SmsMessage[] messages = new SmsMessage[count];
        for (int m = 0; m < count; m++)
            messages[m] = SmsMessage.createFromPdu(pduBytes[m], format);
        return messages;
    }

    /**
     * Only the first part's sender address is used; a null or empty address becomes an empty
     * string, so callers never get null.
     */
    private static String getPhoneNumberFromSmsMessages(SmsMessage[] messages) {
        String phoneNumber = messages[0].getOriginatingAddress();
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger2.warn("SmsIntentHelper", "getSmsInfoFromSmsMessages: Empty phone number: " + phoneNumber);
            phoneNumber = "";
        }
        return phoneNumber;
    }
}
