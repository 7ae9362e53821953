/*
 * Parses a comma-separated list of key=value pairs, such as
 * "Command=Start,Type=ChargeTurbo,Cancelable=1", into string fields that default to "". Parsing
 * stops at the first empty or malformed pair and keeps the fields set before it. Four action keys
 * all write isContinue, so the last one in the string wins. isValidItem then checks the fields
 * each notification type requires.
 */
package com.hihonor.ralsano.models;

import android.text.TextUtils;
import android.util.Log;

/**
 * Notification parameters parsed from a comma-separated list of key=value pairs.
 */
public class NotificationItem {
    private static final String TAG = "NotificationItem";

    private static final int PAIR_LENGTH = 2;

    private String priority;

    private String command;

    private String type;

    private String subtype;

    private String rechargeTime;

    private String rechargeFullTime;

    private String isShowDial;

    private String isCancelable;

    private String isContinue;

    private String cutOffSoc;

    /**
     * Every field starts as "", so getters never return null, even on empty or rejected input.
     */
    public NotificationItem(String data) {
        priority = "";
        command = "";
        type = "";
        subtype = "";
        rechargeTime = "";
        rechargeFullTime = "";
        isShowDial = "";
        isCancelable = "";
        isContinue = "";
        cutOffSoc = "";

        if (TextUtils.isEmpty(data)) {
            Log.w(TAG, "data is empty!");
            return;
        }

        // split drops trailing empty strings, so "A=1," parses cleanly, but "A=1,,B=2" stops at
        // the empty middle entry and keeps only A.
        String[] keyvalues = data.split(",");

        for (String keyvalue : keyvalues) {
            if (TextUtils.isEmpty(keyvalue)) {
                Log.w(TAG, "key-value Set is empty!");
                return;
            }
            // "Type=" splits into one part and "Type=a=b" into three, so both end parsing.
            String[] pair = keyvalue.split("=");
            if (pair.length != PAIR_LENGTH || TextUtils.isEmpty(pair[0])
                || TextUtils.isEmpty(pair[1])) {
                Log.w(TAG, "startNotification: error when parsing data");
                return;
            }
            // Keys are case-sensitive, and unknown keys are ignored without stopping the loop.
            switch (pair[0]) {
                case "Command":
                    command = pair[1];
                    break;
                case "Type":
                    type = pair[1];
                    break;
                case "ChargeCutOffSoc":
                    cutOffSoc = pair[1];
                    break;
                case "Subtype":
                    subtype = pair[1];
                    break;
                case "Priority":
                    priority = pair[1];
                    break;
                case "ChargeContinueAction":
                    isContinue = pair[1];
                    break;
                case "DialAction":
                    isShowDial = pair[1];
                    break;
                case "CancelChargeTurboAction":
                    isContinue = pair[1];
                    break;
                case "Cancelable":
                    isCancelable = pair[1];
                    break;
                case "UserOptionsTurboAction":
                    isContinue = pair[1];
                    break;
                case "CancelChargeTurboAutoAction":
                    isContinue = pair[1];
                    break;
                case "ReChargeTime":
                    rechargeTime = pair[1];
                    break;
                case "ReChargeFullTime":
                    rechargeFullTime = pair[1];
                    break;
                default:
                    break;
            }
        }
    }

    public String getPriority() {
        return priority;
    }

    public String getCommand() {
        return command;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public String getRechargeFullTime() {
        return rechargeFullTime;
    }

    public String getIsShowDial() {
        return isShowDial;
    }

    public String getIsCancelable() {
        return isCancelable;
    }

    public String getIsContinue() {
        return isContinue;
    }

    public String getCutOffSoc() {
        return cutOffSoc;
    }

    /**
     * valid Item.
     *
     * @return true Item is available, false item is invalid
     */
    public boolean isValidItem() {
        if (TextUtils.isEmpty(command)) {
            return false;
        }
        // A Cancel command is valid on its command alone.
        if (command.equals("Cancel")) {
            return true;
        }
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // Every non-Cancel type needs Cancelable, so for BatteryAbnormal the extra requirement is
        // DialAction.
        if (TextUtils.isEmpty(isCancelable)) {
            return false;
        }

        if (type.equals("RalsaNo")) {
            // RalsaNo also needs Subtype, Priority and one of the keys that set isContinue.
            return !TextUtils.isEmpty(subtype) && !TextUtils.isEmpty(priority)
                && !TextUtils.isEmpty(isContinue);
        } else if (type.equals("BatteryAbnormal")) {
            return !TextUtils.isEmpty(isCancelable) && !TextUtils.isEmpty(isShowDial);
        } else if (type.equals("NightChargeEndEarly") || type.equals("ChargeTurbo")
            || type.equals("BatteryLeakage")) {
            return true;
        }
        // Any other type, even with all fields set, is invalid.
        return false;
    }
}
