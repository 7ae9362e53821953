/*
 * Packs several unrelated Predicate tests into one class: kind chooses the test, and target holds
 * the object the candidate is compared against. Kinds 0 to 2 delegate device filtering by product
 * type, online status and online type. Kinds 3 to 6 match app entries by package name or uid, and
 * the rest filter detection tasks and items.
 */
package com.hihonor.devicemanager;

import android.content.ContentValues;
import android.util.Log;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import app.notification2.LauncherAppInfo;
import app.notification2.NotificationAllCfgInfo;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.helper.LogUtil;
import app.log.HwLog2;
import detector.DetectTaskManager;
import app.scan.detect.DetectTask;
import app.scan.detect.MixDetectTask;
import detect.DetectItem;
import detect.KeyedDetectItem;

public final class PredicateTask implements Predicate {
    /**
     * Selects the branch in test; any value other than 0 to 8 uses the default branch.
     */
    public final int kind;

    /**
     * Its type depends on kind and each branch casts it, so a mismatched pair fails with
     * ClassCastException.
     */
    public final Object target;

    public PredicateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object candidate) {
        boolean result = true;
        switch (this.kind) {
            case 0:
                return DeviceProductType.matchesDevice((DeviceProductType) this.target, (Device) candidate);
            case 1:
                return OnlineStatus.matchesDevice((OnlineStatus) this.target, (Device) candidate);
            case 2:
                return OnlineType.matchesDevice((OnlineType) this.target, (Device) candidate);
            case 3:
                NotificationAllCfgInfo notificationAllCfgInfo = (NotificationAllCfgInfo) this.target;
                final LauncherAppInfo launcherAppInfo = (LauncherAppInfo) candidate;
                // Matches when both package names are equal; two nulls also count as equal through
                // Objects.equals.
                return Objects.equals(launcherAppInfo.packageName, notificationAllCfgInfo.packageName);
            case 4:
                // target is a Function that must return a Boolean for the candidate, and that
                // value is the answer.
                return ((Boolean) ((Function) this.target).apply((AppInfo2) candidate)).booleanValue();
            case 5:
                ContentValues contentValues = (ContentValues) this.target;
                AppInfo2 appInfo = (AppInfo2) candidate;
                // Both package name and uid must match, so the same package under a different uid
                // is rejected.
                if (!appInfo.packageName.equals(contentValues.getAsString("packageName"))) {
                    return false;
                }
                if (!contentValues.getAsInteger("uid").equals(Integer.valueOf(appInfo.uid))) {
                    return false;
                }
                return true;
            case 6:
                AppInfo2 info = (AppInfo2) this.target;
                ContentValues values = (ContentValues) candidate;
                // Only rejects entries where neither the package name nor the uid matches.
                if (!values.getAsString("packageName").equals(info.packageName)
                        && !values.getAsInteger("uid").equals(Integer.valueOf(info.uid))) {
                    return false;
                }
                return true;
            case 7:
                DetectTaskManager detectTaskManager = (DetectTaskManager) this.target;
                DetectTask detectTask = (DetectTask) candidate;
                // These checks throw if either value is null; otherwise every candidate is
                // rejected.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detectTaskManager, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detectTask, "it");
                return false;
            case 8:
                KeyedDetectItem keyedDetectItem = (KeyedDetectItem) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyedDetectItem, "this$0");
                // Accepts the candidate only when its key has no app info, so items for known apps
                // are filtered out.
                Object keyOf = keyedDetectItem.keyOf(candidate);
                if (AppInfoHelper.getInstance().getAppInfo((String) keyOf) != null) {
                    return false;
                }
                return true;
            default:
                MixDetectTask mixDetectTask = (MixDetectTask) this.target;
                DetectItem detectItem = (DetectItem) candidate;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mixDetectTask, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detectItem, "it");
                // result stays true for enabled items, so the negation on return gives true only
                // for disabled items, which are logged as due for removal.
                if (!detectItem.isEnabled()) {
                    if (HwLog2.infoEnabled) {
                        Log.i(HwLog2.logTag, "MixDetectTask:" + LogUtil.newBuilder("item is not enabled, should remove it, itemType: ")
                                .append(detectItem.getItemType()).toString());
                    }
                    result = false;
                }
                return !result;
        }
    }
}
