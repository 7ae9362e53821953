/*
 * Stand-in for com.hihonor.android.telephony.SmsApplicationEx (the vendor SDK's default-SMS-app
 * lookups). Hands on to the framework's SmsApplication.
 */
package com.hihonor.android.telephony;

import android.content.ComponentName;
import android.content.Context;

import com.android.internal.telephony.SmsApplication;

public class SmsApplicationEx {
    public static ComponentName getDefaultMmsApplication(Context context, boolean updateIfNeeded) {
        return SmsApplication.getDefaultMmsApplication(context, updateIfNeeded);
    }

    public static boolean isDefaultSmsApplication(Context context, String packageName) {
        return SmsApplication.isDefaultSmsApplication(context, packageName);
    }
}
