/*
 * Turns screen lock and unlock events into one lock-to-unlock time window on a private worker
 * thread, then reports that window's mobile data use. start() must run before any message is
 * handled. It makes the HandlerThread and Handler first, then registers the receiver for screen
 * off, screen on and user present; stop() undoes both, and a later start() builds them afresh.
 * handleMessage keeps the lock time in lockedSince between the two messages. On unlock it totals
 * the apps' mobile data for the card and hands the apps that used data to the notification. The
 * static accessors expose the locked flag and the handler to code outside the class.
 */
package app.analyse.traffic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.cyvemex.common.ParcelableAppItem;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.netapp.ui.LockScreenAppListActivity;

import app.log.HwLog2;
import app.util.CarrierUtil;
import app.utils.CommonHelper;
import hi.SystemUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the mobile data the apps use while the screen is locked. ScreenStateReceiver posts
 * message 1 when the device locks and message 2 when it is unlocked; on unlock, when the
 * "unlock_screen_notify" setting is on and the card used mobile data meanwhile, a notification
 * opens LockScreenAppListActivity with the apps ("result_list") and the total ("total_mobile").
 */
public final class LockedScreenDecorator extends TrafficDecorator implements Handler.Callback {
    private static final String TAG = "LockedScreenDecorator";
    private static final String CHANNEL_ID = "cyvemex_lockscreen_traffic";
    /**
     * Also used as the PendingIntent request code. With FLAG_UPDATE_CURRENT, each new report swaps
     * its extras into the same PendingIntent and replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 1074041900;
    private static final int MSG_LOCKED = 1;
    private static final int MSG_UNLOCKED = 2;

    private final Context context;
    private Handler handler;
    private ScreenStateReceiver receiver;
    private volatile boolean locked;
    private volatile String imsi;
    /**
     * -1 means no lock time is recorded. It is only read and written in handleMessage, so only on
     * the worker thread.
     */
    private long lockedSince = -1L;

    public LockedScreenDecorator(Context context) {
        // Holds the application context when there is one, so this long-lived object does not keep
        // an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isLocked(LockedScreenDecorator decorator) {
        return decorator.locked;
    }

    public static void setLocked(LockedScreenDecorator decorator, boolean locked) {
        decorator.locked = locked;
    }

    public static Handler getHandler(LockedScreenDecorator decorator) {
        return decorator.handler;
    }

    /**
     * The card to watch; without one the default data card is watched.
     */
    @Override
    public void updateImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Starts the worker thread and listens for the screen and user-present broadcasts.
     */
    public synchronized void start() {
        // A second start() does nothing; start and stop lock the same monitor.
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        receiver = new ScreenStateReceiver(this);
        BroadcastController.registerActions(BroadcastController.Companion.getInstance(), context,
                new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT},
                null, receiver, 0);
    }

    public synchronized void stop() {
        if (handler == null) {
            return;
        }
        BroadcastController.unregister(BroadcastController.Companion.getInstance(), receiver);
        // quitSafely still runs messages already due, then ends the thread. An unlock message
        // already queued can still be handled after stop().
        handler.getLooper().quitSafely();
        handler = null;
        receiver = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOCKED) {
            lockedSince = System.currentTimeMillis();
            return true;
        }
        if (msg.what == MSG_UNLOCKED) {
            // lockedSince is cleared before the check. A second unlock, or one with no lock seen
            // before it, finds -1 and reports nothing. Example: lock at 1000 ms and unlock at
            // 61000 ms gives the window 1000 to 61000.
            long since = lockedSince;
            lockedSince = -1L;
            if (since > 0) {
                checkLockedTraffic(since, System.currentTimeMillis());
            }
            return true;
        }
        // Other message codes return false, so the Handler's own handleMessage gets them.
        return false;
    }

    private void checkLockedTraffic(long start, long end) {
        // When the setting is missing, it reads as 0, which means off.
        if (Settings.System.getInt(context.getContentResolver(), "unlock_screen_notify", 0) != 1) {
            return;
        }
        String card = TextUtils.isEmpty(imsi) ? SystemUtilsKt.getDefaultDataSubscriberId() : imsi;
        if (TextUtils.isEmpty(card)) {
            HwLog2.infoLog(TAG, "no data card");
            return;
        }
        List<ParcelableAppItem> apps = CommonHelper.getMobileTrafficAppList(card, start, end);
        ArrayList<ParcelableAppItem> used = new ArrayList<>();
        long total = 0;
        for (ParcelableAppItem app : apps) {
            // Apps with no mobile data are left out of the list and the total. Example: uses of 0,
            // 300 and 200 give two apps and a total of 500, and 500 is passed to
            // CarrierUtil.formatTraffic.
            if (app.getTotalMobileData() > 0) {
                used.add(app);
                total += app.getTotalMobileData();
            }
        }
        HwLog2.infoLog(TAG, "mobile data used while locked: " + total);
        if (total > 0) {
            notifyLockedTraffic(used, CarrierUtil.formatTraffic(total, context));
        }
    }

    private void notifyLockedTraffic(ArrayList<ParcelableAppItem> apps, String total) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        String title = context.getString(R.string.content_lockscreen_notify_settings);
        // Creating a channel whose id already exists only updates it, so doing this on every
        // report is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, LockScreenAppListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra("result_list", apps);
        intent.putExtra("total_mobile", total);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.cyvemex_lockscreen_explain, total))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
