package host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Host stand-in: Android's PendingIntent.getBroadcastAsUser asks the activity manager for a broadcast
 * sent as the given user; Robolectric's activity manager answers it with null. This host has one
 * user, so it is the broadcast that getBroadcast makes.
 */
@Implements(PendingIntent.class)
public class ShadowPendingIntentAsUser extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getBroadcastAsUser(Context context, int requestCode, Intent intent, int flags, UserHandle user) {
        return getBroadcast(context, requestCode, intent, flags);
    }
}
