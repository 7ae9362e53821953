package com.hihonor.securitycenter.antivirus.behavior;

import android.app.Notification;

import app.risk.MaliAppInfo;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * Each case casts the argument to its own type, so a mismatched argument throws
 * ClassCastException. Cases 2 and 4 and the default only test for null. Any type above 6 behaves
 * like 4.
 */
public final class MaliciousInfoPredicate implements Predicate {
    public final int type;

    public MaliciousInfoPredicate(int type) {
        this.type = type;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                return PathIdProcessor.PathIdDelayTask.accessNonEmptyPathId((MaliAppInfo) obj);
            case 1:
                return PathIdProcessor.PathIdDelayTask.accessHasKillAppPathId((MaliAppInfo) obj);
            case 2:
                return Objects.nonNull((Notification) obj);
            case 3:
                return BehaviorNotificationHelper.isBehaviorNotification((Notification) obj);
            case 4:
                return Objects.nonNull((MaliAppInfo) obj);
            case 5:
                return PathIdProcessor.accessIsNonEmptyPath((String) obj);
            case 6:
                return PathIdProcessor.accessContainsKillAppPathId((String) obj);
            default:
                return Objects.nonNull((MaliAppInfo) obj);
        }
    }
}
