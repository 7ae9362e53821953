/*
 * Tests an item with a check chosen by the constructor's type. Types 0, 1 and 4 cast the item to
 * MaliAppInfo, types 2 and 3 cast it to Notification, and types 5 and 6 cast it to String. Most
 * checks call static access methods on PathIdProcessor or its nested delay task.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import android.app.Notification;

import app.risk.MaliAppInfo;

import java.util.Objects;
import java.util.function.Predicate;

public final class MaliciousInfoPredicate implements Predicate {
    public final int type;

    public MaliciousInfoPredicate(int type) {
        this.type = type;
    }

    @Override
    public final boolean test(Object item) {
        switch (this.type) {
            case 0:
                return PathIdProcessor.PathIdDelayTask.accessNonEmptyPathId((MaliAppInfo) item);
            case 1:
                return PathIdProcessor.PathIdDelayTask.accessHasKillAppPathId((MaliAppInfo) item);
            case 2:
                return Objects.nonNull((Notification) item);
            case 3:
                return BehaviorNotificationHelper.isBehaviorNotification((Notification) item);
            case 4:
                return Objects.nonNull((MaliAppInfo) item);
            case 5:
                return PathIdProcessor.accessIsNonEmptyPath((String) item);
            case 6:
                return PathIdProcessor.accessContainsKillAppPathId((String) item);
            // Any other type, negative or above 6, does the same non-null check as type 4. An item
            // of the wrong class throws ClassCastException here.
            default:
                return Objects.nonNull((MaliAppInfo) item);
        }
    }
}
