/*
 * Maps a stream element to one of its fields, chosen by mode: mode 0 takes a notification's
 * Notification, and mode 1 takes a MaliAppInfo's pathId.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import android.service.notification.StatusBarNotification;

import app.risk.MaliAppInfo;

import java.util.function.Function;

public final class FieldSelectorFunction implements Function {
    public final int mode;

    public FieldSelectorFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object t) {
        switch (mode) {
            case 0:
                return ((StatusBarNotification) t).getNotification();

            case 1:
                return ((MaliAppInfo) t).pathId;

            // Any mode other than 0 or 1 lands here, so mode 2 selects appId.
            default:
                return ((MaliAppInfo) t).appId;
        }
    }
}
