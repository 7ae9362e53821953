/*
 * Decides, after a scan, whether to alert the user about large apps and about one specific
 * oversized package. checkNotification first records package sizes from the app group of the scan.
 * It then broadcasts for that one package when it passes its own size limit, and only after that
 * applies the storage and timing gates before listing large non-system apps and sending one
 * notification. State shared between calls lives in a shared preferences file, which keeps the
 * count of early notifications and the last reminder time that the timing gate reads.
 */
package space.clean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

import app.brain.util.BrainUtils;

import app.cleanup.TrashUtils;

import stat.client.NorleLor;

import com.hihonor.android.os.SystemPropertiesEx;

import common.handler.UiScale;

import app.context2.SystemUtils;
import format.SizeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.log.HwLog2;

import app.event.ScanResult2;

import app.stat.StatParams;

import app.storage.StorageHelper;

import hi.SystemUtilsKt;

import app.trash2.ApkInfo;
import app.trash2.Trash;
import app.trash2.TrashGroup;

public final class AutoCleanNotificationHandler {
    public final Context mContext = SystemUtils.appContext;
    /**
     * Maps package name to total size; nothing in this class clears it, so entries from earlier
     * scans stay and are counted again.
     */
    public HashMap<String, Long> mTrashes = new HashMap<>();
    public final SharedPreferences mPrefs = this.mContext.getSharedPreferences("space_prefence", Context.MODE_MULTI_PROCESS);

    public final void checkNotification(ScanResult2 result) {
        Iterator<Map.Entry<Long, TrashGroup>> it = result.getTrashGroups().entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry<Long, TrashGroup> entry = it.next();
            // Only the group with key 2048 is read, and only its ApkInfo entries; a package seen
            // twice keeps the last size.
            if (entry.getKey().longValue() == 2048) {
                for (Trash trash : entry.getValue().getTrashes()) {
                    if (trash instanceof ApkInfo) {
                        ApkInfo apkInfo = (ApkInfo) trash;
                        String pkg = apkInfo.getPackageName();
                        this.mTrashes.put(pkg, apkInfo.totalSize);
                    }
                }
            }
        }
        Iterator<Map.Entry<Long, TrashGroup>> wechatIterator = result.getTrashGroups().entrySet().iterator();
        while (true) {
            if (!wechatIterator.hasNext()) {
                break;
            }
            Map.Entry<Long, TrashGroup> wechatEntry = wechatIterator.next();
            if (wechatEntry.getKey().longValue() == 2048) {
                for (Trash wechatTrash : wechatEntry.getValue().getTrashes()) {
                    if (wechatTrash instanceof ApkInfo) {
                        ApkInfo wechatApk = (ApkInfo) wechatTrash;
                        // This check runs on every call, independent of the storage and timing
                        // gates below.
                        if ("com.tencent.mm".equals(wechatApk.getPackageName())) {
                            long appSize = wechatApk.getSize();
                            long appMaxSize = 1000000000;
                            // The system property may change the limit only when the user type
                            // check passes; otherwise the limit stays at 1,000,000,000.
                            if (SystemUtilsKt.isSystemUserType()) {
                                appMaxSize = SystemPropertiesEx.getLong("space.clean.wechat.size.threshold", 1000000000L);
                            }
                            // Above the limit, two permission-guarded broadcasts go out: one to
                            // this app's own package, and one carrying the package name and its
                            // size.
                            if (appSize > appMaxSize) {
                                HwLog2.infoLog("AutoCleanNotificationHandler", "send broadcast!");
                                Intent intent = new Intent("com.hihonor.systemmanager.LMT_WECHAT_MAKE_CLEAN");
                                intent.setPackage(this.mContext.getPackageName());
                                this.mContext.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                                Intent notice = new Intent("action_auto_clean_send_notification");
                                notice.putExtra("pkgName", wechatApk.getPackageName());
                                notice.putExtra("autoCleanSize", appSize);
                                this.mContext.sendBroadcast(notice, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                            } else {
                                HwLog2.infoMessages("AutoCleanNotificationHandler", "Wechat app size is not satisfied, size: ", appSize);
                            }
                        }
                    }
                }
            }
        }
        boolean needHandle = checkSatisfyNotificationCondition();
        // When the gates fail, no large-app notification is sent and the last remind time stays
        // unchanged.
        if (!needHandle) {
            HwLog2.infoLog("AutoCleanNotificationHandler", "handleNotification(): no satisfied notification condition.");
            return;
        }
        ArrayList<String> pkgs = BrainUtils.newArrayList();
        long largeAppMaxSize = 5000000000L;
        if (SystemUtilsKt.isSystemUserType()) {
            largeAppMaxSize = SystemPropertiesEx.getLong("space.clean.app.size.threshold", 5000000000L);
        }
        for (Map.Entry<String, Long> trashEntry : this.mTrashes.entrySet()) {
            boolean allow = false;
            AppInfo2 appInfo = SystemUtilsKt.getAppInfo(trashEntry.getKey());
            // An app without info is treated as non-system, so it is listed when large enough.
            if (appInfo == null) {
                HwLog2.infoLog("AutoCleanNotificationHandler", "not SystemApp that package is null.");
            } else {
                allow = appInfo.isSystemApp();
            }
            // With the default limit, a non-system app of 6,000,000,000 bytes is listed and one of
            // 4,000,000,000 is not.
            if (!allow && trashEntry.getValue().longValue() > largeAppMaxSize) {
                pkgs.add(trashEntry.getKey());
            }
        }
        HwLog2.infoMessages("AutoCleanNotificationHandler", "trashes   :", pkgs);
        int size = pkgs.size();
        // A single app is named with its label; several apps are summed up by count alone, with an
        // empty package and label.
        if (size == 1) {
            String pkgName = pkgs.get(0);
            String appLabel = AppInfoHelper.getInstance().getAppLabel(pkgName);
            sendNotification(size, pkgName, appLabel);
        } else if (size > 1) {
            sendNotification(size, "", "");
        } else {
            HwLog2.errorLog("AutoCleanNotificationHandler", "Invalid size");
        }
        // The remind time is saved once the gates pass, even when no app was listed.
        HwLog2.infoMessages("AutoCleanNotificationHandler", "isSaveLastRemindTimeSuccess :", this.mPrefs.edit().putLong("notification_last_remind_time", System.currentTimeMillis()).commit());
    }

    @SuppressLint({"WrongConstant"})
    public final void sendNotification(int size, String pkgName, String appLabel) {
        HwLog2.infoLog("AutoCleanNotificationHandler", "send notification");
        Intent intent = new Intent();
        intent.setAction("action_auto_clean_large_app_send_notification");
        intent.putExtra("pkgName", pkgName);
        intent.putExtra("appLabel_key", appLabel);
        // Here the size extra holds the number of listed apps, not a byte count, and the
        // statistics event records the same number.
        intent.putExtra("autoCleanSize", size);
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        if (this.mContext != null) {
            this.mContext.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        }
        NorleLor.statEventValues(1964, StatParams.constructParams("PKG", pkgName, "total_size", String.valueOf(size)));
    }

    private boolean checkSatisfyNotificationCondition() {
        // The gates run in this order, and the first-three counter comes after the storage checks,
        // so a counted notification is spent only when storage is short.
        boolean storageNotEnough = checkStorageNotify();
        if (!storageNotEnough) {
            HwLog2.infoLog("AutoCleanNotificationHandler", "checkSatisfyNotificationCondition(), rate is enough, do not notify!");
            return false;
        }
        boolean spaceEnough = checkSpaceEnoughCondition();
        if (spaceEnough) {
            HwLog2.infoLog("AutoCleanNotificationHandler", "checkSatisfyNotificationCondition(), space is enough, do not notify!");
            return false;
        }
        boolean allow = isNeedHandleNotification();
        if (allow) {
            return true;
        }
        boolean timeSatisfied = checkNotificationTime();
        if (timeSatisfied) {
            HwLog2.infoLog("AutoCleanNotificationHandler", "checkSatisfyNotificationCondition(), notify time satisfied, should notify!");
            return true;
        }
        HwLog2.infoLog("AutoCleanNotificationHandler", "checkSatisfyNotificationCondition(): no condition satisfied, do not notify!");
        return false;
    }

    private boolean checkSpaceEnoughCondition() {
        boolean ignoreCheck = TrashUtils.isIgnoreAvailableStorageCheck();
        // Space counts as enough only when the check is not ignored and at least 20,000,000,000
        // bytes are free, so ignoring the check never blocks the notice.
        return !ignoreCheck && new StorageHelper().getAvailableBytes(0) >= 20000000000L;
    }

    // Notifies directly for the first three times, counting each of them.
    private boolean isNeedHandleNotification() {
        // Each call made while the count is under three raises the stored count by one, so the
        // fourth and later calls fall through to the time check.
        int count = this.mPrefs.getInt("large_app_notification_count", 0);
        if (count < 3) {
            boolean flag = this.mPrefs.edit().putInt("large_app_notification_count", count + 1).commit();
            HwLog2.infoMessages("AutoCleanNotificationHandler", "isSaveNotifyTimesSuccess :", Boolean.valueOf(flag));
            HwLog2.infoLog("AutoCleanNotificationHandler", "checkSatisfyNotificationCondition(), notify count less 3, should notify!");
            return true;
        }
        return false;
    }

    private boolean checkNotificationTime() {
        StorageHelper storageHelper = new StorageHelper();
        // Both figures are rounded up before being compared with the tiers.
        long total = SizeFormatter.roundUpStorageSize(storageHelper.getTotalBytes(0));
        long available = SizeFormatter.roundUpStorageSize(storageHelper.getAvailableBytes(0));
        boolean storageNotEnough;
        // The low storage limit depends on the total storage of the device.
        if (total <= 32000000000L) {
            storageNotEnough = available < 1000000000L;
            if (storageNotEnough) {
                HwLog2.infoLog("TrashUtils", "low storage device in a low storage state!");
            }
        } else if (total <= 128000000000L) {
            // For example, a total of 64,000,000,000 bytes lands in this tier and is short when
            // under 5,000,000,000 bytes are free.
            storageNotEnough = available < 5000000000L;
            if (storageNotEnough) {
                HwLog2.infoLog("TrashUtils", "middle storage device in a low storage state!");
            }
        } else {
            storageNotEnough = available < 10000000000L;
            if (storageNotEnough) {
                HwLog2.infoLog("TrashUtils", "high storage device in a low storage state");
            }
        }
        if (storageNotEnough) {
            HwLog2.infoLog("AutoCleanNotificationHandler", "checkNotificationTime(): space is extremely not enough");
        }
        // A low-storage device may be reminded again after 3 days, otherwise after 14; with no
        // saved reminder the stored time is 0, so the check passes.
        long remindTime = storageNotEnough ? 259200000L : 1209600000L;
        long lastRemindTime = this.mPrefs.getLong("notification_last_remind_time", 0L);
        boolean timeSatisfied = System.currentTimeMillis() - lastRemindTime > remindTime;
        return timeSatisfied;
    }

    private boolean checkStorageNotify() {
        boolean needHandleTotalStorage = TrashUtils.isIgnoreAvailableStorageCheck();
        if (!needHandleTotalStorage) {
            StorageHelper storageHelper = new StorageHelper();
            float rate = UiScale.UI_SCALE;
            long available = storageHelper.getAvailableBytes(0);
            long total = storageHelper.getTotalBytes(0);
            // Storage counts as short when free bytes fall below the total scaled by UI_SCALE;
            // when the available-storage check is ignored, it always counts as short.
            if (available < total * rate) {
                needHandleTotalStorage = true;
            }
        }
        return needHandleTotalStorage;
    }
}
