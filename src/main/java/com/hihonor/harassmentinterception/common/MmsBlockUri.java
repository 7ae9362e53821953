package com.hihonor.harassmentinterception.common;

import android.net.Uri;

/**
 * The URIs of the blocking provider: the message app's MMS block calls (saveMmsExtraInfo,
 * getMmsExtraInfo) go to MMS_BLOCK_URI; CONTENT_URI is the blocking database itself.
 */
public final class MmsBlockUri {
    public static final String AUTHORITY = "com.hihonor.systemmanager.HarassmentInterceptionDBProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final Uri MMS_BLOCK_URI = Uri.parse("content://mms-sms/mms_block");

    private MmsBlockUri() {
    }
}
