/*
 * Sends app path id rules and advertising timing to the system framework through
 * HsmSecurityProxy.updateAddViewData, packing each request into a Bundle with an operation code.
 * Path ids come from a MaliAppInfo's pathId string: processPathId filters them and spliceContent
 * parses them to integers. addPath sends one package's list with code 201, or turns an empty list
 * into a delete with code 202. updateAllBehavior sends every qualifying package in batches of
 * about 100 KB, with code 200 for the first batch and 201 for the rest.
 */
package com.hihonor.securitycenter.antivirus.behavior.db;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;

public class BehaviorUpdateNotify {
    private static final int CODE_ADVERTISE_DUR_TIME = 110;
    private static final String COLON = ":";
    private static final String COMMA = ",";
    private static final int DEFAULT_SIZE = 16;
    private static final String KEY_OF_ADVERTISE_NEXT_TIME = "access_website_duration";
    private static final String KEY_OF_ADVERTISE_PRE_TIME = "pre_access_website_duration";
    private static final String KEY_OF_PATH_ID_DELETE = "path_id_delete";
    private static final String KEY_OF_PATH_ID_UPDATE_ALL = "path_id_info";
    private static final String KEY_OF_WHITE_PACKAGE = "white_package_delete";
    private static final Object LOCK = new Object();
    /**
     * Batch threshold in bytes (100 KB). A batch is flushed only after its running size goes past
     * this, so a sent batch can be larger.
     */
    private static final long MAX_SIZE = 102400;
    private static final String OPERATE_CLEAR = "clear";
    private static final int OPERATION_COVER_PATH_ID = 200;
    private static final int OPERATION_DELETE_PATH_ID = 202;
    private static final int OPERATION_UPDATE_PATH_ID = 201;
    private static final String TAG = "BehaviorUpdateNotify";
    private static final String VERTICAL_BAR = "|";
    private static volatile BehaviorUpdateNotify sInstance;

    private BehaviorUpdateNotify() {
    }

    /**
     * Marshals the bundle into a temporary Parcel to measure its serialized size, and recycles the
     * parcel before returning.
     */
    private int getBundleSizeInBytes(Bundle bundle) {
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeValue(bundle);
        byte[] bArrMarshall = parcelObtain.marshall();
        parcelObtain.recycle();
        return bArrMarshall.length;
    }

    public static BehaviorUpdateNotify getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new BehaviorUpdateNotify();
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs the result the proxy returns. A null bundle sends nothing.
     */
    private void notifyFramework(Bundle bundle, int code) {
        HwLog.info(TAG, "begin notifyFramework");
        if (bundle == null) {
            HwLog.info(TAG, "bundle is null");
        } else {
            HwLog.info(TAG, "notifyFramework: code = " + HsmSecurityProxy.getInstance().updateAddViewData(bundle, code));
        }
    }

    private void notifyWithCode(int code, Bundle bundle) {
        HwLog.info(TAG, "begin notifyWithCode: code = " + code + ", bundle = " + bundle);
        notifyFramework(bundle, code);
    }

    /**
     * Starts from the parsed path id set and always removes the SYS_PATH_SET ids. A WMS or NMS
     * group is removed only when the app has that group's marker id and its rogue or notification
     * status is not 1. For example, an app with marker 2300003 and rogueStatus 0 loses all
     * WMS_PATH_SET ids, while with rogueStatus 1 it keeps them.
     */
    private ArrayList<Integer> processPathId(MaliAppInfo maliAppInfo) {
        boolean notificationControlled = true;
        boolean rogueControlled = maliAppInfo.rogueStatus == 1;
        if (maliAppInfo.notificationStatus != 1) {
            notificationControlled = false;
        }
        HashSet<String> pathIds = ProcessPathIdUtils.convertToPathIdSet(maliAppInfo.pathId);
        // The markers are read before the SYS removal, so they still count even if SYS_PATH_SET
        // holds them.
        boolean hasWmsMarker = pathIds.contains("2300003");
        boolean hasNmsMarker = pathIds.contains("2300004");
        pathIds.removeAll(ProcessPathIdUtils.SYS_PATH_SET);
        if (hasWmsMarker && !rogueControlled) {
            pathIds.removeAll(ProcessPathIdUtils.WMS_PATH_SET);
        }
        if (hasNmsMarker && !notificationControlled) {
            pathIds.removeAll(ProcessPathIdUtils.NMS_PATH_SET);
        }
        return spliceContent(pathIds);
    }

    /**
     * Entries that are not valid ints, such as "abc" or a value past the Integer range, are logged
     * and dropped, so the list can be shorter than the set. The order follows HashSet iteration.
     */
    private ArrayList<Integer> spliceContent(HashSet<String> pathIds) {
        ArrayList<Integer> pathIdList = new ArrayList<>();
        for (String pathId : pathIds) {
            try {
                pathIdList.add(Integer.valueOf(Integer.parseInt(pathId)));
            } catch (NumberFormatException unused) {
                HwLog.error(TAG, "spliceContent: number format exception with pathId " + pathId);
            }
        }
        return pathIdList;
    }

    /**
     * Looks up the app's stored info and sends its filtered path ids. If filtering leaves nothing,
     * addPath sends a delete instead.
     */
    public void addBehavior(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HwLog.info(TAG, "addBehavior: pkgName is null or empty");
            return;
        }
        Optional<MaliAppInfo> optionalFindAppInfo = MaliInfoModel.getInstance().findAppInfo(packageName);
        if (!optionalFindAppInfo.isPresent()) {
            HwLog.error(TAG, "addBehavior: get MaliciousInfoBean is not present");
        } else {
            addPath(packageName, processPathId(optionalFindAppInfo.get()));
        }
    }

    /**
     * Sends every name in one bundle under path_id_delete with code 202.
     */
    public void deleteBehavior(ArrayList<String> packageNames) {
        if (packageNames == null || packageNames.isEmpty()) {
            HwLog.error(TAG, "deleteBehavior: pkgNames is null or empty");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_OF_PATH_ID_DELETE, packageNames);
        notifyFramework(bundle, 202);
    }

    /**
     * Both durations go in one bundle with code 110, and neither value is range-checked.
     */
    public void updateAdvertiseRule(int preTime, int nextTime) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_OF_ADVERTISE_PRE_TIME, preTime);
        bundle.putInt(KEY_OF_ADVERTISE_NEXT_TIME, nextTime);
        notifyFramework(bundle, 110);
    }

    /**
     * Does nothing at all when AntiVirusTools.isAbroad is true. Apps with restrict 2, a blank name
     * or an empty filtered list are left out of every batch.
     */
    public void updateAllBehavior() {
        HwLog.info(TAG, "begin updateAllBehavior");
        if (AntiVirusTools.isAbroad()) {
            HwLog.error(TAG, "updateAllBehavior is abroad");
            return;
        }
        ArrayList<MaliAppInfo> arrayListQueryAll = MaliInfoModel.getInstance().queryAll();
        // Only the first batch uses OPERATION_COVER_PATH_ID; each later batch uses
        // OPERATION_UPDATE_PATH_ID.
        int notifyCode = 200;
        Bundle bundle = new Bundle();
        long bundleSizeInBytes = 0;
        for (MaliAppInfo maliAppInfo : arrayListQueryAll) {
            if (maliAppInfo.restrict != 2) {
                String packageName = maliAppInfo.appId;
                if (TextUtils.isEmpty(packageName)) {
                    HwLog.error(TAG, "updateAllBehavior: pkgName is null or empty");
                } else {
                    ArrayList<Integer> arrayListProcessPathId = processPathId(maliAppInfo);
                    if (arrayListProcessPathId.isEmpty()) {
                        HwLog.info(TAG, "updateAllBehavior: pathIdList is empty, pkgName = " + packageName);
                    } else {
                        // The size check runs before the next app is added, so a batch is flushed
                        // only when another app is waiting; the last batch goes out after the
                        // loop.
                        if (bundleSizeInBytes > MAX_SIZE) {
                            HwLog.info(TAG, "updateAllBehavior: nowSize = " + bundleSizeInBytes + "B");
                            notifyWithCode(notifyCode, bundle);
                            notifyCode = 201;
                            bundle.clear();
                            bundleSizeInBytes = 0;
                        }
                        bundle.putIntegerArrayList(packageName, arrayListProcessPathId);
                        // getBundleSizeInBytes measures the whole bundle so far, and that full
                        // size is added to the running total. Three puts measured at 1, 2 and 3 KB
                        // give a total of 6 KB.
                        int currentBundleSize = getBundleSizeInBytes(bundle);
                        HwLog.debug(TAG, "updateAllBehavior: size = " + currentBundleSize);
                        bundleSizeInBytes += currentBundleSize;
                    }
                }
            }
        }
        // Sent even if no app was added, so an empty bundle with code 200 goes out when nothing
        // qualified.
        notifyWithCode(notifyCode, bundle);
    }

    /**
     * Takes raw path ids and skips processPathId's SYS, WMS and NMS filtering. A null or empty set
     * is rejected with a log, not turned into a delete.
     */
    public void addBehavior(String packageName, HashSet<String> pathIds) {
        if (TextUtils.isEmpty(packageName) || pathIds == null || pathIds.isEmpty()) {
            HwLog.error(TAG, "addBehavior: params are null or empty");
        } else {
            addPath(packageName, spliceContent(pathIds));
        }
    }

    public void addBehavior(String packageName, MaliAppInfo maliAppInfo) {
        if (TextUtils.isEmpty(packageName) || maliAppInfo == null) {
            HwLog.info(TAG, "addBehavior: params are null");
        } else {
            addPath(packageName, processPathId(maliAppInfo));
        }
    }

    /**
     * An empty list means removal and goes to deleteBehavior. A non-empty list is sent alone in a
     * bundle keyed by package name, with code 201.
     */
    public void addPath(String packageName, ArrayList<Integer> pathIdList) {
        if (TextUtils.isEmpty(packageName) || pathIdList == null) {
            HwLog.error(TAG, "addBehavior: some parameters are empty");
            return;
        }
        if (pathIdList.isEmpty()) {
            HwLog.info(TAG, "the path id list is empty, delete the behavior of the " + packageName);
            deleteBehavior(packageName);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(packageName, pathIdList);
        HwLog.debug(TAG, "addPath: bundle = " + bundle);
        notifyFramework(bundle, 201);
    }

    /**
     * Wraps the single name in a list, so single and bulk deletes share one bundle format.
     */
    public void deleteBehavior(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "deleteBehavior: pkgName is null or empty");
            return;
        }
        ArrayList<String> packageNames = new ArrayList<>();
        packageNames.add(packageName);
        deleteBehavior(packageNames);
    }
}
