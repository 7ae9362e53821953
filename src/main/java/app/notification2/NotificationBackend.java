/*
 * Wraps the system notification manager service for per-package settings (enabled state, badges,
 * channels and bubbles) and adds a lock-screen security check. Instance methods use the manager
 * fetched once when the singleton is built. The static bubble and lock helpers look up framework
 * methods by reflection at each call. Every method catches its own failures, logs them and answers
 * false, null or an empty list rather than throwing. Channel writes go through updateChannel: the
 * two config updaters copy importance and lock-screen level from NotificationCfgInfo onto a
 * channel and pass it on, and updateChannel keeps the stored bubble setting.
 */
package app.notification2;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.HwLog2;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.systemmanager.notificationmanager.HwNotificationManagerEx;
import com.hihonor.android.systemmanager.notificationmanager.IHwNotificationManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class NotificationBackend {
    /**
     * Fetched once in the constructor and kept for the life of the singleton. If it is null, each
     * instance call throws a NullPointerException that its generic catch turns into the default
     * result.
     */
    public final IHwNotificationManager manager;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that thread-safe.
     */
    public static final class InstanceHolder {
        public static final NotificationBackend INSTANCE = new NotificationBackend();
    }

    public static NotificationBackend getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public NotificationBackend() {
        this.manager = HwNotificationManagerEx.getNotificationManager();
    }

    /**
     * Invokes the non-public NotificationChannel.lockFields with the value 2 through
     * getDeclaredMethod, without setAccessible; any failure is logged and the channel is left
     * unchanged.
     */
    public static void lockChannelFields(NotificationChannel channel) {
        String msg = "setAllowBubbles IllegalAccessException";
        try {
            Method setAllowBubble = NotificationChannel.class.getDeclaredMethod("lockFields", int.class);
            setAllowBubble.invoke(channel, 2);
            return;
        } catch (IllegalArgumentException e) {
            msg = "setAllowBubbles IllegalArgumentException";
        } catch (InvocationTargetException e) {
            msg = "setAllowBubbles InvocationTargetException";
        } catch (NoSuchMethodException e) {
            msg = "setAllowBubbles NoSuchMethodException";
        } catch (IllegalAccessException e) {
            // keep the default message
        }
        Log.e("NotificationBackend", msg);
    }

    /**
     * Calls setBubblesAllowed(pkg, uid, 1 or 0) on the runtime class of a freshly fetched manager;
     * note that pkg comes before uid there. getDeclaredMethod searches only that class, not its
     * superclasses.
     */
    public static void setAllowBubbles(int uid, String pkg, boolean enable) {
        String msg = "setAllowBubbles IllegalAccessException";
        try {
            IHwNotificationManager notificationManager = HwNotificationManagerEx.getNotificationManager();
            Method setAllowBubble = notificationManager.getClass().getDeclaredMethod("setBubblesAllowed", String.class, int.class, int.class);
            setAllowBubble.invoke(notificationManager, pkg, uid, enable ? 1 : 0);
            return;
        } catch (IllegalArgumentException e) {
            msg = "setAllowBubbles IllegalArgumentException";
        } catch (InvocationTargetException e) {
            msg = "setAllowBubbles InvocationTargetException";
        } catch (NoSuchMethodException e) {
            msg = "setAllowBubbles NoSuchMethodException";
        } catch (IllegalAccessException e) {
            // keep the default message
        }
        Log.e("NotificationBackend", msg);
    }

    /**
     * Returns false when the method is missing, the call fails or the result is not a Boolean, so
     * false means either "not allowed" or "could not tell".
     */
    public static boolean canBubble(int uid, String pkg) {
        String msg = "canBubble IllegalAccessException";
        try {
            IHwNotificationManager notificationManager = HwNotificationManagerEx.getNotificationManager();
            Method canBubble = notificationManager.getClass().getDeclaredMethod("areBubblesAllowedForPackage", String.class, int.class);
            Object ret = canBubble.invoke(notificationManager, pkg, uid);
            return ret instanceof Boolean ? (Boolean) ret : false;
        } catch (IllegalArgumentException e) {
            msg = "canBubble IllegalArgumentException";
        } catch (InvocationTargetException e) {
            msg = "canBubble InvocationTargetException";
        } catch (NoSuchMethodException e) {
            msg = "canBubble NoSuchMethodException";
        } catch (IllegalAccessException e) {
            // keep the default message
        }
        Log.e("NotificationBackend", msg);
        return false;
    }

    /**
     * Only checks whether a one-argument areBubblesAllowedForPackage(String) is declared on the
     * manager's class; the method is never invoked.
     */
    public static boolean isFrameworkBubbleSupported() {
        String msg = "isFwkSupportBubble NoSuchMethodException";
        try {
            HwNotificationManagerEx.getNotificationManager().getClass().getDeclaredMethod("areBubblesAllowedForPackage", String.class);
            return true;
        } catch (IllegalArgumentException e) {
            msg = "isFwkSupportBubble IllegalArgumentException";
        } catch (NoSuchMethodException e) {
            // keep the default message
        }
        Log.e("NotificationBackend", msg);
        return false;
    }

    /**
     * Builds a new LockPatternUtils reflectively on every call and asks about the lock of the
     * app's user (isSecure takes a user id, not a uid). Any failure, or a non-Boolean result,
     * reads as not secure.
     */
    public static boolean isLockSecure(int uid, Context context) {
        String msg = "getLockIsSecure InstantiationException";
        try {
            Class<?> hwLockPatternUtils = Class.forName("com.android.internal.widget.LockPatternUtils");
            Method getLockIsSecure = hwLockPatternUtils.getMethod("isSecure", int.class);
            Constructor<?> constructor = hwLockPatternUtils.getDeclaredConstructor(Context.class);
            Object ret = getLockIsSecure.invoke(constructor.newInstance(context), UserHandleEx.getUserId(uid));
            return ret instanceof Boolean ? (Boolean) ret : false;
        } catch (IllegalArgumentException e) {
            msg = "getLockIsSecure IllegalArgumentException";
        } catch (InvocationTargetException e) {
            msg = "getLockIsSecure InvocationTargetException";
        } catch (NoSuchMethodException e) {
            msg = "getLockIsSecure NoSuchMethodException";
        } catch (IllegalAccessException e) {
            msg = "getLockIsSecure IllegalAccessException";
        } catch (ClassNotFoundException e) {
            msg = "getLockIsSecure ClassNotFoundException";
        } catch (InstantiationException e) {
            // keep the default message
        }
        Log.e("NotificationBackend", msg);
        return false;
    }

    /**
     * Example: uid 10123 and pkg "a.b" give "pkgName: a.b, uid: 10123".
     */
    public static String describePackage(int uid, String pkg) {
        return "pkgName: " + pkg + ", uid: " + uid;
    }

    /**
     * A RemoteException or any other failure reads as disabled.
     */
    public final boolean areNotificationsEnabled(int uid, String pkg) {
        try {
            return this.manager.areNotificationsEnabledForPackage(pkg, uid);
        } catch (RemoteException e) {
            Log.w("NotificationBackend", "areNotificationsEnabledForPackage RemoteException");
            return false;
        } catch (Exception e) {
            Log.w("NotificationBackend", "areNotificationsEnabledForPackage Exception");
            return false;
        }
    }

    /**
     * The lazy log entry is written before the call, so the attempt is recorded even if the call
     * fails. True only means the service call returned without throwing.
     */
    public final boolean setNotificationsEnabled(int uid, String pkg, boolean enable) {
        HwLog2.infoMaskedLazy("NotificationBackend", new NotificationEnabledLog(this, pkg, uid, enable));
        try {
            this.manager.setNotificationsEnabledForPackage(pkg, uid, enable);
            return true;
        } catch (RemoteException e) {
            Log.w("NotificationBackend", "setNotificationsEnabledForPackage RemoteException");
            return false;
        } catch (Exception e) {
            Log.w("NotificationBackend", "setNotificationsEnabledForPackage Exception");
            return false;
        }
    }

    public final boolean canShowBadge(int uid, String pkg) {
        try {
            return this.manager.canShowBadge(pkg, uid);
        } catch (RemoteException e) {
            Log.w("NotificationBackend", "canShowBadge RemoteException");
            return false;
        } catch (Exception e) {
            Log.w("NotificationBackend", "canShowBadge Exception");
            return false;
        }
    }

    /**
     * Null both when the package has no channel with this id and when the call fails.
     */
    @Nullable
    public final NotificationChannel getNotificationChannel(int uid, String pkg, String channelId) {
        try {
            return this.manager.getNotificationChannelForPackage(pkg, uid, channelId, null, false);
        } catch (RemoteException e) {
            Log.w("NotificationBackend", "getNotificationChannelForPackage: RemoteException");
            return null;
        } catch (Exception e) {
            Log.w("NotificationBackend", "getNotificationChannelForPackage: Exception");
            return null;
        }
    }

    /**
     * Deleted channels are excluded; any failure comes back as an empty list.
     */
    @NonNull
    public final List<NotificationChannel> getChannels(int uid, String pkg) {
        return getNotificationChannels(uid, pkg, false);
    }

    public final List<NotificationChannel> getNotificationChannels(int uid, String pkg, boolean includeDeleted) {
        try {
            return this.manager.getNotificationChannelsForPackage(pkg, uid, includeDeleted);
        } catch (RemoteException e) {
            Log.e("NotificationBackend", "getNotificationChannelsForPackage: RemoteException");
            // Collections.emptyList is immutable, so callers must not add to the result.
            return Collections.emptyList();
        } catch (Exception e) {
            Log.e("NotificationBackend", "getNotificationChannelsForPackage: Exception");
            return Collections.emptyList();
        }
    }

    /**
     * Returns false when update is null, when no channel with its id exists for this package and
     * uid, or when the write fails.
     */
    @TargetApi(26)
    public final boolean updateChannel(String pkg, int uid, NotificationChannel update) {
        if (update == null) {
            return false;
        }
        try {
            NotificationChannel preChannel = getNotificationChannel(uid, pkg, update.getId());
            if (preChannel == null) {
                HwLog2.infoLog("NotificationBackend", "multi users channel not exist");
                return false;
            }
            HwLog2.infoLog("NotificationBackend", "canBuddle = " + preChannel.canBubble() + ",channel:" + update.canBubble());
            // Overwrites the caller's bubble flag with the stored value, so this path never
            // changes bubble permission. Example: stored true and update false means update is set
            // to true before the write; the passed object is changed in place.
            if (preChannel.canBubble() != update.canBubble()) {
                update.setAllowBubbles(preChannel.canBubble());
            }
            HwLog2.infoMaskedLazy("NotificationBackend", new NotificationChannelLog(this, pkg, uid, update));
            this.manager.updateNotificationChannelForPackage(pkg, uid, update);
            return true;
        } catch (RemoteException e) {
            Log.w("NotificationBackend", "getNotificationChannelForPackage: RemoteException");
            return false;
        } catch (Exception e) {
            Log.w("NotificationBackend", "getNotificationChannelForPackage: Exception");
            return false;
        }
    }

    /**
     * Also copies the bypass-DND flag. Any failure inside updateChannel is not reported to the
     * caller.
     */
    @TargetApi(26)
    public final void updateSingleChannelFromConfig(NotificationCfgInfo cfg, NotificationChannel channel) {
        if (cfg == null || channel == null) {
            HwLog2.warnLog("NotificationBackend", "updateSingleChannelAllFromCfgInfo is null!");
            return;
        }
        int importance = cfg.getChannelImportance();
        int vis = cfg.getLockScreenLevel();
        channel.setBypassDnd(cfg.canBypassDnd());
        channel.setImportance(importance);
        channel.setLockscreenVisibility(vis);
        updateChannel(cfg.packageName, cfg.uid, channel);
    }

    /**
     * Unlike the method above, this leaves bypass-DND as it is on the channel and null-checks only
     * channel, so cfg must be non-null.
     */
    @TargetApi(26)
    public final void updateSingleChannel(NotificationCfgInfo cfg, NotificationChannel channel) {
        if (channel == null) {
            HwLog2.warnLog("NotificationBackend", "updateSingleChannel params is null!");
            return;
        }
        int importance = cfg.getChannelImportance();
        int vis = cfg.getLockScreenLevel();
        channel.setImportance(importance);
        channel.setLockscreenVisibility(vis);
        updateChannel(cfg.packageName, cfg.uid, channel);
    }
}
