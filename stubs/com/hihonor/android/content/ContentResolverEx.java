/*
 * Stand-in for com.hihonor.android.content.ContentResolverEx (the vendor SDK's per-user observer
 * registration). Hands on to ContentResolver's hidden per-user method.
 */
package com.hihonor.android.content;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

public class ContentResolverEx {
    public static void registerContentObserver(ContentResolver resolver, Uri uri, boolean notifyForDescendants,
            ContentObserver observer, int userHandle) {
        resolver.registerContentObserver(uri, notifyForDescendants, observer, userHandle);
    }
}
