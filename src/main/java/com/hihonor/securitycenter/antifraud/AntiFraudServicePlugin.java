/*
 * Answers two abilities of the security service, both registered with the same permission, from
 * the rows VirusAppsManager keeps. call always returns a non-null Bundle, and a method name it
 * does not know gets an empty one. isFraudApp checks the stored risk type of one package, while
 * getFraudAppList goes through every stored row.
 */
package com.hihonor.securitycenter.antifraud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.antivirus.AntivirusConfig;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycentersdk.api.SecurityServicePlugin;

import java.util.ArrayList;

/**
 * The anti-fraud abilities of the security binder: whether an app was found to be a fraud app by
 * the virus scans ("isFraudApp", argument pkgName, answer isFraud), and the list of those apps
 * ("getFraudAppList", answer pkgNames). Callers need the ACCESS_INTERFACE permission.
 */
public class AntiFraudServicePlugin extends SecurityServicePlugin {
    private static final String TAG = "AntiFraudServicePlugin";
    private static final String ACCESS_PERM = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String IS_FRAUD_APP = "isFraudApp";
    private static final String GET_FRAUD_APP_LIST = "getFraudAppList";
    private static final String KEY_PKG_NAME = "pkgName";

    public AntiFraudServicePlugin(@NonNull Context context, @NonNull Delegate delegate) {
        super(context, delegate);
    }

    @Override
    public void onAbilitiesRegister() {
        registerAbility(IS_FRAUD_APP, ACCESS_PERM);
        registerAbility(GET_FRAUD_APP_LIST, ACCESS_PERM);
    }

    @Override
    public Bundle call(String method, Bundle args) {
        Bundle result = new Bundle();
        if (IS_FRAUD_APP.equals(method)) {
            // Null args or a missing key give a null name, which isEmpty turns into false without
            // querying the table.
            String pkgName = args == null ? null : args.getString(KEY_PKG_NAME);
            boolean isFraud = !TextUtils.isEmpty(pkgName)
                    && VirusAppsManager.getInstance().queryVirusLevel(pkgName) == AntivirusConfig.TYPE_FRAUD;
            HwLog.info(TAG, "isFraudApp " + pkgName + ": " + isFraud);
            result.putBoolean("isFraud", isFraud);
        } else if (GET_FRAUD_APP_LIST.equals(method)) {
            // The list is built from every stored row, keeping only rows of the fraud type. When
            // none match, an empty list is still put under pkgNames.
            ArrayList<String> pkgNames = new ArrayList<>(16);
            for (ScanResultEntity entity : VirusAppsManager.getInstance().getVirusList()) {
                if (entity.type == AntivirusConfig.TYPE_FRAUD) {
                    pkgNames.add(entity.packageName);
                }
            }
            result.putStringArrayList("pkgNames", pkgNames);
        }
        // For an unknown method this Bundle is empty, and callers then read false or null for the
        // keys they expect.
        return result;
    }
}
