/*
 * Takes the result of restoring a saved scan for ListTrashSetActivity. On success it stores the
 * ScanResult2 in the activity and in a new TrashArguments holder. It then builds an
 * OpenSecondaryParam that depends on how the activity was launched: from auto clean, where the
 * pkgName extra picks the title and trash type, or from a background task, where the
 * large_app_count extra also counts. When setup succeeds, the scan's handler id goes into the
 * intent extras and content is shown. Every failure path sets result code 15 and finishes the
 * activity.
 */
package app.cynerix;

import android.content.Intent;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

import appinfo.AppInfoHelper;
import space.clean.AutoCleanUtils;
import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.event.ScanResult2;
import app.event.TaskListener;

public final class TrashScanResultHandler implements TaskListener.ValueCallback {
    public final ListTrashSetActivity activity;

    public TrashScanResultHandler(ListTrashSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRestoreFailed() {
        HwLog2.errorLog("ListTrashSetActivity", "initTrashScanHandler(): restore fail!");
        // Result code 15 marks each failure exit in this class, so the caller gets the same code
        // for a failed restore, a wrong payload type or an unusable launch intent.
        activity.setResult(15, null);
        activity.finish();
    }

    @Override
    public final void onRestored(Object restored) {
        // Any restored value that is not a ScanResult2, including null, skips setup and reaches
        // the failure exit at the end.
        if (restored instanceof ScanResult2) {
            ListTrashSetActivity trashSetActivity = activity;
            trashSetActivity.scanResult = (ScanResult2) restored;
            trashSetActivity.dataHolder = new TrashArguments();
            trashSetActivity.dataHolder.scanResult = trashSetActivity.scanResult;
            HwLog2.infoLog("ListTrashSetActivity", "initTrashScanHandler(): restore success!");
            // Stays false unless one of the two launch routes builds a param, so an intent that is
            // neither auto clean nor background task also finishes the activity with 15.
            boolean success = false;
            if (AutoCleanUtils.isFromAutoClean(trashSetActivity.getIntent())) {
                HwLog2.infoLog("ListTrashSetActivity", "init auto clean data!");
                if (trashSetActivity.dataHolder == null) {
                    HwLog2.warnLog("ListTrashSetActivity", "init data from auto clean, but holder is null!");
                    success = false;
                } else {
                    // A missing pkgName extra defaults to null and fails this route, because the
                    // title and trash type both depend on it.
                    String pkgName = BrainUtils.getStringValueOrDefault(trashSetActivity.getIntent(), "pkgName", null);
                    if (pkgName == null) {
                        HwLog2.infoLog("ListTrashSetActivity", "[initDataFromAuto]packageName is null");
                        success = false;
                    } else {
                        OpenSecondaryParam param = new OpenSecondaryParam();
                        param.setScanType(256);
                        param.setOperationResId(R.string.common_delete);
                        param.setUniqueDescription(pkgName);
                        param.setEmptyTextID(R.string.no_file_trash_tip);
                        param.setEmptyIconID(R.drawable.ic_no_apps);
                        param.setDialogPositiveButtonId(R.string.common_delete);
                        // Default for an unrecognized package: 125831168 is 0x7800800, the bitwise
                        // union of the four per-package values below (0x1000800, 0x800800,
                        // 0x2000800, 0x4000800). Each of those is 0x800 plus one extra bit, so all
                        // of them pass the mask check in AbroadGridFragment.
                        param.setTrashType(125831168L);
                        if ("com.facebook.orca".equals(pkgName)) {
                            param.setTitleStr(trashSetActivity.getString(R.string.space_clean_facebook));
                            param.setTrashType(16779264L);
                        } else if ("jp.naver.line.android".equals(pkgName)) {
                            param.setTitleStr(trashSetActivity.getString(R.string.space_clean_line));
                            param.setTrashType(8390656L);
                        } else if ("com.whatsapp".equals(pkgName)) {
                            param.setTitleStr(trashSetActivity.getString(R.string.space_clean_whatsapp));
                            param.setTrashType(33556480L);
                        } else if ("com.kakao.talk".equals(pkgName)) {
                            param.setTitleStr(trashSetActivity.getString(R.string.space_clean_kakao));
                            param.setTrashType(67110912L);
                        } else {
                            // An unknown package keeps the default trash type and gets no title
                            // string, but the route still counts as a success.
                            HwLog2.infoLog("ListTrashSetActivity", "Invalid package name");
                        }
                        param.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                        param.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                        param.setDialogContentId(R.string.space_clean_data_delete_message);
                        trashSetActivity.dataHolder.openParam = param;
                        success = true;
                    }
                }
            } else if (AutoCleanUtils.isFromBackgroundTask(trashSetActivity.getIntent())) {
                HwLog2.infoLog("ListTrashSetActivity", "init large app data!");
                Intent intent = trashSetActivity.getIntent();
                // The intent is read again here and null-checked, because both extras below come
                // from it.
                if (trashSetActivity.dataHolder == null || intent == null) {
                    HwLog2.warnLog("ListTrashSetActivity", "init data from large app, but intent or holder is null!");
                    success = false;
                } else {
                    String packageName = BrainUtils.getStringValueOrDefault(intent, "pkgName", null);
                    // A missing count extra defaults to -1, which counts as "at most one", so the
                    // per-package types still apply.
                    int count = BrainUtils.getIntValueOrDefault(intent, "large_app_count", -1);
                    OpenSecondaryParam param = new OpenSecondaryParam();
                    param.setScanType(256);
                    long trashType = 2048;
                    // Per-package types apply only when count is 1 or less. For example, count -1
                    // with com.whatsapp gives 33556480, while count 3 with any package keeps 2048
                    // (0x800).
                    if (count <= 1) {
                        if ("com.tencent.mm".equals(packageName)) {
                            trashType = 2064;
                        } else if ("com.tencent.mobileqq".equals(packageName)) {
                            trashType = 2147485696L;
                        } else if ("jp.naver.line.android".equals(packageName)) {
                            trashType = 8390656;
                        } else if ("com.kakao.talk".equals(packageName)) {
                            trashType = 67110912;
                        } else if ("com.facebook.orca".equals(packageName)) {
                            trashType = 16779264;
                        } else if ("com.whatsapp".equals(packageName)) {
                            trashType = 33556480L;
                        }
                    }
                    param.setTrashType(trashType);
                    // The title comes from the app label that AppInfoHelper looks up for the
                    // package, not from a string resource as in the auto-clean route.
                    param.setTitleStr(AppInfoHelper.getInstance().getAppLabel(packageName));
                    param.setEmptyTextID(R.string.no_file_trash_tip);
                    param.setEmptyIconID(R.drawable.ic_no_apps);
                    param.setUniqueDescription(packageName);
                    param.setOperationResId(R.string.common_delete);
                    param.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                    param.setAllDialogTitleId(R.string.space_clean_all_file_delete_title);
                    param.setDialogContentId(R.string.space_clean_file_delete_message);
                    param.setDialogPositiveButtonId(R.string.common_delete);
                    param.setAlreVanType(1);
                    trashSetActivity.dataHolder.openParam = param;
                    success = true;
                }
            }
            // Failing setup finishes the activity before handler_id is written or content is
            // shown.
            if (!success) {
                HwLog2.warnLog("ListTrashSetActivity", "intent is invalid te or save");
                activity.setResult(15, null);
                activity.finish();
                return;
            }
            Intent activityIntent = activity.getIntent();
            if (activityIntent != null) {
                // The restored scan's handler id goes into the launch intent's extras, so later
                // reads of this intent can find it.
                activityIntent.putExtra("handler_id", activity.scanResult.handlerId);
            }
            // Content is shown only once scanResult, dataHolder and openParam are all set.
            activity.showContent();
            return;
        }
        HwLog2.warnLog("ListTrashSetActivity", "initTrashScanHandler(): restore fail, not TrashScanHandler!");
        activity.setResult(15, null);
        activity.finish();
    }
}
