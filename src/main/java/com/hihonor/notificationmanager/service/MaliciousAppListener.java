/*
 * Reacts to changes in malicious-app information reported through HsmSecurityProxy by flagging
 * that notification configuration has changed. NotificationManagerService registers it in onCreate
 * and removes it in onDestroy. Apart from the null check, the content of the report is not used.
 */
package com.hihonor.notificationmanager.service;

import app.applist.NotificationHelper;
import app.applist.SharedPreferencesUtils;
import app.log.HwLog2;

import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;

/**
 * The Malicious App Listener.
 */
public final class MaliciousAppListener implements
        HsmSecurityProxy.MaliAppInfoListener {

    public MaliciousAppListener(NotificationManagerService service) {
        this.service = service;
    }

    public final void onMaliAppInfoChanged(HsmSecurityProxy.MaliciousAppInfo maliciousAppInfo) {
        if (maliciousAppInfo == null) {
            HwLog2.errorLog("NotificationManagerService", "maliciousAppInfo is null");
            return;
        }
        SharedPreferencesUtils.setDefaultValue(service.context, "NotificationMgrCfgChangeSwitchFlag",
                Boolean.TRUE);
        NotificationHelper.setCfgChangeFlag(service.context, true);
        NotificationHelper.markCfgChangeSwitch(service.context);
    }

    public final NotificationManagerService service;
}
