/*
 * Stand-in for com.hihonor.android.app.PendingIntentEx (the vendor SDK's per-user PendingIntent
 * helper). Hands on to android.app.PendingIntent.
 */
package com.hihonor.android.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

public class PendingIntentEx {
    public static PendingIntent getBroadcastAsUser(Context context, int requestCode, Intent intent, int flags,
            UserHandle user) {
        return PendingIntent.getBroadcastAsUser(context, requestCode, intent, flags, user);
    }
}
