package app.feature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.appcontrol.AppControlItem;
import app.badge.SortComparator;
import app.context2.SystemUtils;
import app.rogue.HighConsumeAppUtils;

/**
 * The rules of app launch control: which apps need a warning when their switches are turned
 * off, and the tip each app shows.
 * <p>
 * A "special" app serves the system while it runs (an enabled accessibility service, notification
 * listener or input method): it may stop working when its auto start or background activity is
 * off, or only its start by other apps ("awake"). A "message" app receives pushed messages, which
 * stop when its background activity is off. Switch slots: 0 automatic management, 1 auto start,
 * 2 start by other apps, 3 background activity.
 */
public final class AppControlRules {
    /** Statistic labels of the four switch slots. */
    public static final String[] rules = {"ALL", "AUT", "AW", "BG"};

    private static final int AUTO_START = 1;
    private static final int AWAKE = 2;
    private static final int BACKGROUND = 3;

    /** Settings.Secure keys that name the components of apps the system runs. */
    private static final String[] SERVICE_SETTINGS = {
            "enabled_accessibility_services", "enabled_notification_listeners", "default_input_method"};

    /** Push actions a message app listens to. */
    private static final String[] PUSH_ACTIONS = {
            "com.google.android.c2dm.intent.RECEIVE", "com.google.firebase.MESSAGING_EVENT"};

    private AppControlRules() {
    }

    /**
     * The package runs a system-facing service that is enabled now.
     */
    public static boolean isSpecialPackage(String packageName) {
        Context context = SystemUtils.appContext;
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        for (String key : SERVICE_SETTINGS) {
            String value = Settings.Secure.getString(context.getContentResolver(), key);
            if (value == null) {
                continue;
            }
            for (String component : value.split(":")) {
                if (component.startsWith(packageName + "/")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The package receives pushed messages.
     */
    public static boolean isMessageApp(String packageName) {
        Context context = SystemUtils.appContext;
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (String action : PUSH_ACTIONS) {
            Intent intent = new Intent(action).setPackage(packageName);
            if (!pm.queryBroadcastReceivers(intent, 0).isEmpty() || !pm.queryIntentServices(intent, 0).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpecialApp(String packageName) {
        return isSpecialPackage(packageName);
    }

    public static boolean isMessageControlled(String packageName) {
        return isMessageApp(packageName);
    }

    /**
     * A message app shows its tip when it is managed by hand with background activity off.
     */
    public static boolean shouldShowTip(String packageName) {
        return isMessageApp(packageName);
    }

    /**
     * A special app managed by hand with auto start or background activity off.
     */
    public static boolean isSpecialApp(AppControlItem item) {
        return item != null && !item.isEnabled(0) && isSpecialPackage(item.packageName)
                && !(item.isEnabled(AUTO_START) && item.isEnabled(BACKGROUND));
    }

    /**
     * A special app managed by hand that may start and run in the background, but not be started
     * by other apps.
     */
    public static boolean isSpecialAwakeApp(AppControlItem item) {
        return item != null && !item.isEnabled(0) && isSpecialPackage(item.packageName)
                && item.isEnabled(AUTO_START) && item.isEnabled(BACKGROUND) && !item.isEnabled(AWAKE);
    }

    public static boolean isSpecialControlled(AppControlItem item) {
        return isSpecialApp(item);
    }

    public static boolean isAwakeControlled(AppControlItem item) {
        return isSpecialAwakeApp(item);
    }

    /**
     * When a box of switch type was just turned off for a special app, or background activity for
     * a message app, puts the warning into the dialog and returns true: the user confirms first.
     */
    public static boolean shouldConfirmForbid(CompoundButton checkBox, int type, AppControlItem item,
            AlertDialog.Builder builder) {
        if (checkBox == null || checkBox.isChecked() || item == null) {
            return false;
        }
        if (type == BACKGROUND && isMessageApp(item.packageName)) {
            builder.setMessage(R.string.appcontrol_message_des);
            return true;
        }
        if (type >= AUTO_START && type <= BACKGROUND && isSpecialPackage(item.packageName)) {
            builder.setMessage(type == AWAKE ? R.string.appcontrol_special_app_awake_des : R.string.appcontrol_special_app_des);
            return true;
        }
        return false;
    }

    /**
     * Fills the item's description with its high power consumption, if any.
     */
    public static void fillDescription(AppControlItem item) {
        if (item != null && SystemUtils.appContext != null) {
            item.description = new HighConsumeAppUtils(SystemUtils.appContext).getReasonText(item.packageName);
        }
    }

    /**
     * Gives each item its tip by the rules and sorts the list: automatic management off first, then
     * by name.
     */
    public static ArrayList<AppControlItem> applyRules(List<AppControlItem> items) {
        ArrayList<AppControlItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (AppControlItem item : items) {
            item.tip = null;
            if (!item.isEnabled(0) && !item.isEnabled(BACKGROUND) && isMessageApp(item.packageName)) {
                item.tip = SystemUtils.getStringRes(R.string.appcontrol_message_des);
            }
            if (isSpecialAwakeApp(item)) {
                item.tip = SystemUtils.getStringRes(R.string.appcontrol_special_app_awake_des);
            } else if (isSpecialApp(item)) {
                item.tip = SystemUtils.getStringRes(R.string.appcontrol_special_app_des);
            }
            result.add(item);
        }
        Collections.sort(result, new SortComparator(17));
        return result;
    }

    public static ArrayList<AppControlItem> toList(ArrayList items) {
        return applyRules(items);
    }
}
