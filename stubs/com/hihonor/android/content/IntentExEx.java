/*
 * Stand-in for com.hihonor.android.content.IntentExEx (the vendor SDK's access to Intent's hidden
 * actions and flags). Hands on to android.content.Intent.
 */
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    public static String getActionUserSwitched() {
        return Intent.ACTION_USER_SWITCHED;
    }

    public static String getActionManageAppPermissions() {
        return Intent.ACTION_MANAGE_APP_PERMISSIONS;
    }

    public static int getFlagReceiverIncludeBackground() {
        return Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND;
    }
}
