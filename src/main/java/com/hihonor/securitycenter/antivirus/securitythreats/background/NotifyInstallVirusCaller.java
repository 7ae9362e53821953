package com.hihonor.securitycenter.antivirus.securitythreats.background;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.ipc.CallHandler;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.securitythreats.comm.SecurityThreatsUtil;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

/**
 * IPC call "notifyInstallVirus": the installer tells that the user went on installing an app it
 * found risky (extras pkgName and riskType). The app's stored scan result, or one made of the
 * extras, is handed to the new-install handling with the user's click, so the new record starts
 * controlled. The answer's "result" tells whether it was taken.
 */
public final class NotifyInstallVirusCaller extends CallHandler {
    private static final String TAG = "NotifyInstallVirusCaller";
    private static final String KEY_RISK_TYPE = "riskType";

    @Override
    public Bundle call(Bundle bundle) {
        Bundle result = new Bundle();
        Context context = SystemUtils.getAppContext();
        String pkgName = bundle == null ? null : bundle.getString(KEY_PKG);
        if (context == null || TextUtils.isEmpty(pkgName)) {
            HwLog.error(TAG, "call: context or package is empty");
            result.putBoolean("result", false);
            return result;
        }
        ScanResultEntity entity = VirusAppsManager.getInstance().queryScanResultForInstalledPkg(context, pkgName);
        if (entity == null) {
            entity = new ScanResultEntity();
            entity.packageName = pkgName;
            entity.type = bundle.getInt(KEY_RISK_TYPE);
        }
        SecurityThreatsUtil.notifyNewInstallVirusToService(context, entity, true);
        result.putBoolean("result", true);
        return result;
    }

    @Override
    public String getMethodName() {
        return "notifyInstallVirus";
    }
}
