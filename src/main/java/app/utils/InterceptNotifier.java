package app.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.hihonor.harassmentinterception.ui.InterceptionActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import app.harassment.db.DbAdapter;
import app.log2.Logger2;

/**
 * The blocking screens' shared helpers: the new-block notification and the notify rule, the rule
 * change broadcast, the block-list option values, adding a number to the contacts, and the
 * background mask of the blur pattern (the screen's background colour over the pattern's bars,
 * or none so the blurred list shows through).
 */
public final class InterceptNotifier {
    private static final String TAG = "InterceptNotifier";

    /** Sent when a blocking rule changes; the interception service reloads its strategies. */
    public static final String ACTION_RULE_CHANGE = "com.hihonor.harassmentinterception.ACTION.RuleChange";

    /** The rule row that holds how new blocks are notified. */
    public static final String RULE_NOTIFY = "rule_notification_for_new_interception";

    /** Notify rule values: 0 never; 1 blocked calls only; 2 calls and messages (the single notification is updated). */
    public static final int NOTIFY_NEVER = 0;
    public static final int NOTIFY_CALLS = 1;
    public static final int NOTIFY_ALWAYS = 2;

    private static final String CHANNEL_ID = "harassment_interception";
    private static final int NOTIFICATION_ID = 1104;

    private InterceptNotifier() {
    }

    // ---- notifications and rules ----

    /** Makes sure the notification channel exists before anything is blocked or restored. */
    public static void prepare(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.harassment_interception_new_block),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** The stored notify rule; NOTIFY_ALWAYS when none is stored. */
    public static int getNotifyRule(Context context) {
        if (context == null) {
            return NOTIFY_ALWAYS;
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(DbAdapter.ruleUri, new String[]{"state"}, "name = ?",
                new String[]{RULE_NOTIFY}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (IllegalStateException | SecurityException e) {
            Logger2.error(TAG, "getNotifyRule: Query failed.");
        }
        return NOTIFY_ALWAYS;
    }

    /** A call was blocked for the given reason: notified unless the rule is never. */
    public static void notifyBlocked(int reason, Context context) {
        post(reason, context, NOTIFY_CALLS);
    }

    /** A message was blocked for the given reason. */
    public static void notifyIntercepted(int reason, Context context) {
        showNotification(reason, context);
    }

    /** A message (SMS or MMS) was blocked: notified only when the rule is calls and messages. */
    public static void showNotification(int reason, Context context) {
        post(reason, context, NOTIFY_ALWAYS);
    }

    /** Posts the new-block notification when the notify rule is at least the given one; it opens the blocked list on the calls or, for a message, the messages tab. */
    private static void post(int reason, Context context, int least) {
        if (context == null) {
            return;
        }
        int rule = getNotifyRule(context);
        if (rule < least) {
            Logger2.info(TAG, "showNotification: Skipped by rule ", rule, ", reason ", reason);
            return;
        }
        prepare(context);
        Intent intent = new Intent(context, InterceptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(InterceptionActivity.EXTRA_TAB, least == NOTIFY_ALWAYS ? 1 : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.harassment_interception_new_block))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    /** Tells the interception service (and this app's other receivers) that a rule changed. */
    public static void notifyRulesChanged(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RULE_CHANGE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The stored value of a block-list option: bit 0 blocks calls, bit 1 blocks messages. An
     * option outside 1..3 blocks both.
     */
    public static int toOptionValue(int option) {
        return option >= 1 && option <= 3 ? option : 3;
    }

    // ---- contacts ----

    /** Opens the contacts app to create a contact with the name and number. */
    public static void addToNewContact(Activity activity, String name, String phone) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        startContactsActivity(activity, intent);
    }

    /** Opens the contacts app to add the number to a contact the user picks. */
    public static void addToExistContact(Activity activity, String phone) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        startContactsActivity(activity, intent);
    }

    private static void startContactsActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger2.error(TAG, "startContactsActivity: No contacts app.");
        }
    }

    // ---- background mask of the blur pattern ----

    /** The screen's background colour, used as the static mask of the blur pattern. */
    public static int getBlurStyle(Context context) {
        return resolveColor(context, android.R.attr.colorBackground, Color.WHITE);
    }

    public static int getBlurMode(Context context) {
        return getBlurStyle(context);
    }

    public static int getBlurType(Context context) {
        return getBlurStyle(context);
    }

    public static int getThemeMode(Context context) {
        return getBlurStyle(context);
    }

    public static int getPatternMode(Context context) {
        return getBlurStyle(context);
    }

    public static int getDisplayMode(Context context) {
        return getBlurStyle(context);
    }

    /** The theme's secondary text colour. */
    public static int getSecondaryTextColor(Context context) {
        return resolveColor(context, android.R.attr.textColorSecondary, Color.GRAY);
    }

    private static int resolveColor(Context context, int attr, int fallback) {
        if (context == null) {
            return fallback;
        }
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, fallback);
        } finally {
            array.recycle();
        }
    }

    /** A list is shown: the window keeps the colour and the bars let the blurred list through. */
    public static void applyBlurMask(Activity activity, HnBlurBasePattern pattern, int color) {
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
        removeMask(pattern);
    }

    public static void applyBlur(Activity activity, HnBlurBasePattern pattern, int color) {
        applyBlurMask(activity, pattern, color);
    }

    public static void applyBlurLayout(Activity activity, HnBlurBasePattern pattern, int color) {
        applyBlurMask(activity, pattern, color);
    }

    public static void applyBlurToActivity(Activity activity, HnBlurBasePattern pattern, int color) {
        applyBlurMask(activity, pattern, color);
    }

    public static void applyTheme(Activity activity, HnBlurBasePattern pattern, int color) {
        applyBlurMask(activity, pattern, color);
    }

    public static void applyPatternMode(Activity activity, HnBlurBasePattern pattern, int color) {
        applyBlurMask(activity, pattern, color);
    }

    public static void refreshBlurPattern(Activity activity, HnBlurBasePattern pattern, int color) {
        applyBlurMask(activity, pattern, color);
    }

    /** Nothing to blur (or landscape): the bars get the solid colour. */
    public static void applyStaticMask(HnBlurBasePattern pattern, int color) {
        if (pattern == null) {
            return;
        }
        pattern.setTopOriginalBackground(new ColorDrawable(color));
        pattern.setBottomOriginalBackground(new ColorDrawable(color));
    }

    public static void resetBlur(HnBlurBasePattern pattern, int color) {
        applyStaticMask(pattern, color);
    }

    public static void applyBlurBackground(HnBlurBasePattern pattern, int color) {
        applyStaticMask(pattern, color);
    }

    public static void adjustBlurPattern(HnBlurBasePattern pattern, int color) {
        applyStaticMask(pattern, color);
    }

    public static void applyBlurColor(HnBlurBasePattern pattern, int color) {
        applyStaticMask(pattern, color);
    }

    /** Takes the solid mask off the bars. */
    public static void removeMask(HnBlurBasePattern pattern) {
        if (pattern == null) {
            return;
        }
        pattern.setTopOriginalBackground(new ColorDrawable(Color.TRANSPARENT));
        pattern.setBottomOriginalBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void updateBlur(HnBlurBasePattern pattern) {
        removeMask(pattern);
    }

    public static void clearBlurBackground(HnBlurBasePattern pattern) {
        removeMask(pattern);
    }

    /** Puts the empty-list hint a fifth of the screen down, below the blurred title bar. */
    public static void adjustEmptyView(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        int top = context.getResources().getDisplayMetrics().heightPixels / 5;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setNoMessageViewStyle(Context context, View view) {
        adjustEmptyView(context, view);
    }
}
