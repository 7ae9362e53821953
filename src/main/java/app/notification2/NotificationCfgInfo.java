/*
 * Holds one app's or one channel's notification settings as small integer flags. It converts them
 * to and from database rows, ContentValues, and platform NotificationChannel importance and
 * visibility. Most flags use 1 for on and 0 for off, while soundVibrate packs sound in bit 0 and
 * vibrate in bit 1. Values come in through fromCursor, fromContentValues or applyChannel, and go
 * out through the toContentValues methods and the importance and lock screen getters, so all of
 * them must agree on the same flag encoding.
 */
package app.notification2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.applist.AppConfigHelper;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.context2.SystemUtils;
import app.helper.SystemHelper;
import app.log.HwLog2;

public final class NotificationCfgInfo {
    public String channelId;
    public int uid;
    public String packageName;
    public String label;
    public int lockScreenMode;
    public int notificationMode;
    public int hideContent;
    public int headsUpMode;
    public int silentMode;
    public int statusBarMode;
    public int bypassDnd;
    public String vibratorType;
    public int id;
    public int soundVibrate;

    /**
     * Defaults: notifications on, not silent, status bar shown, lock screen shown with content,
     * sound and vibrate both on (3), and no Do Not Disturb bypass.
     */
    public NotificationCfgInfo(String packageName, int uid) {
        notificationMode = 1;
        silentMode = 0;
        statusBarMode = 1;
        bypassDnd = 0;
        // Heads-up starts from SystemHelper.isNotOptb156(), and packages matched by the
        // non-removable rule are forced on whatever that returns.
        headsUpMode = SystemHelper.isNotOptb156() ? 1 : 0;
        if (!TextUtils.isEmpty(packageName) && AppConfigHelper.AppConfigHolder.INSTANCE.nonRemovableRule.contains(SystemUtils.appContext, packageName)) {
            headsUpMode = 1;
        }
        lockScreenMode = 1;
        hideContent = 0;
        soundVibrate = 3;
        vibratorType = "default";
        this.packageName = packageName;
        this.uid = uid;
    }

    public NotificationCfgInfo() {
        // The empty package name skips the non-removable check, so heads-up here comes only from
        // SystemHelper.isNotOptb156().
        this("", -1);
    }

    /**
     * Lets a key that is absent from ContentValues keep the current field value.
     */
    public static int valueOrDefault(int default_value, Integer ret) {
        return ret != null ? ret : default_value;
    }

    public final void fromContentValues(ContentValues value) {
        notificationMode = valueOrDefault(notificationMode, value.getAsInteger("notificationcfg"));
        silentMode = valueOrDefault(silentMode, value.getAsInteger("silent"));
        lockScreenMode = valueOrDefault(lockScreenMode, value.getAsInteger("lockscreencfg"));
        statusBarMode = valueOrDefault(statusBarMode, value.getAsInteger("statusbarcfg"));
        headsUpMode = valueOrDefault(headsUpMode, value.getAsInteger("headsubcfg"));
        hideContent = valueOrDefault(hideContent, value.getAsInteger("hide_content"));
        // Unlike the other fields, a missing sound_vibrate resets to 3 rather than keeping the
        // current value.
        soundVibrate = valueOrDefault(3, value.getAsInteger("sound_vibrate"));
        String storedType = value.getAsString("vibrator_type");
        if (storedType == null) {
            storedType = "default";
        }
        vibratorType = storedType;
    }

    public final void fromCursor(Cursor cursor) {
        if (cursor == null) {
            HwLog2.warnLog("NotificationCfgInfo", "cursor is null!");
            return;
        }
        // Any exception stops reading at the failing column and is only logged. Fields read before
        // it keep their new values, and later ones keep their old ones.
        try {
            packageName = cursor.getString(cursor.getColumnIndex("packageName"));
            AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(packageName);
            // uid is replaced only when AppInfoHelper knows the package; otherwise the previous
            // uid stays.
            if (appInfo != null) {
                uid = appInfo.uid;
            }
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            notificationMode = cursor.getInt(cursor.getColumnIndex("notificationcfg"));
            silentMode = cursor.getInt(cursor.getColumnIndex("silent"));
            lockScreenMode = cursor.getInt(cursor.getColumnIndex("lockscreencfg"));
            statusBarMode = cursor.getInt(cursor.getColumnIndex("statusbarcfg"));
            headsUpMode = cursor.getInt(cursor.getColumnIndex("headsubcfg"));
            hideContent = cursor.getInt(cursor.getColumnIndex("hide_content"));
            soundVibrate = cursor.getInt(cursor.getColumnIndex("sound_vibrate"));
            vibratorType = cursor.getString(cursor.getColumnIndex("vibrator_type"));

            channelId = cursor.getString(cursor.getColumnIndex("channelid"));
            bypassDnd = cursor.getInt(cursor.getColumnIndex("channelbypassdnd"));
        } catch (SQLException e) {
            HwLog2.errorLog("NotificationCfgInfo", "SQLException");
        } catch (Exception e) {
            HwLog2.errorLog("NotificationCfgInfo", "Exception");
        }
    }

    public final ContentValues toContentValues(@Nullable ContentValues value) {
        // A ContentValues that is passed in gets filled and returned, so callers can reuse one
        // object. The vibrator type and channel fields are not written here.
        ContentValues values = value == null ? new ContentValues() : value;

        values.put("packageName", this.packageName);
        values.put("notificationcfg", notificationMode);
        values.put("silent", silentMode);
        values.put("lockscreencfg", lockScreenMode);
        values.put("statusbarcfg", statusBarMode);
        values.put("headsubcfg", headsUpMode);
        values.put("hide_content", hideContent);
        values.put("sound_vibrate", soundVibrate);
        return values;
    }

    public final ContentValues toChannelContentValues(ContentValues value) {
        // Adds the channel columns on top of the app columns. The stored importance is derived
        // from the flags at this moment, not read from a field.
        ContentValues values = toContentValues(value);
        values.put("channelid", channelId);
        values.put("channelbypassdnd", bypassDnd);
        values.put("channelimportance", getChannelImportance());
        values.put("sound_vibrate", soundVibrate);
        return values;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    /**
     * A disabled notification wins over everything else. Otherwise, non-silent maps to high with
     * heads-up or default without it, and silent maps to low when the status bar icon is shown or
     * min when it is not. For example, notificationMode 1, silentMode 1 and statusBarMode 0 give
     * IMPORTANCE_MIN.
     */
    public final int getChannelImportance() {
        if (!isNotificationEnabled()) {
            return NotificationManager.IMPORTANCE_NONE;
        } else if (!isSilent()) {
            return isHeadsUpEnabled() ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
        } else {
            return statusBarMode == 1 ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_MIN;
        }
    }

    // Option index: 0 shows everything, 1 hides the notification, 2 hides its content
    public final int getLockScreenVisibility() {
        if (lockScreenMode == 1 && hideContent == 1) {
            return 2;
        } else {
            return lockScreenMode == 1 ? 0 : 1;
        }
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getUid() {
        return this.uid;
    }

    /**
     * Same three states as getLockScreenVisibility, but as platform visibility constants. When
     * lockScreenMode is 0, hideContent is ignored.
     */
    public final int getLockScreenLevel() {
        if (lockScreenMode == 1 && hideContent == 1) {
            return Notification.VISIBILITY_PRIVATE;
        } else {
            return lockScreenMode == 1 ? NotificationManager.VISIBILITY_NO_OVERRIDE : Notification.VISIBILITY_SECRET;
        }
    }

    public final void applyChannel(@NonNull NotificationChannel channel) {
        // Importance, sound and vibrate are only narrowed here: sound or vibrate stays on only if
        // it is already on and the channel has it too. bypassDnd is copied from the channel either
        // way.
        channelId = channel.getId();
        setImportance(channel.getImportance());
        // The platform default channel skips the sound and vibrate check and keeps the current
        // bits.
        if (!"miscellaneous".equals(channel.getId())) {
            Uri sound = channel.getSound();
            // A null sound URI, or one whose string form is empty, counts as no sound.
            boolean validSound = (sound == null || TextUtils.isEmpty(sound.toString())) ? false : true;
            setSoundEnabled(isSoundEnabled() && validSound);
            setVibrateEnabled(isVibrateEnabled() && channel.shouldVibrate());
        }
        bypassDnd = channel.canBypassDnd() ? 1 : 0;
    }

    /**
     * The cases are the platform importance values 0 to 3 (none, min, low, default). Each one only
     * clears flags and never turns any back on, so a silent config stays silent after default
     * importance. High and unknown values change nothing and are logged through the lazy message.
     */
    public final void setImportance(int importance) {
        switch (importance) {
            case 0:
                notificationMode = 0;
                break;
            case 2:
                silentMode = 1;
                headsUpMode = 0;
                soundVibrate = 0;
                break;
            case 1:
                silentMode = 1;
                headsUpMode = 0;
                soundVibrate = 0;
                statusBarMode = 0;
                break;
            case 3:
                headsUpMode = 0;
                break;
            default:
                HwLog2.infoLazy("NotificationCfgInfo", new LazyLogMessage(importance, 0));
        }
    }

    public final boolean canBypassDnd() {
        return bypassDnd == 1;
    }

    public final boolean isNotificationEnabled() {
        return notificationMode == 1;
    }

    public final boolean isHeadsUpEnabled() {
        return headsUpMode == 1;
    }

    public final boolean isLockScreenEnabled() {
        return lockScreenMode == 1;
    }

    public final boolean isSilent() {
        return silentMode == 1;
    }

    public final boolean isSoundEnabled() {
        return (soundVibrate & 1) != 0;
    }

    public final boolean isVibrateEnabled() {
        return (soundVibrate & 2) != 0;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final void setLabel(CharSequence label) {
        if (label != null) {
            this.label = label.toString();
        }
    }

    /**
     * Index 1 leaves hideContent untouched, so moving back to 0 or 2 always sets it explicitly.
     */
    public final void setLockScreenVisibility(int index) {
        switch (index) {
            case 0:
                lockScreenMode = 1;
                hideContent = 0;
                break;
            case 1:
                lockScreenMode = 0;
                break;
            case 2:
                lockScreenMode = 1;
                hideContent = 1;
                break;
            default:
                HwLog2.warnLog("NotificationCfgInfo", "error index");
        }
    }

    public final void setSoundEnabled(boolean enabled) {
        // ANDing with -2 clears only bit 0, and -3 clears only bit 1. For example, 3 with sound
        // disabled becomes 2 and keeps vibrate.
        soundVibrate = enabled ? soundVibrate | 1 : soundVibrate & -2;
    }

    public final void setVibrateEnabled(boolean enabled) {
        soundVibrate = enabled ? soundVibrate | 2 : soundVibrate & -3;
    }

    public final void setLockScreenLevel(int index) {
        // Inverse of getLockScreenLevel. Any other value, such as VISIBILITY_PUBLIC, is logged and
        // leaves the flags unchanged.
        if (index == Notification.VISIBILITY_PRIVATE) {
            lockScreenMode = 1;
            hideContent = 1;
        } else if (index == NotificationManager.VISIBILITY_NO_OVERRIDE) {
            lockScreenMode = 1;
            hideContent = 0;
        } else if (index == Notification.VISIBILITY_SECRET) {
            lockScreenMode = 0;
        } else {
            HwLog2.warnLog("NotificationCfgInfo", "error index");
        }
    }
}
