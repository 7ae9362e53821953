/*
 * Stand-in for com.hihonor.android.app.ActivityEx (the vendor SDK's per-user activity start). Hands
 * on to android.app.Activity.
 */
package com.hihonor.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.UserHandle;

public class ActivityEx {
    public static void startActivityForResultAsUser(Activity activity, Intent intent, int requestCode,
            UserHandle user) {
        activity.startActivityForResultAsUser(intent, requestCode, user);
    }
}
