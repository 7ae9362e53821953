package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds intents for secondary pages. Each builder passes the context to Intrinsics.e with its argument
 * name before creating the intent.
 */
public final class ClickAction {
    public static final ClickAction INSTANCE = new ClickAction();

    public static final String KEY_DESCRIPTION = "key_description";

    public static final String KEY_APP_NAME = "key_app_name";

    private ClickAction() {
    }

    public static final Intent getFavoriteOrApkIntent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new Intent(context,
                ListSubTrashSetActivity.class);
    }

    public static final Intent getInternetVideoIntent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new Intent(context, AiGridActivity.class);
    }
}
