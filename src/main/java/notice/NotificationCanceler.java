/*
 * Cancels a posted notification by its id through the system notification manager.
 */
package notice;

import android.app.NotificationManager;
import android.content.Context;

import app.context2.SystemUtils;

/**
 * Removes a notification this app posted, by its id.
 */
public final class NotificationCanceler {
    private NotificationCanceler() {
    }

    public static void cancel(int id) {
        Context context = SystemUtils.appContext;
        // A null app context or a null manager makes the call do nothing instead of throwing.
        NotificationManager manager = context == null ? null : context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
