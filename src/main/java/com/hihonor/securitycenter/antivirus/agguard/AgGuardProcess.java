/*
 * Exposes one shared AgGuardProcess whose methods for binding a service, clearing and syncing a
 * scan-result cache, and setting a context each only write a log line. No state is kept, so the
 * order of calls does not matter and the arguments are ignored.
 */
package com.hihonor.securitycenter.antivirus.agguard;

import android.content.Context;

import app.log2.Logger2;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;

import java.util.List;

public class AgGuardProcess {
    private static final String TAG = "AgGuardInBaseProcessSecurityCenter";

    /**
     * The holder idiom creates INSTANCE when SingletonHolder is first touched, which happens in
     * getInstance; class initialization makes that creation thread-safe without locks.
     */
    public static class SingletonHolder {
        private static final AgGuardProcess INSTANCE = new AgGuardProcess();

        private SingletonHolder() {
        }
    }

    public static AgGuardProcess getInstance() {
        Logger2.logInfo(TAG, "oversea getInstance");
        return SingletonHolder.INSTANCE;
    }

    public void bindAgService() {
        Logger2.logInfo(TAG, "oversea bindAgService");
    }

    public void clearCacheResult() {
        Logger2.logInfo(TAG, "oversea clearCacheResult");
    }

    public void setContext(Context context) {
        Logger2.logInfo(TAG, "oversea setContext");
    }

    public void syncCacheFromAg(List<ScanResultEntity> list) {
        Logger2.logInfo(TAG, "oversea syncCacheFromAg");
    }
}
