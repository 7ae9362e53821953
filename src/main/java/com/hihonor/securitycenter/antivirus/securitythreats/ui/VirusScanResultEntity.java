package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;

import java.util.ArrayList;

import appinfo.AppInfo2;

/**
 * Scan result for one app flagged as a virus, built from its AppInfo2 record.
 */
public class VirusScanResultEntity extends ScanResultEntity {
    private static final long serialVersionUID = -1;

    public VirusScanResultEntity(AppInfo2 entity, String virusName, String virusInfo) {
        // With a null entity every field keeps its default value.
        if (entity != null) {
            this.appName = entity.getAppName();
            this.packageName = entity.packageName;
            this.virusName = virusName;
            this.virusInfo = virusInfo;
            this.isUninstalledApk = entity.isUninstalled();
            this.version = String.valueOf(entity.versionCode);
            this.type = 305;
            // Full APK path is the directory and file name joined by "/".
            this.apkFilePath = entity.apkDirectory + "/" + entity.apkFileName;
            this.description = "";
            this.plugNameList = new ArrayList<>(16);
        }
    }
}
