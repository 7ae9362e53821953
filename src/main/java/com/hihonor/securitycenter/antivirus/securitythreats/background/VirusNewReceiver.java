package com.hihonor.securitycenter.antivirus.securitythreats.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.securitythreats.comm.SecurityThreatsUtil;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;

/**
 * Takes PathIdProcessor's broadcast of a new risk (action VIRUS_NEW: package_name, path_id,
 * need_show_dialog, scan_result_entity) and, when it asks for the dialog, has the warning shown.
 */
public class VirusNewReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AntiVirusTools.checkBroadcast(context, intent) || !intent.getBooleanExtra("need_show_dialog", false)) {
            return;
        }
        SecurityThreatsUtil.notifyVirusToUI(context, intent.getStringExtra("package_name"), false,
                intent.getStringExtra("path_id"), (ScanResultEntity) intent.getSerializableExtra("scan_result_entity"));
    }
}
