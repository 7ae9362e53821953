/*
 * Static helpers for the net assistant features. They call the net assistant system service
 * through a binder looked up by name, and they read and delete IMSI-keyed rows through the content
 * resolver. They derive traffic limits from stored long settings and query device state: Wi-Fi,
 * Bluetooth, screen brightness and power mode. Every service call looks the binder up again. When
 * the service is absent the call does nothing, and a RemoteException is logged rather than thrown.
 */
package app.helper2;

import app.battery.PowerModeHelper;
import app.context2.SystemUtils;
import app.database.migration.DbContract;
import app.database.migration.SettingsDbManager;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.utils.CommonHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.netassistant.service.INetAssistantService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class CyveMexServiceHolder {
    /**
     * If getCyveMexService returns null, nothing happens, and a remote failure is only logged. The
     * month-limit and month-warn variants below follow the same pattern.
     */
    public static final void clearDailyWarnPreference(String imsi) {
        try {
            INetAssistantService service = getCyveMexService();
            if (service != null) {
                service.clearDailyWarnPreference(imsi);
            }
        } catch (RemoteException e) {
            HwLog2.errorLog("CyveMexManager", "Clear the daily warn preference but it occurs remote exception!");
        }
    }

    public static final void clearMonthLimitPreference(String imsi) {
        try {
            INetAssistantService service = getCyveMexService();
            if (service != null) {
                service.clearMonthLimitPreference(imsi);
            }
        } catch (RemoteException e) {
            HwLog2.errorLog("CyveMexManager", "Clear the month limit preference but it occurs remote exception!");
        }
    }

    public static final void clearMonthWarnPreference(String imsi) {
        try {
            INetAssistantService service = getCyveMexService();
            if (service != null) {
                service.clearMonthWarnPreference(imsi);
            }
        } catch (RemoteException e) {
            HwLog2.errorLog("CyveMexManager", "Clear the month warn preference but it occurs remote exception!");
        }
    }

    /**
     * Removes every settings row whose imsi column equals the argument, using the application
     * context's resolver. A null IMSI deletes nothing, and the deleted row count is only logged.
     */
    public static final void deleteSettingInfo(String imsi) {
        if (imsi == null) {
            return;
        }
        Uri uri = DbContract.SettingsTable.uri();
        Context context = SystemUtils.appContext;
        int delete = context.getContentResolver().delete(uri, "imsi=?", new String[]{imsi});
        HwLog2.debugObjects("CyveMexDbManager", "deleted from SettingInfo", Integer.valueOf(delete));
    }

    /**
     * Type 1 reads the province and city columns and type 3 reads the provider and brand columns.
     * Any other type is logged and gets an empty list. Only the first matching row is read, in
     * column order, so the list holds either nothing or two entries. For example, type 3 with a
     * matching row gives [provider, brand].
     */
    public static final ArrayList getAdjustInfo(Context context, int adjustType, String imsi) {
        String[] columns = null;
        if (adjustType == 1) {
            columns = new String[]{"adjust_province", "adjust_city"};
        } else if (adjustType != 3) {
            HwLog2.errorLog("NatSettingManager", "getAdjustInfo type:" + adjustType);
        } else {
            columns = new String[]{"adjust_provider", "adjust_brand"};
        }
        if (columns == null) {
            return new ArrayList(0);
        }
        ArrayList arrayList = new ArrayList();
        Uri uri = DbContract.OperatorTable.uri();
        // A missing IMSI matches no row.
        if (imsi == null) {
            return arrayList;
        }
        Cursor cursor = context.getContentResolver().query(uri, columns, "imsi = ?", new String[]{imsi}, null);
        // The cursor is closed on both paths. On failure the caught error is passed to
        // closeFinally and then rethrown.
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    int columnCount = cursor.getColumnCount();
                    for (int column = 0; column < columnCount; column++) {
                        arrayList.add(cursor.getString(column));
                    }
                }
            } catch (Throwable e) {
                CommonHelper.closeFinally(cursor, e);
                throw e;
            }
            CommonHelper.closeFinally(cursor, null);
        }
        return arrayList;
    }

    public static final boolean isBluetoothEnabled() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        }
        // 12 and 11 are BluetoothAdapter.STATE_ON and STATE_TURNING_ON, so an adapter that is
        // still starting already counts as enabled.
        return defaultAdapter.getState() == 12 || defaultAdapter.getState() == 11;
    }

    /**
     * The super power save system property wins and returns 3 without touching the helper.
     * Otherwise the helper is initialised with the app context before every read. A null app
     * context gives null.
     */
    public static Integer getPowerMode() {
        if (SystemPropertiesEx.getBoolean("sys.super_power_save", false)) {
            return 3;
        }
        Context appContext = SystemUtils.getAppContext();
        if (appContext == null) {
            return null;
        }
        PowerModeHelper.INSTANCE.init(appContext);
        return Integer.valueOf(PowerModeHelper.INSTANCE.getCurrentMode());
    }

    /**
     * The daily limit is a percentage of the monthly limit, and integer division truncates. For
     * example, 5 and 2000 give 100, while 3 and 50 give 1. Any negative monthly limit yields -1
     * whatever the percentage is.
     */
    public static final long getDailyLimit(String imsi) {
        long dailyPercent = SettingsDbManager.getLongSetting(16, imsi);
        long monthLimit = getMonthLimit(imsi);
        LogUtil.logInfoWithValue(LogUtil.newBuilderWithLong("dailyPercent:", dailyPercent, ";monthLimit:"), monthLimit, "NatSettingManager");
        return monthLimit < 0 ? -1L : (dailyPercent * monthLimit) / 100;
    }

    public static final long getMonthLimit(String imsi) {
        return SettingsDbManager.getLongSetting(12, imsi);
    }

    public static final boolean isAutoBrightnessMode(Context context) {
        int brightnessMode;
        try {
            // A missing setting counts as manual; only the automatic mode returns true.
            brightnessMode = Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
        } catch (Settings.SettingNotFoundException e) {
            HwLog2.errorLog("PowerStatusUtil", "getBrightnessMode function execption.");
            brightnessMode = 0;
        }
        return Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == brightnessMode;
    }

    /**
     * A null result means no binder is registered under that name, and callers treat that as "do
     * nothing".
     */
    public static INetAssistantService getCyveMexService() {
        IBinder service = ServiceManagerEx.getService("com.hihonor.netassistant.service.netassistantservice");
        if (service != null) {
            return INetAssistantService.Stub.asInterface(service);
        }
        return null;
    }

    public static final boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }
        Object wifiService = context.getSystemService("wifi");
        WifiManager wifiManager = wifiService instanceof WifiManager ? (WifiManager) wifiService : null;
        if (wifiManager == null) {
            return false;
        }
        int wifiState = wifiManager.getWifiState();
        // Wi-Fi that is still starting counts as on.
        return wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING;
    }

    /**
     * True when the adjust type is 1 or when the long setting under key 2 is zero or more.
     */
    public static final boolean hasAdjustSetting(String imsi) {
        return SettingsDbManager.getAdjustType(imsi) == 1 || SettingsDbManager.getLongSetting(2, imsi) >= 0;
    }

    /**
     * Returns true when there is no adapter or bonded set, when Bluetooth is off, or when at least
     * one device is bonded. Only with Bluetooth on and an empty bonded set does it ask
     * BluetoothManager for GATT client or server devices that are connected or connecting.
     */
    public static final boolean isBluetoothConnected() {
        Object bluetoothService;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = adapter != null ? adapter.getBondedDevices() : null;
        if (bondedDevices == null || !isBluetoothEnabled()) {
            return true;
        }
        if (bondedDevices.size() > 0) {
            return true;
        }
        Object bluetoothSystemService = SystemUtils.appContext.getSystemService("bluetooth");
        if (bluetoothSystemService instanceof BluetoothManager) {
            bluetoothService = bluetoothSystemService;
        } else {
            bluetoothService = null;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) bluetoothService;
        boolean connected = false;
        if (bluetoothManager != null) {
            try {
                List<BluetoothDevice> gattDevices = bluetoothManager.getDevicesMatchingConnectionStates(BluetoothProfile.GATT, new int[]{BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING});
                List<BluetoothDevice> gattServerDevices = bluetoothManager.getDevicesMatchingConnectionStates(BluetoothProfile.GATT_SERVER, new int[]{BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING});
                connected = gattDevices.size() > 0 || gattServerDevices.size() > 0;
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("PowerStatusUtil", "isBluetoothConnected occur IllegalArgumentException!");
                return false;
            }
        }
        return connected;
    }

    /**
     * Returns true when isWifiEnabled reports Wi-Fi off, or when the connection has a nonzero IP
     * address. With Wi-Fi on and an address of 0, the result is false. A null context or a missing
     * WifiManager gives false.
     */
    public static final boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        Object wifiService = context.getSystemService("wifi");
        WifiManager wifiManager = wifiService instanceof WifiManager ? (WifiManager) wifiService : null;
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo != null ? wifiInfo.getIpAddress() : 0;
        return !isWifiEnabled(context) || ipAddress != 0;
    }

    /**
     * The limit is written to the settings store first, so it persists even when the service is
     * absent or the clearing calls fail. The month-limit, month-warn and daily-warn preferences
     * for the IMSI are then cleared in that order, and the first RemoteException skips the rest.
     */
    public static final void setMonthLimitNotifyByte(long monthLimit, String imsi) {
        if (imsi == null) {
            return;
        }
        SettingsDbManager.setMonthLimit(monthLimit, imsi);
        INetAssistantService service = INetAssistantService.Stub.asInterface(ServiceManagerEx.getService("com.hihonor.netassistant.service.netassistantservice"));
        if (service == null) {
            return;
        }
        try {
            service.clearMonthLimitPreference(imsi);
            service.clearMonthWarnPreference(imsi);
            service.clearDailyWarnPreference(imsi);
        } catch (RemoteException e) {
            HwLog2.errorLog("NatSettingManager", "setMonthLimitNotifyByte function exception.");
        }
    }

    public static final void disableWifi(Context context) {
        if (context == null) {
            return;
        }
        Object wifiService = context.getSystemService("wifi");
        WifiManager wifiManager = wifiService instanceof WifiManager ? (WifiManager) wifiService : null;
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(false);
        }
    }
}
