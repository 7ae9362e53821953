/*
 * Creates one shared manager per process. Its constructor sets up the recommend-permission switch,
 * may start a permission-upgrade service, and posts message 0 to its own background handler. That
 * handler compares each plugin's stored version in SharedPreferences with the version listed in
 * the asset version.xml. For each mismatch, it parses the plugin's content and rewrites its table,
 * then records the asset version once the insert succeeds. The manager also reads the cloud
 * startup-control table through the content resolver and turns its rows into AutoStartSetting
 * objects.
 */
package app.cloud.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import app.addview.AddViewAppManager;
import app.rainbow.config2.SmartAppsControlCloudUris;
import autostart.AutoStartSetting;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import app.helper2.AppDataHelper;
import app.log2.Logger2;
import app.permission3.PermissionDbAdapter;
import app.permission5.RecommendPermissionUtils;
import com.hihonor.securitycenter.permission.service.HwPermissionInitService;
import version.prefs.InitialVersionStore;
import app.xml.XmlParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CloudConfigManager {
    /**
     * Guards only the first construction in getInstance; later calls return without locking.
     */
    public static final Object lock = new Object();
    /**
     * Volatile, so the double-checked read in getInstance sees a fully built instance.
     */
    public static volatile CloudConfigManager sInstance;
    public Context context;

    public AppDataHelper appDataHelper;
    public InitHandler handler;
    /**
     * Keys 1 to 4 come from the constructor. The same key, written as a decimal string, is both
     * the preference key and the id attribute looked up in version.xml.
     */
    public ArrayMap<Integer, ConfigPlugin> plugins;

    public InitialVersionStore versionStore;
    /**
     * Set true only when the constructor starts the permission init service; nothing shown here
     * resets it.
     */
    public volatile boolean upgradeStarted = false;

    /**
     * Runs on the "CloudConfigService" HandlerThread, so the XML parsing, deletes and inserts stay
     * off the caller's thread. Only message 0 is acted on.
     */
    public final class InitHandler extends Handler {
        public InitHandler(Looper looper) {
            super(looper);
        }

        // Reloads every plugin whose stored version differs from the version listed in the assets.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Logger2.logInfo("CloudConfigService", "begin initLocalXmlData");
                SharedPreferences versionPrefs = CloudConfigManager.this.versionStore.prefs;
                // With no prefs, an empty map makes every curVersion null, so every plugin counts
                // as not yet initialised.
                Map<String, ?> preferenceMap = versionPrefs != null ? versionPrefs.getAll() : new HashMap<String, Object>(16);
                ArrayMap<String, String> assetMap = new ArrayMap<>(16);
                try {
                    NodeList pluginNodeList = SystemUtils.parseAssetXmlRootElement(CloudConfigManager.this.context, "cloud/zenberix/version/version.xml")
                            .getElementsByTagName("plugin");
                    int pluginNum = pluginNodeList.getLength();
                    for (int i = 0; i < pluginNum; i++) {
                        Element pluginElement = (Element) pluginNodeList.item(i);
                        String pluginVersion = pluginElement.getAttribute("version");
                        assetMap.put(pluginElement.getAttribute("id"), pluginVersion);
                    }
                } catch (XmlParseException e) {
                    Logger2.logError("VersionsParseProcessor", LogUtil.newBuilder("XmlParserException: ").append(e.getMessage()).toString());
                    // If the file can't be parsed, every assetVersion is null, so the check below
                    // never matches and every plugin is reloaded.
                    assetMap = new ArrayMap<>();
                }
                for (Map.Entry<Integer, ConfigPlugin> entry : CloudConfigManager.this.plugins.entrySet()) {
                    int id = entry.getKey().intValue();
                    ConfigPlugin plugin = entry.getValue();
                    String curVersion = (String) preferenceMap.get(String.valueOf(id));
                    String assetVersion = assetMap.get(String.valueOf(id));
                    // Example: stored "3" and asset "3" skips the plugin. Stored null (first run),
                    // or "2" against asset "3", reloads it. An empty stored string also counts as
                    // not initialised.
                    if (!TextUtils.isEmpty(curVersion) && curVersion.equals(assetVersion)) {
                        Logger2.logInfo("CloudConfigService", id + " plugin has initialized , version:" + curVersion);
                    } else {
                        Logger2.logInfo("CloudConfigService", id + " plugin begin to init , curVersion:" + curVersion + ", assetVersion: " + assetVersion);
                        // The stream is null, so each plugin reads its own source
                        // (WhiteListConfigPlugin reads an asset file). Parsing happens before the
                        // name check, so it runs for every plugin being reloaded.
                        List<ContentValues> contentList = plugin.parseContent(CloudConfigManager.this.context, null);
                        // For the plugin named RiskPermPlugin, only the version is recorded here;
                        // no table is written.
                        if ("RiskPermPlugin".equals(plugin.getPluginName())) {
                            SharedPreferences prefs = CloudConfigManager.this.versionStore.prefs;
                            if (prefs != null) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(String.valueOf(id), assetVersion);
                                editor.commit();
                            }
                        } else {
                            Uri tableUri = plugin.getTableUri();
                            // A null table uri skips the plugin without saving its version, so it
                            // is tried again on the next start.
                            if (tableUri != null) {
                                // Old rows are removed only when a version was stored before, that
                                // is, on an upgrade. Null selection and arguments ask deleteRows
                                // for every row of the table.
                                if (!TextUtils.isEmpty(curVersion)) {
                                    int deleteNum = plugin.deleteRows(tableUri, null, null);
                                    Logger2.logInfo("CloudConfigService", id + " delete database " + deleteNum);
                                }
                                // When the insert fails (DbConfigPlugin returns false for an empty
                                // list), the version is not saved and the next start tries again.
                                // Rows already deleted stay deleted.
                                boolean result = plugin.insertAll(CloudConfigManager.this.context, tableUri, contentList);
                                if (result) {
                                    // Receives the previous version, which is null on a first
                                    // install.
                                    plugin.onInitCompleted(curVersion);
                                    SharedPreferences prefs = CloudConfigManager.this.versionStore.prefs;
                                    if (prefs != null) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString(String.valueOf(id), assetVersion);
                                        // Synchronous commit on this background thread, so the
                                        // version is on disk before the next plugin runs.
                                        editor.commit();
                                    }
                                }
                                Logger2.logInfo("CloudConfigService", id + " plugin has initialized " + result);
                            }
                        }
                    }
                }
                // Runs after the loop every time, even when no plugin needed reloading.
                AddViewAppManager.getInstance(CloudConfigManager.this.context).restoreFrameworkCheckList();
            }
        }
    }

    /**
     * Has side effects: a database read, possibly a service start, and a new background thread. In
     * the code shown, it is reached only through getInstance.
     */
    public CloudConfigManager(@NonNull Context context) {
        this.handler = null;
        this.context = null;
        this.versionStore = null;
        this.appDataHelper = null;
        this.context = context;
        this.appDataHelper = new AppDataHelper();
        this.versionStore = new InitialVersionStore(context);
        this.plugins = new ArrayMap<>();
        // These ids must match the id attributes in version.xml. Type 1 serves the super
        // whitelist, type 0 the permission whitelist.
        this.plugins.put(1, new RecommendPermPlugin(context));
        this.plugins.put(2, new RiskPermPlugin(context));
        this.plugins.put(3, new WhiteListConfigPlugin(context, 1));
        this.plugins.put(4, new WhiteListConfigPlugin(context, 0));
        PermissionDbAdapter dbAdapter = PermissionDbAdapter.getInstance(this.context);
        Context mContext = this.context;
        // Initialise the recommend-permission switch
        if (!SystemHelper.isNotOptb156()) {
            // On this path the switch is read from the commonTable row with key 20141223. It stays
            // on (1) when the row is missing or the query throws; only a stored 0 turns it off.
            if (PermissionDbAdapter.isAndroidQUpgrade(mContext)) {
                int switchState = 1;
                try (Cursor cursor = dbAdapter.dbHelper.query("commonTable", "key=20141223")) {
                    if (cursor != null && cursor.getCount() > 0) {
                        int columnIndex = cursor.getColumnIndex("value");
                        if (cursor.moveToFirst()) {
                            switchState = cursor.getInt(columnIndex);
                            Logger2.logInfo("PermissionDbAdapter", "getRecommendPermSwitch switchState:" + switchState);
                        }
                    }
                } catch (SQLException e) {
                    Logger2.logError("PermissionDbAdapter", "getAllAppsPermInfo error");
                    switchState = 1;
                }
                if (switchState == 0) {
                    RecommendPermissionUtils.setPermission(mContext, false);
                } else {
                    RecommendPermissionUtils.setPermission(mContext, true);
                }
            } else {
                // Otherwise the switch is turned on only when the setting hsm_permission was never
                // written (-1). Any existing value is left as it is.
                int switchState = Settings.System.getInt(mContext.getContentResolver(), "hsm_permission", -1);
                Logger2.logInfo("PermissionDbAdapter", "recommend switch :" + switchState);
                if (switchState == -1) {
                    RecommendPermissionUtils.setPermission(mContext, true);
                }
            }
        }
        // isAndroidQUpgrade is checked again, independently of the switch setup above.
        if (PermissionDbAdapter.isAndroidQUpgrade(this.context)) {
            Intent intent = new Intent("com.hihonor.securitycenter.action.upgrade_hw_permission");
            intent.setClass(this.context, HwPermissionInitService.class);
            this.context.startService(intent);
            this.upgradeStarted = true;
        }
        // The handler is always null here, because it was cleared at the top of the constructor,
        // so each instance gets exactly one thread.
        if (this.handler == null) {
            HandlerThread ht = new HandlerThread("CloudConfigService");
            ht.start();
            this.handler = new InitHandler(ht.getLooper());
        }
        // Asynchronous: the constructor returns before any plugin is loaded.
        Message message = Message.obtain(this.handler, 0);
        this.handler.sendMessage(message);
    }

    /**
     * The Context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static CloudConfigManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new CloudConfigManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null for any id other than 1 to 4.
     */
    public final ConfigPlugin getPlugin(int id) {
        return this.plugins.get(id);
    }

    /**
     * The cloud's startup-control row of the package in the table at uri, or null when the table
     * can't be read. The caller closes the cursor.
     */
    public final Cursor querySmartAppConfig(String pkgName, Uri uri) {
        try {
            // The package name is bound as a ? argument, not built into the selection string.
            return this.context.getContentResolver().query(uri, null, "packageName = ?", new String[]{pkgName}, null);
        } catch (SQLException | IllegalArgumentException e) {
            Logger2.logError("CloudDbAdapter", "querySmartAppConfig error");
            return null;
        }
    }

    /** Every package's startup control as the cloud gives it; empty when the table can't be read. */
    public final ArrayList<AutoStartSetting> getCloudCustBeanList() {
        ArrayList<AutoStartSetting> list = new ArrayList<>();
        // Try-with-resources closes the cursor even when an exception is caught.
        try (Cursor cursor = this.context.getContentResolver().query(
                SmartAppsControlCloudUris.smartAppsControlCloudTable, null, null, null, null)) {
            // A null cursor gives an empty list. Rows added before an exception stay in the
            // returned list.
            while (cursor != null && cursor.moveToNext()) {
                list.add(parseSmartAppConfig(cursor));
            }
        } catch (SQLException | IllegalArgumentException e) {
            Logger2.logError("CloudDbAdapter", "getCloudCustBeanList error");
        }
        return list;
    }

    /**
     * The startup control of the cursor's current row: the slots operation, autoStart,
     * autoAwakedBy and background (1 allowed), all set by the cloud (modifier 2) and shown as isShow
     * says.
     */
    public static AutoStartSetting parseSmartAppConfig(Cursor cursor) {
        // Throws IllegalArgumentException if the packageName column is missing, unlike the columns
        // read with columnInt. getCloudCustBeanList catches it.
        String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
        // The slot order here is the order AutoStartSetting receives.
        int[] policy = new int[]{columnInt(cursor, "operation"), columnInt(cursor, "autoStart"),
                columnInt(cursor, "autoAwakedBy"), columnInt(cursor, "background")};
        int show = columnInt(cursor, "isShow");
        // Each of the four slots gets modifier 2 and the same isShow value.
        return new AutoStartSetting(pkgName, policy, new int[]{2, 2, 2, 2}, new int[]{show, show, show, show});
    }

    /**
     * Reads an integer whether it is stored as text or as a number. A missing column, NULL or
     * non-numeric text gives 0, and spaces are trimmed: " 1 " gives 1, "yes" gives 0.
     */
    private static int columnInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        try {
            return Integer.parseInt(cursor.getString(index).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
