/*
 * A Consumer that takes one path id at a time. For each of the four known ids it writes the
 * matching status column into a shared ContentValues, and it can push the change to the system. An
 * id in supportedIds sets its status to 1. An absent id whose previous status in info is 1 is set
 * to 0. An absent id with any other previous status is left untouched.
 */
package security.permission;

import android.content.ContentValues;

import app.risk.MaliAppInfo;
import app.risk.MaliciousControlBehavior;

import java.util.HashSet;
import java.util.function.Consumer;

public final class RestrictStatusConsumer implements Consumer {
    /**
     * Ids that should end up switched on.
     */
    public final HashSet supportedIds;
    public final ContentValues values;
    /**
     * When false, only ContentValues is changed and no system call is made.
     */
    public final boolean syncToSystem;
    /**
     * Previous statuses, used to tell whether an absent id was on and must be turned off.
     */
    public final MaliAppInfo info;

    public RestrictStatusConsumer(HashSet supportedIds, ContentValues values, boolean syncToSystem, MaliAppInfo info) {
        this.supportedIds = supportedIds;
        this.values = values;
        this.syncToSystem = syncToSystem;
        this.info = info;
    }

    @Override
    public final void accept(Object id) {
        HashSet ids = this.supportedIds;
        ContentValues contentValues = this.values;
        boolean syncToSystem = this.syncToSystem;
        MaliAppInfo info = this.info;
        // The element must be a String: any other type throws ClassCastException, and null makes
        // the switch throw NullPointerException.
        String pathId = (String) id;
        switch (pathId) {
            case "2300001":
                if (ids.contains(pathId)) {
                    contentValues.put("privacy_status", 1);
                    if (!syncToSystem) {
                        return;
                    }
                    MaliciousControlBehavior.applyBehaviorControl(info.appId, true);
                    return;
                }
                // For example, privacyStatus 1 with 2300001 absent writes privacy_status 0, and
                // calls applyBehaviorControl(appId, false) when syncing.
                if (info.privacyStatus != 1) {
                    return;
                }
                contentValues.put("privacy_status", 0);
                if (!syncToSystem) {
                    return;
                }
                MaliciousControlBehavior.applyBehaviorControl(info.appId, false);
                return;
            case "2300002":
                if (ids.contains(pathId)) {
                    contentValues.put("network_status", 1);
                    if (!syncToSystem) {
                        return;
                    }
                    MaliciousControlBehavior.notifyNetAppList(info.appId, true);
                    return;
                }
                if (info.networkStatus != 1) {
                    return;
                }
                contentValues.put("network_status", 0);
                if (!syncToSystem) {
                    return;
                }
                MaliciousControlBehavior.notifyNetAppList(info.appId, false);
                return;
            // Behavior status is only written to ContentValues; it has no system call even when
            // syncToSystem is true.
            case "2300003":
                if (ids.contains(pathId)) {
                    contentValues.put("behavior_status", 1);
                    return;
                } else if (info.rogueStatus != 1) {
                    return;
                } else {
                    contentValues.put("behavior_status", 0);
                    return;
                }
            case "2300004":
                if (ids.contains(pathId)) {
                    contentValues.put("notification_status", 1);
                    if (!syncToSystem) {
                        return;
                    }
                    MaliciousControlBehavior.setNotificationMode(info.appId, true);
                    return;
                }
                if (info.notificationStatus != 1) {
                    return;
                }
                contentValues.put("notification_status", 0);
                if (!syncToSystem) {
                    return;
                }
                MaliciousControlBehavior.setNotificationMode(info.appId, false);
                return;
            // Ids other than the four are ignored.
            default:
                return;
        }
    }
}
