/*
 * Turns text messages into system notifications about charging modes and battery faults, and keeps
 * track of which ones are showing. handleMessage parses each message into a NotificationItem; a
 * "Request" is sent by type to a show method that posts under a fixed id, while a "Cancel" runs
 * every cancel path, and each path returns early unless the stored item matches. Static fields
 * hold the items currently shown, the builders kept for re-posting, and a night-charge
 * notification waiting for the screen to turn on. showNightChargeOnScreenOn and
 * sendNotificationOnKeyguardDismiss later post or re-post from that shared state under stateLock.
 * A stored night-charge, end-early or turbo item is replaced only by one with a strictly larger
 * numeric priority.
 */
package app.ralsano;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.hihonor.android.app.NotificationEx;
import com.hihonor.ralsano.BrainNotifyManager;
import com.hihonor.ralsano.ChargeTurboManager;
import com.hihonor.ralsano.models.NotificationItem;
import com.hihonor.systemmanager.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only static members, so every caller in the process shares one set of items, builders and
 * pending flags.
 */
public final class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    /**
     * Number dialled by the hotline button in showBatteryAbnormalNotification, sent as a "tel:"
     * URI.
     */
    private static final String TARGET_NUMBER = "4000000000";

    /**
     * Channel used for every notification except turbo ones. Nothing here creates it, so it must
     * already be registered for those posts to appear on Android O and later.
     */
    private static final String CHANNEL_ID = "smart_charge_high_importance_channel";

    /**
     * Registered with low importance just before each turbo post in showChargeTurboNotification.
     */
    private static final String CHANNEL_ID_TURBO = "smart_charge_turbo_channel";

    /**
     * Broadcast actions for notification buttons. Every PendingIntent here uses request code 0, so
     * only the differing action strings keep the buttons' PendingIntents apart.
     */
    private static final String ACTION_CHARGE_CONTINUE =
            "com.hihonor.ralsano.action.CONTINUE_ASW_CHARGE";
    private static final String ACTION_CHARGE_TURBO_AUTO =
            "com.hihonor.ralsano.action.ACTION_CHARGE_TURBO_AUTO";
    private static final String ACTION_CHARGE_TURBO =
            "com.hihonor.ralsano.action.ACTION_CHARGE_TURBO";
    private static final String ACTION_USER_OPTIONS =
            "com.hihonor.ralsano.action.ACTION_USER_OPTIONS";
    private static final String ACTION_TURBO_IGNORE =
            "com.hihonor.ralsano.action.ACTION_TURBO_IGNORE";

    /**
     * One slot per id: posting again under the same id replaces what is shown, and cancel(id)
     * removes it. The battery-abnormal notification also posts under SMART_CHARGE_NOTIFICATION_ID.
     */
    private static final int SMART_CHARGE_NOTIFICATION_ID = 2000001;
    private static final int NIGHT_CHARGE_NOTIFICATION_ID = 2000002;
    private static final int SMART_CHARGE_END_EARLY_NOTIFICATION_ID = 2000003;
    private static final int SMART_CHARGE_TURBO_NOTIFICATION_ID = 2000004;
    private static final int BATTERY_LEAKAGE_NOTIFICATION_ID = 2000005;
    /**
     * Matched against NotificationItem.getType() in handleMessage; the SUBTYPE values below are
     * matched against getSubtype() in the show methods.
     */
    private static final String TYPE_CHARGE_SMART = "RalsaNo";
    private static final String TYPE_CHARGE_TURBO = "ChargeTurbo";
    private static final String TYPE_CHARGE_NIGHT_END_EARLY = "NightChargeEndEarly";
    private static final String TYPE_BATTERY_ABNORMAL = "BatteryAbnormal";
    private static final String TYPE_BATTERY_LEAKAGE = "BatteryLeakage";
    private static final String SUBTYPE_AUTO_TURBO = "AutoTurbo";
    private static final String SUBTYPE_TURBO = "Turbo";
    private static final String SUBTYPE_USER_OPTIONS = "UserOptions";
    private static final String SUBTYPE_ASW = "ASW";
    private static final String SUBTYPE_NIGHT_CHARGE = "NightCharge";

    /**
     * Builders kept after posting so sendNotificationOnKeyguardDismiss can rebuild them with a
     * heads-up view. That method sets each one to null after its single re-post.
     */
    public static Notification.Builder nightChargeBuilder = null;
    public static Notification.Builder endEarlyBuilder = null;
    /**
     * The deferred night-charge notification and the manager that will post it.
     * setNightChargeNotificationInfo writes both, and showNightChargeOnScreenOn reads them.
     */
    public static Notification nightChargeNotification = null;
    public static NotificationManager notificationManager = null;
    /**
     * The item currently shown for each tracked kind, or null when none is shown. The show methods
     * compare it by priority, and the cancel methods compare it by type and subtype.
     */
    public static NotificationItem nightChargeItem = null;
    public static NotificationItem turboItem = null;
    public static NotificationItem endEarlyItem = null;
    /**
     * Guards pendingScreenOn, the deferred notification and manager, and the builder re-post in
     * sendNotificationOnKeyguardDismiss. It is taken inside methods that already hold the class
     * monitor.
     */
    public static ReentrantLock stateLock = new ReentrantLock();
    /**
     * True while a night-charge notification is stored but not yet posted; cleared once it is
     * posted on screen-on, or by any Cancel.
     */
    public static boolean pendingScreenOn = false;
    /**
     * Set only for the ASW and NightCharge subtypes, so any other subtype keeps the previous
     * value. For example, an unknown subtype after an ASW item still posts at once, while one
     * arriving before any item (value "") is deferred.
     */
    public static String chargeMode = "";

    // The formatted results are discarded.
    public static void initFormats(){
      NumberFormat.getPercentInstance().format(1L);
      boolean shouldAvoidChanges = Locale.getDefault().toString().startsWith("fa_");
    }


    /**
     * Drops invalid items with a warning. Unknown commands and unknown request types are ignored
     * without logging.
     */
    public static void handleMessage(Context context, String message) {
        NotificationItem notifyItem = new NotificationItem(message);
        if (!notifyItem.isValidItem()) {
            Log.w(TAG, "showAbNormalNotification: this is not a valid item");
            return;
        }

        switch (notifyItem.getCommand()) {
            case "Request":
                switch (notifyItem.getType()) {
                    case TYPE_CHARGE_SMART:
                        showRalsaNoNotification(context, notifyItem);
                        break;
                    case TYPE_BATTERY_ABNORMAL:
                        showBatteryAbnormalNotification(context, notifyItem);
                        break;
                    case TYPE_CHARGE_TURBO:
                        showChargeTurboNotification(context, notifyItem);
                        break;
                    case TYPE_CHARGE_NIGHT_END_EARLY:
                        showRalsaNoEndEarlyNotification(context, notifyItem);
                        break;
                    case TYPE_BATTERY_LEAKAGE:
                        showBatteryLeakageNotification(context, notifyItem);
                        break;
                    default:
                        break;
                }
                break;

            case "Cancel":
                // The night-charge slot is cancelled only when the stored item has the same type
                // and subtype. The other cancel methods do their own matching, so one Cancel
                // message can close several slots.
                if (nightChargeItem != null
                        && nightChargeItem.getType().equals(notifyItem.getType())
                        && nightChargeItem.getSubtype().equals(notifyItem.getSubtype())) {
                    cancelNightChargeNotification(context);
                }
                cancelEndEarlyNotification(context, notifyItem);
                // Runs for every Cancel, whatever its type, so any Cancel stops a deferred
                // night-charge post from appearing on the next screen-on. The stored notification
                // itself is kept.
                setNightChargeNotification(false);
                cancelChargeTurboNotification(context, notifyItem);
                cancelBatteryLeakageNotification(context, notifyItem);
                break;
            default:
                break;
        }

    }

    /**
     * Not tracked in any field and not gated by priority; a later request simply replaces it in
     * the SMART_CHARGE_NOTIFICATION_ID slot. An isCancelable value of "1" lets the user dismiss
     * it, and any other value makes it ongoing.
     */
    private static void showBatteryAbnormalNotification(Context context,
                                                NotificationItem notificationItem) {
        String isCancelable = notificationItem.getIsCancelable();
        boolean isCancel = "1".equals(isCancelable);
        boolean isCallVisible = "1".equals(notificationItem.getIsShowDial());

        String title = context.getString(R.string.smart_charge_battery_abnormal_title);
        String info = context.getString(R.string.smart_charge_battery_abnormal_suggestion);
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(info);
        builder
                .setSmallIcon(R.drawable.ic_battery_abnormal_notification)
                .setContentTitle(title)
                .setContentText(info)
                .setAutoCancel(false)
                .setShowWhen(true)
                .setOngoing(!isCancel)
                .setStyle(bigTextStyle);
        // The call button is added only when isShowDial is "1". Its intent is limited to the named
        // package and opens an activity in a new task, as a start from outside an activity
        // requires.
        if (isCallVisible) {
            String callText = context.getString(R.string.smart_charge_call_hotline);
            Intent callIntent = new Intent(Intent.ACTION_CALL)
                    .setData(Uri.parse("tel:" + TARGET_NUMBER))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setPackage("com.hihonor.systemmanager");
            PendingIntent callPendingintent = PendingIntent.getActivity(context, 0, callIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            Notification.Action.Builder callAction =
                    new Notification.Action.Builder(null, callText, callPendingintent);
            builder.addAction(callAction.build());
        }

        Notification notification = builder.build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service cannot be obtained, nothing is posted and nothing is logged.
        if (notificationManager != null) {
            notificationManager.notify(SMART_CHARGE_NOTIFICATION_ID, notification);
        }
    }

    /**
     * Applies the priority gate to nightChargeItem. For example, with priority "2" stored, a new
     * item of "2" gives 2 < 2, which is false, so it is dropped; "3" replaces it. The method is
     * synchronized, so the check and store are atomic with the other synchronized methods.
     */
    private static synchronized void showRalsaNoNotification(Context context,
                                                                 NotificationItem notificationItem) {
        boolean isForceUpdate = true;

        if (nightChargeItem != null && !isHigherPriority(nightChargeItem, notificationItem)) {
            isForceUpdate = false;
        } else {
            // The item is recorded before any text is built, so it counts as shown for later
            // priority and cancel checks even if nothing ends up posted.
            nightChargeItem = notificationItem;
        }

        if (!isForceUpdate) {
            Log.w(TAG, "this notification has lower priority, just return");
            return;
        }

        initFormats();
        String info = "";
        switch (notificationItem.getSubtype()) {
            case SUBTYPE_ASW:
                chargeMode = SUBTYPE_ASW;
                info = context.getString(R.string.smart_charge_asw_content_new);
                Integer cutOffSoc;
                try {
                    // A non-numeric or missing cut-off value falls back to 101 before being stored
                    // in BrainNotifyManager.instance.notifyId.
                    cutOffSoc = Integer.valueOf(notificationItem.getCutOffSoc());
                } catch (NumberFormatException e) {
                    cutOffSoc = 101;
                    Log.w(TAG, "wrong integer format!");
                }
                BrainNotifyManager.instance.notifyId = cutOffSoc;
                Log.i(TAG, "Set CutOffSoc = " + cutOffSoc.intValue());
                break;
            case SUBTYPE_NIGHT_CHARGE:
                chargeMode = SUBTYPE_NIGHT_CHARGE;
                String rechargeTime = notificationItem.getRechargeTime();
                try {
                    // Both formats are 24-hour "HH:mm", so only the digits may change. A time such
                    // as "07:30" is read in US form and written back using the device locale's
                    // digits. If parsing fails, the original string is shown unchanged.
                    DateFormat sourceFormat = new SimpleDateFormat("HH:mm", Locale.US);
                    DateFormat localFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    Date date = sourceFormat.parse(rechargeTime);
                    if (date != null) {
                        rechargeTime = localFormat.format(date);
                    }
                } catch (ParseException e) {
                    Log.w(TAG, "wrong time format!");
                }
                info = context.getString(R.string.smart_charge_night_content_new, rechargeTime);
                // Passes the item's full-charge time on to BrainNotifyManager; this method does
                // not read or change that value.
                BrainNotifyManager.instance.setReChargeAlarm(context,
                        notificationItem.getRechargeFullTime());
                break;
            default:
                break;
        }

        boolean isCancelable = "1".equals(notificationItem.getIsCancelable());

        String title = context.getString(R.string.smart_charge_notification_title);

        // Kept in the static field, not a local, so sendNotificationOnKeyguardDismiss can later
        // rebuild this same notification.
        nightChargeBuilder = new Notification.Builder(context, CHANNEL_ID);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(info);

        nightChargeBuilder
                .setSmallIcon(R.drawable.ic_power_asw_mode_notification)
                .setContentTitle(title)
                .setContentText(info)
                .setAutoCancel(false)
                .setShowWhen(true)
                .setOngoing(!isCancelable)
                .setStyle(bigTextStyle);

        // The resume button appears only when isContinue is "1" and fires the CONTINUE broadcast.
        if ("1".equals(notificationItem.getIsContinue())) {
            PendingIntent continueIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_CHARGE_CONTINUE), PendingIntent.FLAG_IMMUTABLE);
            nightChargeBuilder.addAction(new Notification.Action.Builder(null,
                    context.getString(R.string.smart_charge_button_charge_resume), continueIntent)
                    .build());
        }

        Notification notification = nightChargeBuilder.build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the ASW mode posts at once. NightCharge, and any mode other than ASW, is stored
        // with pendingScreenOn set to true and waits for showNightChargeOnScreenOn.
        if (!chargeMode.equals(SUBTYPE_ASW)) {
            // Held until the screen turns on.
            Log.i(TAG, "showNotificationWhenScreenOn: show screen on.");
            if (notificationManager != null) {
                setNightChargeNotificationInfo(notificationManager, notification, true);
                Log.i(TAG, "Set Smart Charge Notification.");
            }
        } else {
            Log.i(TAG, "showNotificationWhenScreenOn: show right now.");
            if (notificationManager != null) {
                Log.i(TAG, "Show Smart Charge Notification.");
                notificationManager.notify(NIGHT_CHARGE_NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Uses the same strict priority gate as showRalsaNoNotification, but on endEarlyItem.
     * setSendFlag is called only for items that pass the gate.
     */
    private static synchronized void showRalsaNoEndEarlyNotification(Context context,
                                                                 NotificationItem notificationItem) {
        Log.i(TAG, "showRalsaNoEndEarlyNotification start");
        boolean isForceUpdate = true;

        if (endEarlyItem != null && !isHigherPriority(endEarlyItem, notificationItem)) {
            isForceUpdate = false;
        } else {
            endEarlyItem = notificationItem;
        }

        if (!isForceUpdate) {
            Log.w(TAG, "this notification has lower priority, just return");
            return;
        }

        BrainNotifyManager.getInstance().setSendFlag();

        String info = context.getString(R.string.smart_charge_night_content_earlyend);
        initFormats();

        switch (notificationItem.getSubtype()) {
            case SUBTYPE_NIGHT_CHARGE:
                info = context.getString(R.string.smart_charge_night_content_earlyend);
                break;
            default:
                break;
        }

        boolean isCancelable = "1".equals(notificationItem.getIsCancelable());

        String title = context.getString(R.string.smart_charge_notification_title);

        endEarlyBuilder =
                new Notification.Builder(context, CHANNEL_ID);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(info);

        endEarlyBuilder
                .setSmallIcon(R.drawable.ic_power_asw_mode_notification)
                .setContentTitle(title)
                .setContentText(info)
                .setAutoCancel(false)
                .setShowWhen(true)
                .setOngoing(!isCancelable)
                .setStyle(bigTextStyle);
        // Copies the builder's big content view, passes the copy to
        // NotificationEx.makeHeaderExpanded, and uses it as the heads-up view. The builder is kept
        // with that view set.
        RemoteViews collapsedView = endEarlyBuilder.createBigContentView();
        RemoteViews headsUpView = new RemoteViews(collapsedView);
        NotificationEx.makeHeaderExpanded(headsUpView);
        endEarlyBuilder.setCustomHeadsUpContentView(headsUpView);

        Notification notification = endEarlyBuilder.build();
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(SMART_CHARGE_END_EARLY_NOTIFICATION_ID, notification);
            // The charging flag is set only when the post actually happened.
            // sendNotificationOnKeyguardDismiss uses it to re-post this notification once.
            BrainNotifyManager.getInstance().setChargingFlag(true);
        }
        Log.i(TAG, "showRalsaNoEndEarlyNotification end");
        // Runs even when the notification service was unavailable and nothing was posted.
        BrainNotifyManager.getInstance().updateNotifyState(context, notificationItem);
    }


    /**
     * Posts the deferred night-charge notification only if it is pending and both the notification
     * and its manager are stored. Clearing pendingScreenOn makes repeat calls do nothing, and
     * setting delayFlag lets the next keyguard dismissal re-post it with a heads-up view.
     */
    public static synchronized void showNightChargeOnScreenOn() {
        Log.i(TAG, "showNotificationWhenScreenOn.");
        stateLock.lock();
        if (pendingScreenOn && notificationManager != null &&
                nightChargeNotification != null) {
            Log.i(TAG, "showNotificationWhenScreenOn: show.");
            notificationManager.notify(NIGHT_CHARGE_NOTIFICATION_ID, nightChargeNotification);
            BrainNotifyManager.instance.delayFlag = true;
            pendingScreenOn = false;
        }
        stateLock.unlock();
    }

    /**
     * Changes only the pending flag; the stored notification and manager stay as they are.
     * handleMessage calls it with false on every Cancel.
     */
    private static synchronized void setNightChargeNotification(boolean isShow) {
        Log.i(TAG, "setNightChargeNotification." + isShow);
        stateLock.lock();
        pendingScreenOn = isShow;
        stateLock.unlock();
    }

    /**
     * Stores all three values under one lock, so showNightChargeOnScreenOn never sees a new
     * notification with an old pending flag.
     */
    public static synchronized void setNightChargeNotificationInfo(NotificationManager notificationManager,
                                                            Notification notification,
                                                            boolean isShow) {
        Log.i(TAG, "setNightChargeNotificationInfo." + isShow);
        stateLock.lock();
        NotificationUtils.notificationManager = notificationManager;
        NotificationUtils.nightChargeNotification = notification;
        NotificationUtils.pendingScreenOn = isShow;
        stateLock.unlock();
    }

    /**
     * Returns "" when no turbo item is stored. With type ChargeTurbo and subtype UserOptions, the
     * result is "Type=ChargeTurbo,Subtype=UserOptions,Result=UserOptionsAction".
     */
    public static String describeUserOptions() {
        String builder = "";
        if (turboItem != null) {
            builder = "Type=" + turboItem.getType() + ","
                + "Subtype=" + turboItem.getSubtype() + ","
                + "Result=" + "UserOptionsAction";
        }
        return builder;
    }

    /**
     * Same format, built from nightChargeItem, with Result=ChargeContinue.
     */
    public static String describeChargeContinue() {
        String builder = "";
        if (nightChargeItem != null) {
            builder = "Type=" + nightChargeItem.getType() + ","
                + "Subtype=" + nightChargeItem.getSubtype() + ","
                + "Result=" + "ChargeContinue";
        }
        return builder;
    }

    /**
     * Same format, built from turboItem, with Result=CancelChargeTurboAction.
     */
    public static String describeCancelChargeTurbo() {
        String builder = "";
        if (turboItem != null) {
            builder = "Type=" + turboItem.getType() + ","
                + "Subtype=" + turboItem.getSubtype() + ","
                + "Result=" + "CancelChargeTurboAction";
        }
        return builder;
    }

    /**
     * Same format, built from turboItem, with Result=CancelChargeTurboAutoAction.
     */
    public static String describeCancelChargeTurboAuto() {
        String builder = "";
        if (turboItem != null) {
            builder = "Type=" + turboItem.getType() + ","
                + "Subtype=" + turboItem.getSubtype() + ","
                + "Result=" + "CancelChargeTurboAutoAction";
        }
        return builder;
    }

    /**
     * Re-posts at most one kept notification per call, trying night charge before end early. Each
     * branch needs its BrainNotifyManager flag and its builder. It cancels the slot, posts a
     * rebuild with the heads-up view, then clears the flag and the builder, so the next dismissal
     * does nothing until a show method makes a new builder.
     */
    public static synchronized void sendNotificationOnKeyguardDismiss(Context context) {
        final String tag = "sendNotificationWhenKeyguardDismiss";
        Log.i(TAG, tag);
        if (context == null) {
            Log.i(TAG, tag + " context is null");
            return;
        }
        NotificationManager notifyManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            Log.i(TAG, tag + " notificationManager is null");
            return;
        }
        stateLock.lock();
        if (BrainNotifyManager.getInstance().getDelayFlag() && nightChargeBuilder != null) {
            notifyManager.cancel(NIGHT_CHARGE_NOTIFICATION_ID);
            RemoteViews collapsedView = nightChargeBuilder.createBigContentView();
            RemoteViews headsUpView = new RemoteViews(collapsedView);
            NotificationEx.makeHeaderExpanded(headsUpView);
            nightChargeBuilder.setCustomHeadsUpContentView(headsUpView);
            Notification nightChargeNotification = nightChargeBuilder.build();
            notifyManager.notify(NIGHT_CHARGE_NOTIFICATION_ID, nightChargeNotification);
            BrainNotifyManager.getInstance().resetDelayFlag();
            nightChargeBuilder = null;
            Log.i(TAG, "nightChargeNotification");
        } else if (BrainNotifyManager.getInstance().getChargingFlag() && endEarlyBuilder != null) {
            notifyManager.cancel(SMART_CHARGE_END_EARLY_NOTIFICATION_ID);
            RemoteViews collapsedView = endEarlyBuilder.createBigContentView();
            RemoteViews headsUpView = new RemoteViews(collapsedView);
            NotificationEx.makeHeaderExpanded(headsUpView);
            endEarlyBuilder.setCustomHeadsUpContentView(headsUpView);
            Notification dischargeNotification = endEarlyBuilder.build();
            notifyManager.notify(SMART_CHARGE_END_EARLY_NOTIFICATION_ID, dischargeNotification);
            BrainNotifyManager.getInstance().setChargingFlag(false);
            endEarlyBuilder = null;
            Log.i(TAG, "disChargeNotification");
        }
        stateLock.unlock();
    }

    /**
     * Clears nightChargeItem even if the service is unavailable, so the next night-charge request
     * always passes the priority gate. nightChargeBuilder and the deferred notification are left
     * in place.
     */
    public static synchronized void cancelNightChargeNotification(Context context) {
        nightChargeItem = null;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NIGHT_CHARGE_NOTIFICATION_ID);
            BrainNotifyManager.instance.delayFlag = false;
        }
    }

    /**
     * Does nothing unless the stored end-early item has the same type and subtype as the cancel
     * request. Clearing it lets any later end-early request pass the gate.
     */
    public static synchronized void cancelEndEarlyNotification(Context context, NotificationItem item) {
        if (context == null || item == null) {
            Log.i(TAG, "context or item is null");
            return;
        }
        if (endEarlyItem == null || !endEarlyItem.getType().equals(item.getType())
                || !endEarlyItem.getSubtype().equals(item.getSubtype())) {
            return;
        }
        endEarlyItem = null;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Log.w(TAG, "cancelRalsaNoEndEarlyNotification cancel");
            notificationManager.cancel(SMART_CHARGE_END_EARLY_NOTIFICATION_ID);
            BrainNotifyManager.instance.chargingFlag = false;
        }
    }

    /**
     * Not tracked and not gated by priority; every request rebuilds and replaces the
     * BATTERY_LEAKAGE_NOTIFICATION_ID slot. isCancelable "1" makes it dismissible, as in the other
     * show methods.
     */
    private static void showBatteryLeakageNotification(Context context,
        NotificationItem notificationItem) {
        String type = notificationItem.getIsCancelable();
        boolean isSl02Show = "1".equals(type);
        Notification.Builder builder =
            new Notification.Builder(context, CHANNEL_ID);
        Notification.BigTextStyle bigTextStyle =
            new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(
            context.getString(R.string.smart_charge_battery_leakage_title))
            .bigText(context.getString(R.string.smart_charge_battery_leakage_suggestion));
        builder.setSmallIcon(R.drawable.ic_battery_abnormal_notification)
            .setContentTitle(context.getString(R.string.smart_charge_battery_leakage_title))
            .setContentText(context.getString(R.string.smart_charge_battery_leakage_suggestion))
            .setAutoCancel(false)
            .setShowWhen(true)
            .setOngoing(!isSl02Show)
            .setStyle(bigTextStyle);
        Notification notification = builder.build();
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.notify(BATTERY_LEAKAGE_NOTIFICATION_ID, notification);
        }
    }

    /**
     * Matches on type only, so a BatteryLeakage Cancel with any subtype removes the notification.
     */
    private static synchronized void cancelBatteryLeakageNotification(Context context,
        NotificationItem notificationItem) {
        if (!TYPE_BATTERY_LEAKAGE.equals(notificationItem.getType())) {
            return;
        }
        Log.w(TAG, "cancelBatteryLeakageNotification");
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.cancel(BATTERY_LEAKAGE_NOTIFICATION_ID);
        }
    }

    /**
     * Requires the stored turbo item to match on both type and subtype. After cancelling, it
     * reports status 0 to ChargeTurboManager; the AutoTurbo and Turbo posts report 1.
     */
    private static synchronized void cancelChargeTurboNotification(Context context,
                                                                   NotificationItem item) {
        if (context == null || turboItem == null) {
            Log.i(TAG, "context or item or item is null");
            return;
        }
        if (!turboItem.getType().equals(item.getType())
                || !turboItem.getSubtype().equals(item.getSubtype())) {
            return;
        }
        turboItem = null;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Log.w(TAG, "cancelChargeTurboNotification cancel");
            notificationManager.cancel(SMART_CHARGE_TURBO_NOTIFICATION_ID);
            ChargeTurboManager.setChargeTurboStatusToHiview(0, context);
        }
    }

    /**
     * Removes the turbo notification but leaves turboItem stored, so later turbo requests of equal
     * or lower priority are still dropped until a matching Cancel clears it.
     */
    public static synchronized void ignoreChargeTurboNotification(Context context) {
        if (context == null) {
            Log.i(TAG, "context is null");
            return;
        }
        NotificationManager notifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager != null) {
            Log.w(TAG, "ignoreChargeTurboNotification");
            notifyManager.cancel(SMART_CHARGE_TURBO_NOTIFICATION_ID);
        }
    }

    /**
     * Uses the same strict priority gate on turboItem. It stores a new item even when the
     * notification service later turns out to be unavailable.
     */
    private static void showChargeTurboNotification(Context context, NotificationItem notificationItem) {
        boolean isForceUpdate = true;

        if (turboItem != null && !isHigherPriority(turboItem, notificationItem)) {
            isForceUpdate = false;
        } else {
            turboItem = notificationItem;
        }

        if (!isForceUpdate) {
            Log.w(TAG, "this notification has lower priority, just return");
            return;
        }

        String info;
        // AutoTurbo and Turbo share the cancel text; UserOptions shows start text and records a
        // charge start; any other subtype gets an empty body.
        switch (notificationItem.getSubtype()) {
            case SUBTYPE_AUTO_TURBO:
            case SUBTYPE_TURBO:
                info = context.getString(R.string.smart_charge_turbo_cancel_content);
                break;
            case SUBTYPE_USER_OPTIONS:
                info = context.getString(R.string.smart_charge_turbo_start_content);
                ChargeTurboManager.instance.recordChargeStart();
                break;
            default:
                info = "";
                break;
        }
        boolean isCancelable = "1".equals(notificationItem.getIsCancelable());

        String title;
        // Only AutoTurbo gets its own title; all other subtypes, including unknown ones, use the
        // general turbo title.
        if(SUBTYPE_AUTO_TURBO.equals(notificationItem.getSubtype())){
            title = context.getString(R.string.smart_charge_turbo_auto_start_title);
        } else {
            title = context.getString(R.string.smart_charge_turbo_title);
        }

        Notification.Builder builder =
            new Notification.Builder(context, CHANNEL_ID_TURBO);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(info);

        builder
                .setSmallIcon(R.drawable.ic_power_asw_mode_notification)
                .setContentTitle(title)
                .setContentText(info)
                .setAutoCancel(false)
                .setShowWhen(true)
                .setOngoing(!isCancelable)
                .setStyle(bigTextStyle);

        String cancel = null;
        boolean isActionShow = "1".equals(notificationItem.getIsContinue());
        // Buttons appear only when isContinue is "1". For AutoTurbo and Turbo, the status report
        // to ChargeTurboManager happens whether or not the button is added.
        switch (notificationItem.getSubtype()) {
            case SUBTYPE_AUTO_TURBO:
                cancel = context.getString(R.string.smart_charge_turbo_shutdown);
                if (isActionShow) {
                    PendingIntent pendingIntent =
                            PendingIntent.getBroadcast(context, 0,
                                    new Intent(ACTION_CHARGE_TURBO_AUTO),
                                    PendingIntent.FLAG_IMMUTABLE);
                    Notification.Action.Builder cancelBuilder =
                            new Notification.Action.Builder(null, cancel, pendingIntent);
                    builder.addAction(cancelBuilder.build());
                }
                ChargeTurboManager.setChargeTurboStatusToHiview(1, context);
                break;
            case SUBTYPE_TURBO:
                cancel = context.getString(R.string.smart_charge_turbo_cancel);
                if (isActionShow) {
                    PendingIntent pendingIntent =
                            PendingIntent.getBroadcast(context, 0,
                                    new Intent(ACTION_CHARGE_TURBO), PendingIntent.FLAG_IMMUTABLE);
                    Notification.Action.Builder cancelBuilder =
                            new Notification.Action.Builder(null, cancel, pendingIntent);
                    builder.addAction(cancelBuilder.build());
                }
                ChargeTurboManager.setChargeTurboStatusToHiview(1, context);
                break;
            // Adds start and ignore buttons whose separate action strings keep the two
            // PendingIntents apart. Unlike the other turbo subtypes, this one reports no status.
            case SUBTYPE_USER_OPTIONS:
                if (isActionShow) {
                    String start = context.getString(R.string.smart_charge_turbo_start);
                    PendingIntent pendingIntent =
                            PendingIntent.getBroadcast(context, 0,
                                    new Intent(ACTION_USER_OPTIONS),
                                    PendingIntent.FLAG_IMMUTABLE);
                    Notification.Action.Builder startBuilder =
                            new Notification.Action.Builder(null, start, pendingIntent);
                    builder.addAction(startBuilder.build());

                    String ignoreText = context.getString(R.string.smart_charge_turbo_ignore);
                    PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(ACTION_TURBO_IGNORE), PendingIntent.FLAG_IMMUTABLE);
                    Notification.Action.Builder ignoreBuilder = new Notification.Action.Builder(
                        null, ignoreText, ignorePendingIntent);
                    builder.addAction(ignoreBuilder.build());
                }
                break;
            default:
                break;
        }

        Notification notification = builder.build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Registers the low-importance turbo channel right before posting, so the first turbo
            // post has a channel to go to.
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID_TURBO,
                    "ralsaNo",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(SMART_CHARGE_TURBO_NOTIFICATION_ID, notification);
            Log.i(TAG, "send charge turbo Notification.");
        }
    }

    /**
     * Strictly greater wins, so an equal priority never replaces the stored item. Priorities are
     * parsed as decimal ints, and a non-numeric value throws NumberFormatException, which is not
     * caught here or in handleMessage.
     */
    private static boolean isHigherPriority(NotificationItem oldItem, NotificationItem newItem) {
        return Integer.parseInt(oldItem.getPriority()) < Integer.parseInt(newItem.getPriority());
    }

}
