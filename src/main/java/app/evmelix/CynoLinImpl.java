/*
 * Implements the space cleaner feature interface. scanTrash starts a quick-clean scan and keeps
 * its task in quickCleanTask; a later cleanTrash reads that task's suggested trashes and deletes
 * them under a static lock while reporting progress. The order of calls matters: cleaning before
 * any scan removes nothing. The update status methods map a numeric mode onto the auto-update and
 * Wi-Fi-only switch settings and the feature authorization. backupSettings and restoreSettings
 * round-trip the switch settings through the "space_prefence" preferences by key, with the legacy
 * auto-update key handled during restore.
 */
package app.evmelix;

import app.cache.CacheEngine;
import app.context2.SystemUtils;
import app.event.ScanParams;
import app.event.ScanResult2;
import app.helper.AuthorizeManager;
import app.hsm.SmartHelper;
import app.locale.LocaleChangeListener;
import app.locale.LocaleListenerRegistry;
import app.log.HwLog2;
import app.stat.StatParams;
import app.storage.StoragePath;
import app.trash2.TrashGroup;
import app.trash2.Trash;
import app.utils.CommonHelper;
import space.setting.SpaceSettings;
import space.setting.SpaceSwitchSetting;
import stat.client.NorleLor;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;

import com.hihonor.systemmanager.appfeature.cynolin.ICleanTrashCallback;
import com.hihonor.systemmanager.appfeature.cynolin.IScanTrashCallback;
import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;
import com.hihonor.systemmanager.appfeature.cynolin.IUpdateCallback;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <p>Space cleaner feature: scans and cleans trash, handles the library update settings and
 * backs up and restores the space settings.</p>
 *
 */
public final class CynoLinImpl implements ICynoLin {
    /**
     * Replaced by every scanTrash call, which sets it to null when the scan type is not 1;
     * cleanTrash reads it to find what to delete.
     */
    public TrashScanTask quickCleanTask;

    /**
     * Static, so cleaning is serialized across all instances, not just within one.
     */
    private static final Object CLEAN_LOCK = new Object();

    @Override
    public final void scanTrash(Bundle scanParam, IScanTrashCallback callback) {
        HwLog2.infoMessages("EvmeLixFeatureImpl", "scanTrash(): called. scanParam:", scanParam, ", callback: ", callback);
        if (scanParam == null) {
            HwLog2.warnLog("EvmeLixFeatureImpl", "scanTrash(): the scan param is null, so return");
            return;
        }
        // Bundle.getInt gives 0 for a missing key, so an absent scan_type starts no scan and
        // clears quickCleanTask.
        int scanType = scanParam.getInt("scan_type");
        TrashScanTask task = null;
        if (scanType == 1) {
            task = new TrashScanTask();

            // instanceof is false for null, so a null callback leaves task.callback null, and
            // TrashScanTask checks for that before every report.
            if (callback instanceof IScanTrashCallback) {
                task.callback = callback;
            }

            // Quick clean scan over the storage paths
            ScanParams params = new ScanParams();
            params.scanType = 3;
            params.pathList = StoragePath.loadStoragePaths();

            ScanResult2 result = ScanResult2.FACTORY.create();
            // The listener is attached before start so the task sees scan events from the first
            // one.
            result.setListener(task);
            result.start(params);

            // The scan result is kept on the task because cleanTrash takes its suggested trashes
            // from here.
            task.task = result;
        }
        this.quickCleanTask = task;
    }

    @Override
    public final void cleanTrash(Bundle cleanParam, ICleanTrashCallback callback) {
        HwLog2.infoMessages("EvmeLixFeatureImpl", "cleanTrash(): called. cleanParam:", cleanParam,
                ", callback: ", callback);
        if (cleanParam == null) {
            HwLog2.warnLog("EvmeLixFeatureImpl", "scanTrash(): the scan param is null, so return");
            return;
        }
        int cleanType = cleanParam.getInt("clean_type");
        // Only clean type 2 does anything; other types return without calling the callback.
        if (cleanType == 2) {

            Object sLock = CLEAN_LOCK;
            TrashScanTask quickCleanTask = this.quickCleanTask instanceof TrashScanTask ? this.quickCleanTask : null;
            ICleanTrashCallback cleanTrashCallback = callback instanceof ICleanTrashCallback ? callback : null;

            // Without a prior scan a blank task is used; its null scan result leads to an empty
            // map below, so the caller still gets onStart and onEnd with nothing cleaned.
            if (quickCleanTask == null) {
                HwLog2.warnLog("QuickClean", "doTask(): have not scanned yet!");
                quickCleanTask = new TrashScanTask();
            }

            if (cleanTrashCallback != null) {
                cleanTrashCallback.onStart();
            }

            // Start cleaning
            Map<Long, TrashGroup> nodes;

            // Reading the suggestions and deleting them happen under one lock, so two concurrent
            // cleans cannot work on the same nodes at once.
            synchronized (sLock) {
                ScanResult2 task = quickCleanTask.task;
                if (task != null) {
                    nodes = task.getSuggestedTrashes();
                } else {
                    HwLog2.errorLog("QuickClean", "create, but hanlder is null!!");
                    nodes = new ArrayMap<>();
                }

                // Each node is reported with its name and size just before it is deleted with the
                // application context.
                for (Trash node : nodes.values()) {
                    if (cleanTrashCallback != null) {
                        cleanTrashCallback.onCleaning(node.getName(), node.getSize());
                    }
                    node.delete(SystemUtils.appContext);
                }
            }

            // onEnd is sent after the lock is released.
            if (cleanTrashCallback != null) {
                cleanTrashCallback.onEnd();
            }
        }
    }

    @Override
    public final void setAutoUpdateStatus(int updateStatus) {
        HwLog2.infoMessages("EvmeLixFeatureImpl", "setAutoUpdateStatus() called. updateStatus: ", updateStatus);
        // The stat event is recorded for every status value, including unknown ones, before the
        // switch.
        NorleLor.statEventValues(1959, StatParams.constructParams(
                "OP", String.valueOf(updateStatus)
        ));
        // Status 1 turns auto update on without the Wi-Fi-only limit, 0 turns it on limited to
        // Wi-Fi, 2 turns it off and removes authorization, and any other value changes nothing.
        switch (updateStatus) {
            case 1:
                SmartHelper.setEvmeLixAutoUpdate(
                        "space_auto_update_clean_lib", true);
                SmartHelper.setEvmeLixAutoUpdate(
                        "space_is_wifi_only_update", false);
                SpaceSettings.instance
                        .setSwitchValues(true, false);
                // Authorization is requested only when the feature is not already enabled.
                if (!CommonHelper.isEvmeLixEnabled()) {
                    AuthorizeManager.getInstance().setAuthorize("space_clean");
                }
                break;
            case 0:
                SmartHelper.setEvmeLixAutoUpdate(
                        "space_auto_update_clean_lib", true);
                SmartHelper.setEvmeLixAutoUpdate(
                        "space_is_wifi_only_update", true);
                SpaceSettings.instance
                        .setSwitchValues(true, true);
                if (!CommonHelper.isEvmeLixEnabled()) {
                    AuthorizeManager.getInstance().setAuthorize("space_clean");
                }
                break;
            case 2:
                SmartHelper.setEvmeLixAutoUpdate(
                        "space_auto_update_clean_lib", false);
                SpaceSettings.instance
                        .setSwitchValues(false, false);
                AuthorizeManager.getInstance();
                AuthorizeManager.setUnAuthorized("space_clean");
                break;
            default:
                break;
        }
    }

    @Override
    public final void checkAndStartUpdate(final IUpdateCallback callback) {
        // A new UpdateTask per call; it only forwards failures, as onFail, to the given callback.
        UpdateTask task = new UpdateTask();
        HwLog2.infoMessages("Update", "doTask(): ", callback);
        if (callback instanceof IUpdateCallback) {
            task.callback = callback;
        }
        // The stat event is sent before the update check starts.
        NorleLor.statSingle(1808);
        SpaceSettings.instance.updateSetting.checkAndUpdate(task);
    }

    @Override
    public final void setCacheCleanStatus(boolean isEnabled) {
        HwLog2.infoMessages("EvmeLixFeatureImpl", "setCacheCleanStatus() called. status: ", isEnabled);
        SpaceSettings.instance.cleanCacheDailySetting.setValue(isEnabled);
        NorleLor.statEventValues(1943, StatParams.constructParams(
                "OP", isEnabled ? "1" : "0"));
    }

    @Override
    public final String getModuleName() {
        return "space_clean";
    }

    @Override
    public final int getAutoUpdateStatus() {
        int updateStatus = SmartHelper.getSpaceAutoUpdateMode();
        HwLog2.infoMessages("EvmeLixFeatureImpl", "getAutoUpdateStatus() called. updateStatus: ", updateStatus);

        return updateStatus;
    }

    @Override
    public final long getLastAutoUpdateTime() {
        long updateTime;
        // Takes the same class lock as backupSettings. The
        // value is 0 when no update time was ever stored.
        synchronized (SpaceSwitchSetting.class) {
            updateTime = SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS)
                    .getLong("space_time_update_lib", 0L);
            HwLog2.infoMessages("UpdateSetting", "getUpdateTimeStamp: ", updateTime);
        }
        HwLog2.infoMessages("EvmeLixFeatureImpl", "getLastAutoUpdateTime() called. updateTime: ", updateTime);

        return updateTime;
    }

    @Override
    public final boolean getCacheCleanStatus() {
        boolean status = SpaceSettings.instance.cleanCacheDailySetting.getValue();
        HwLog2.infoMessages("EvmeLixFeatureImpl", "getCacheCleanStatus() called. status: ", status);

        return status;
    }

    @Override
    public final int getStorageNotificationType() {
        // Always reports notification type 0.
        return 0;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void reset() {
        CacheEngine.getInstance();
        // The cache-clear result is only logged; the deep-scan preferences file is deleted
        // whatever that result is.
        HwLog2.infoMessages("Reset", "doTask(): clear cache: ", CacheEngine.clearCache());

        SystemUtils.appContext.deleteSharedPreferences("space_auto_deep_scan");
    }

    @Override
    public final void onLocaleChanged() {
        // The listener list is created on first access and each listener is notified in list
        // order.
        for (LocaleChangeListener listener :
                (Vector<LocaleChangeListener>) LocaleListenerRegistry.LocaleListenerRegistryHolder.instance.listenersLazy.getValue()) {
            listener.onLocaleChanged();
        }
    }

    @Override
    public final void restoreSettings(ContentValues settings) {
        // Keys without a registered switch setting are skipped.
        Set<String> keySet = settings.keySet();

        for (String key : keySet) {
            HwLog2.infoMessages("CynoLinBackup", "key: ", key);

            SpaceSwitchSetting setting = SpaceSettings.instance.getSetting(key);
            if (setting == null) {
                continue;
            }

            String rawValue = settings.getAsString(key);
            // Boolean.valueOf is true only for "true" in any case; "TRUE" gives true, while "1" or
            // a null value gives false.
            boolean value = Boolean.valueOf(rawValue);

            // The legacy key is applied to the newer auto-update setting only when the backup
            // lacks the newer key; when both are present the newer key wins.
            if ("space_is_auto_update_space_lib".equals(key)) {
                HwLog2.infoLog("CynoLinBackup", "old key exists");
                if (keySet.contains("space_auto_update_clean_lib")) {
                    continue;
                }

                HwLog2.infoLog("CynoLinBackup", "new key does not exist");
                setting = SpaceSettings.instance
                        .getSetting("space_auto_update_clean_lib");
                if (setting == null) {
                    continue;
                }
            }

            setting.setValue(value);
        }
    }

    @Override
    public final ContentValues backupSettings() {
        // Each registered setting is read under the same class lock used by getLastAutoUpdateTime,
        // with a missing value read as false, so restore can map every key back to its setting.
        ContentValues values = new ContentValues();
        Iterator<SpaceSwitchSetting> it =
                Collections.unmodifiableCollection(SpaceSettings.instance.settingsByKey.values())
                .iterator();

        while (it.hasNext()) {
            SpaceSwitchSetting setting = it.next();
            String key = setting.key;
            Boolean value;
            synchronized (SpaceSwitchSetting.class) {
                value = SystemUtils.appContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS).getBoolean(key, false);
            }
            values.put(key, value);
        }
        return values;
    }
}
