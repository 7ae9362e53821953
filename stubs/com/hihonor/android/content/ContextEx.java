/*
 * Stand-in for com.hihonor.android.content.ContextEx (the vendor SDK's wrapper over Context's
 * hidden per-user API). Hands on to android.content.Context.
 */
package com.hihonor.android.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

public class ContextEx {
    public static int getUserId(Context context) {
        return context.getUserId();
    }

    public static void startActivityAsUser(Context context, Intent intent, Bundle options, UserHandle user) {
        context.startActivityAsUser(intent, options, user);
    }

    public static ComponentName startServiceAsUser(Context context, Intent intent, UserHandle user) {
        return context.startServiceAsUser(intent, user);
    }

    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
            IntentFilter filter, String permission, Handler scheduler) {
        return context.registerReceiverAsUser(receiver, user, filter, permission, scheduler);
    }

    public static Context createPackageContextAsUser(Context context, String packageName, int flags, UserHandle user)
            throws PackageManager.NameNotFoundException {
        return context.createPackageContextAsUser(packageName, flags, user);
    }
}
