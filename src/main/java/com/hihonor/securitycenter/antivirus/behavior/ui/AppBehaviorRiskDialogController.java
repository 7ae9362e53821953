/*
 * Shows a behavior risk tip for one app. showBehaviorAppTips checks the result entity and its
 * package name, lazily creates the scan observer, and looks the package up in the MaliInfoModel
 * singleton. It hands the app to AntivirusScanObserver.processBehavior only when isHighRisk
 * accepts it. The controller is a lazily built process-wide singleton, so its observer field is
 * shared by every caller of getInstance.
 */
package com.hihonor.securitycenter.antivirus.behavior.ui;

import android.content.Context;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;

import com.hihonor.securitycenter.antivirus.BehaviorResultEntity;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

public class AppBehaviorRiskDialogController {
    private static final Object LOCK;
    private static final String TAG = "AppBehaviorRiskDialogController";
    /**
     * volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile AppBehaviorRiskDialogController sInstance;

    static {
        LOCK = new Object();
    }

    /**
     * Set only by initObserver, which showBehaviorAppTips calls; processBehaviorTip dereferences
     * it, so it must run after that call has created it.
     */
    private AntivirusScanObserver mScanObserver;

    private AppBehaviorRiskDialogController() {
    }

    /**
     * True only when restrict equals exactly 2; any other value, including larger ones, is not
     * high risk.
     */
    public static boolean isHighRisk(MaliAppInfo maliAppInfo) {
        return maliAppInfo.restrict == 2;
    }

    public void processBehaviorTip(Context context, MaliAppInfo maliAppInfo) {
        this.mScanObserver.processBehavior(context, maliAppInfo);
    }

    public static AppBehaviorRiskDialogController getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                // The second check under the lock stops two threads that both passed the first
                // check from creating two instances.
                if (sInstance == null) {
                    sInstance = new AppBehaviorRiskDialogController();
                }
            }
        }
        return sInstance;
    }

    private void initObserver() {
        AntivirusScanObserver antivirusScanObserver = this.mScanObserver;
        if (antivirusScanObserver == null) {
            this.mScanObserver = new AntivirusScanObserver();
        }
    }

    public void showBehaviorAppTips(BehaviorResultEntity behaviorEntity) {
        if (behaviorEntity == null) {
            HwLog.error(TAG, "behaviorEntity is null");
            return;
        }
        String pkgName = behaviorEntity.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "showBehaviorAppTips: pkgName is null or empty");
            return;
        }
        // The observer is created before the context check, so it exists even when no tip is
        // shown.
        initObserver();
        Context context = SystemUtils.appContext;
        if (context == null) {
            return;
        }
        // findAppInfo yields an Optional, so an unknown package or an entry that is not high risk
        // produces no tip and no log.
        MaliInfoModel.getInstance().findAppInfo(pkgName).filter(AppBehaviorRiskDialogController::isHighRisk)
                .ifPresent(appInfo -> processBehaviorTip(context, appInfo));
    }
}
