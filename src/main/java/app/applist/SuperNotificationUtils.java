/*
 * Process-wide singleton that gates the super notification feature and stores per-app settings.
 * The constructor decides support from a system capability property and the owner-user check, then
 * picks up the app context, a DeviceManagerClient and a ContentResolver. getAppSuper, setAppSuper
 * and buildAppSuperValues return early when support is off. Per-app on/off values live in the
 * provider table at superCfgUri, keyed by package name and uid, while the main switch is read as a
 * device property through the device manager. A property listener forwards switch changes to the
 * registered callback, which it unpacks as a DeviceRequestTask holding an adapter and an HwSwitch.
 */
package app.applist;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.icu.text.NumberFormat;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManagerClient;
import com.hihonor.devicemanager.DeviceRequestTask;
import com.hihonor.devicemanager.Property;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import app.badge.TaskRunnable;
import app.callback2.DevicePropertyListener;
import app.context2.SystemUtils;
import app.helper2.AppDataHelper;
import app.layoutdir.LocaleUtils;
import app.log.HwLog2;
import app.notification2.NotificationUris;
import app.notification2.PhoneUtil;
import app.notification.ui2.SuperNotificationAdapter;
import app.notification.ui2.SuperNotificationBaseAdapter;

import java.util.ArrayList;

public final class SuperNotificationUtils {
    /**
     * Holder idiom: the class initializer runs on the first getInstance call, so the single
     * instance is created lazily, and JVM class initialization makes that creation thread-safe.
     */
    public static final class InstanceHolder {
        public static final SuperNotificationUtils instance;

        static {
            SuperNotificationUtils superNotificationUtils = new SuperNotificationUtils();
            instance = superNotificationUtils;
        }
    }

    /**
     * Starts null; the listener reads it on every change, and while it is null changes are only
     * logged.
     */
    public SwitchCallback callback;
    public Context context;
    public ContentResolver contentResolver;
    public DeviceCallback deviceCallback;
    public DeviceManagerClient deviceManager;
    public boolean listening;
    public DevicePropertyListener propertyListener;
    /**
     * Fixed at construction from the capability property and the owner check, and never re-read.
     */
    public final boolean supported;

    public static SuperNotificationUtils getInstance() {
        return InstanceHolder.instance;
    }

    public  SuperNotificationUtils() {
        this.callback = null;
        this.listening = false;
        // Reacts only to the switch property of the superNotification service; other services,
        // other properties and a null property are logged and ignored.
        this.propertyListener = new DevicePropertyListener() {
            @Override
            public final void onPropertyChanged(String serviceId, Property property) {
                HwLog2.infoLog("SuperNotificationUtils", "onChanged");
                if (!"superNotification".equals(serviceId) || property == null || !"switch".equals(property.getPropertyId())) {
                    HwLog2.infoLog("SuperNotificationUtils", "not super notifaication property changed");
                    return;
                }
                HwLog2.infoLog("SuperNotificationUtils", "svcID = " + serviceId + ",property = " + property);
                // The value goes through its string form: 2.0 becomes "2.0", parses to 2.0 and
                // truncates to 2. Only 2 counts as on.
                int status = (int) Double.parseDouble(String.valueOf(property.getPropertyValue()));
                SwitchCallback switchCallback = callback;
                if (switchCallback != null) {
                    boolean isOn = status == 2;
                    // The registered callback carries the adapter and the switch to update
                    DeviceRequestTask switchTask = (DeviceRequestTask) switchCallback;
                    // The adapter supplies the context and the switch is the widget to toggle;
                    // widget changes must run on the main thread, hence runOnUiThread.
                    SuperNotificationBaseAdapter adapter = (SuperNotificationAdapter) switchTask.owner;
                    HwSwitch hwSwitch = (HwSwitch) switchTask.argument;
                    if (hwSwitch != null) {
                        Context adapterContext = adapter.context;
                        // Only an Activity context can post to its UI thread here; any other
                        // context drops the update without logging.
                        if (adapterContext != null && adapterContext instanceof Activity) {
                            ((Activity) adapterContext).runOnUiThread(new TaskRunnable(adapter, hwSwitch, isOn, 2));
                        }
                    } else {
                        HwLog2.warnLog("SuperNotificationAdapter", "context is null,or not activity");
                    }
                } else {
                    HwLog2.warnLog("SuperNotificationUtils", "call back is null");
                }
            }
        };
        this.deviceCallback = new DeviceCallback(this);
        // The default "0" applies when the property is unset. Support needs the value to contain
        // the character 3 and the current user to be the owner, so "3" passes and "2" fails.
        String capabilityLevel = SystemPropertiesEx.get("msc.super_device.capability_level", "0");
        HwLog2.infoLog("SuperNotificationUtils", "capabilityLevel = " + capabilityLevel);
        this.supported = capabilityLevel.contains("3") && PhoneUtil.isCurrentUserOwner();
        Context context = SystemUtils.getAppContext();
        this.context = context;
        // Without an app context, deviceManager and contentResolver stay null.
        if (context != null) {
            this.deviceManager = new DeviceManagerClient(this.context);
            this.contentResolver = this.context.getContentResolver();
        } else {
            HwLog2.warnLog("SuperNotificationUtils", "mContext = null");
        }
    }


    /**
     * 获取所有应用超级通知配置
     *
     * @return ArrayList
     */
    public final ArrayList getAllAppsSuperConfig() {
        // Returns one ContentValues per row of the superCfgUri table, holding packageName, uid and
        // super_enable; a query failure or an empty table gives an empty list. Unlike getAppSuper,
        // it does not check supported.
        ArrayList appConfigs = new ArrayList();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = this.contentResolver;
            Uri uri = NotificationUris.superCfgUri;
            // If the query returns null, getCount throws and the generic catch logs it; the cursor
            // stays null, and the empty check below then returns the empty list.
            cursor = contentResolver.query(uri, null, null, null, null);
            HwLog2.infoLog("SuperNotificationUtils", "cursor count = " + cursor.getCount());
        } catch (SQLiteException unused) {
            appConfigs.clear();
            HwLog2.errorLog("SuperNotificationUtils", "getAllAppsSuperCfg SQLiteException ");
        } catch (IllegalArgumentException unused) {
            appConfigs.clear();
            HwLog2.errorLog("SuperNotificationUtils", "getAllAppsSuperCfg IllegalArgumentException ");
        } catch (Exception e) {
            appConfigs.clear();
            HwLog2.errorLog("SuperNotificationUtils", "getAllAppsSuperCfg: Exception ");
        }
        if (AppDataHelper.isCursorEmpty(cursor)) {
            HwLog2.errorLog("SuperNotificationUtils", "getAllAppsSuperCfg: cursor is null or empty");
            appConfigs.clear();
            return appConfigs;
        }
        while (true) {
            if (cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("packageName", cursor.getString(cursor.getColumnIndexOrThrow("packageName")));
                contentValues.put("uid", Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("uid"))));
                contentValues.put("super_enable", Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("super_enable"))));
                appConfigs.add(contentValues);
            } else {
                // The cursor is closed once moveToNext reports no more rows.
                AppDataHelper.closeCursor(cursor);
                return appConfigs;
            }
        }
    }

    /**
     * 获取应用超级通知ON、OFF状态
     *
     * @return int
     */
    public final int getAppSuper(int uid, String pkgName) {
        // Returns 0 when unsupported. Returns -1 for an empty name, a missing resolver, a failed
        // query or no matching row, and otherwise the stored super_enable value; setAppSuper
        // treats -1 as no row yet.
        if (!this.supported) {
            HwLog2.warnLog("SuperNotificationUtils", "not support");
            return 0;
        } else if (!TextUtils.isEmpty(pkgName) && this.contentResolver != null) {
            Cursor cursor = null;
            try {
                // Matches package name and uid together, so the same package under two users has
                // two separate rows.
                cursor = this.contentResolver.query(NotificationUris.superCfgUri, null, "packageName = ?  AND uid = ?", new String[]{pkgName, Integer.toString(uid)}, null);
            } catch (SQLiteException unused) {
                HwLog2.errorLog("SuperNotificationUtils", "getAppSuper SQLiteException ");
            } catch (IllegalArgumentException unused) {
                HwLog2.errorLog("SuperNotificationUtils", "getAppSuper IllegalArgumentException ");
            } catch (Exception e) {
                HwLog2.errorLog("SuperNotificationUtils", "getAppSuper: Exception");
            }
            if (AppDataHelper.isCursorEmpty(cursor)) {
                HwLog2.errorLog("SuperNotificationUtils", "getAppSuper: cursor is null or empty");
                return -1;
            }
            int superEnable = -1;
            // If several rows match, the loop leaves the last row's value.
            if (cursor.moveToNext()) {
                do {
                    superEnable = cursor.getInt(cursor.getColumnIndexOrThrow("super_enable"));
                } while (cursor.moveToNext());
            } else {
                HwLog2.warnLog("SuperNotificationUtils", "getAppSuper fail");
            }
            AppDataHelper.closeCursor(cursor);
            return superEnable;
        } else {
            HwLog2.warnLog("SuperNotificationUtils", "pkgName is empty");
            return -1;
        }
    }

    /**
     * resId is a string resource with one format argument. number is formatted with the locale's
     * grouping, e.g. 1234 becomes "1,234" in English. In RTL layouts the result is built from
     * U+202B and the formatted string.
     */
    public final String getFormattedString(int resId, int number) {
        String formattedNumber = NumberFormat.getNumberInstance().format(number);
        String formatted = context.getString(resId, formattedNumber);
        return LocaleUtils.isRtlLayout() ? "\u202b" + formatted : formatted;
    }

    /**
     * 构建ContentValues
     */
    public final ContentValues buildAppSuperValues(int uid, String pkgName) {
        // Returns null when unsupported. Otherwise starts from a copy of the package's default
        // config in DefaultValueHelper, or from super_enable 0 when there is none, and sets
        // packageName and uid last.
        ContentValues defaultCopy = null;
        if (!this.supported) {
            HwLog2.warnLog("SuperNotificationUtils", "not support");
            return null;
        }
        DefaultValueHelper instance = DefaultValueHelper.getInstance();
        Context context = this.context;
        // Locking the helper makes the empty check, the load and the lookup one step, so two
        // callers cannot both fill mCachedConfigs. If loading yields nothing, the cache stays
        // empty and the load runs again on the next call.
        synchronized (instance) {
            if (!TextUtils.isEmpty(pkgName)) {
                if (instance.mCachedConfigs.isEmpty()) {
                    instance.mCachedConfigs.putAll(DefaultValueHelper.loadDefaultConfigs(context));
                }
                ContentValues defaults = instance.mCachedConfigs.get(pkgName);
                if (defaults != null) {
                    // Copying keeps the caller's later puts out of the shared cache.
                    defaultCopy = new ContentValues(defaults);
                }
            }
        }
        ContentValues values = defaultCopy;
        if (defaultCopy == null) {
            values = new ContentValues();
            values.put("super_enable", Integer.valueOf(0));
        }
        // These overwrite any packageName or uid the defaults held, so a call with uid 10123
        // always returns uid 10123.
        values.put("packageName", pkgName);
        values.put("uid", Integer.valueOf(uid));
        return values;
    }


    /**
     * 获取超级通知ON、OFF状态（主开关状态）
     */
    public final int getSuperNotificationMainSwitchStatus() {
        // Returns 1 when the feature is unsupported. Returns -1 for an unusable service, a missing
        // local device or property, a DeviceException, or a non-numeric property value. Otherwise returns the
        // property truncated to int.
        try {
            if (!this.supported) {
                return 1;
            }
            HwLog2.infoLog("SuperNotificationUtils", "DeviceManager hasConnected = " + this.deviceManager.hasConnected() + ",checkServiceUsable = " + this.deviceManager.isBrainConnected());
            // Only a connected service is queried; hasConnected is logged but plays no part in the
            // decision.
            if (this.deviceManager.isBrainConnected()) {
                Device device = this.deviceManager.getDevice();
                if (device == null) {
                    HwLog2.warnLog("SuperNotificationUtils", "localDevice is null");
                    return -1;
                }
                Property property = device.getProperty("superNotification", "switch");
                if (property != null) {
                    // For example, a property value of 1.0 is read as "1.0" and returns 1.
                    int status = (int) Double.parseDouble(String.valueOf(property.getPropertyValue()));
                    HwLog2.warnLog("SuperNotificationUtils", "getProperty status = " + status);
                    return status;
                }
                HwLog2.warnLog("SuperNotificationUtils", "property is null");
                return -1;
            }
            HwLog2.warnLog("SuperNotificationUtils", "checkServiceUsable fail");
            return -1;
        } catch (DeviceException e) {
            HwLog2.errorLog("SuperNotificationUtils", "getSuperNotificationMainSwitchStatus: DeviceException");
            return -1;
        } catch (NumberFormatException e) {
            HwLog2.errorLog("SuperNotificationUtils", "getSuperNotificationMainSwitchStatus: NumberFormatException");
            return -1;
        }
    }

    /**
     * Writes the per-app flag as 1 or 0 for the package and uid. When unsupported, or when the
     * name is empty or there is no resolver, it only logs. Provider failures are caught and
     * logged, so the caller gets no signal.
     */
    public final void setAppSuper(int uid, String pkgName, boolean enabled) {
        if (!this.supported) {
            HwLog2.warnLog("SuperNotificationUtils", "not support");
        } else if (!TextUtils.isEmpty(pkgName) && this.contentResolver != null) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("packageName", pkgName);
                contentValues.put("uid", Integer.valueOf(uid));
                contentValues.put("super_enable", Integer.valueOf(enabled ? 1 : 0));
                // An existing row, meaning any value other than -1, is updated in place; -1 means
                // no row was found or the read failed, so a new row is inserted. For example,
                // enabling a package with no row inserts super_enable 1.
                if (-1 != getAppSuper(uid, pkgName)) {
                    this.contentResolver.update(NotificationUris.superCfgUri, contentValues, "packageName = ?  AND uid = ?", new String[]{pkgName, Integer.toString(uid)});
                } else if (this.contentResolver.insert(NotificationUris.superCfgUri, contentValues) == null) {
                    HwLog2.warnLog("SuperNotificationUtils", "setAppSuper failed");
                }
            } catch (SQLException e) {
                HwLog2.errorLog("SuperNotificationUtils", "setAppSuper: SQLException");
            } catch (Exception e) {
                HwLog2.errorLog("SuperNotificationUtils", "setAppSuper: Exception");
            }
        } else {
            HwLog2.warnLog("SuperNotificationUtils", "pkgName is empty");
        }
    }

    /**
     * Has no methods. The property listener casts the registered callback to DeviceRequestTask.
     */
    public interface SwitchCallback {
    }
}
