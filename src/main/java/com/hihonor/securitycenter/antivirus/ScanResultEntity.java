package com.hihonor.securitycenter.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.context2.SystemUtils;

import com.hihonor.antivirus.AntivirusConfig;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.systemmanager.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One app or APK found risky by a virus scan, as it is kept in the virus table: the package and
 * its name, the risk type (AntivirusConfig's TYPE_* codes), the virus name and details, the
 * flagged plugins and the scanned version.
 */
public class ScanResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String packageName;
    public String appName;
    public int type;
    public String apkFilePath;
    public String virusName;
    public String virusInfo;
    public String description;
    public List<String> plugNameList;
    public String version;
    public int versionCode;
    public int scanType;
    public int uid;
    public boolean isUninstalledApk;

    public String getPackageName() {
        return packageName;
    }

    public int getAppType() {
        return type;
    }

    /**
     * The engine could not tell whether the app is risky.
     */
    public boolean isUnknownResult() {
        return type == AntivirusConfig.TYPE_UNKNOWN;
    }

    /**
     * The stored scan result of the package, or else one made from the installed app with the
     * given risk type.
     */
    public static ScanResultEntity getByPackageNameEntity(String packageName, int category) {
        Context context = SystemUtils.getAppContext();
        ScanResultEntity stored = VirusAppsManager.getInstance().queryScanResultForInstalledPkg(context, packageName);
        if (stored != null) {
            return stored;
        }
        ScanResultEntity entity = new ScanResultEntity();
        entity.packageName = packageName;
        entity.type = category;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                entity.appName = String.valueOf(pm.getApplicationLabel(info));
                entity.apkFilePath = info.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                entity.isUninstalledApk = true;
            }
        }
        return entity;
    }

    /**
     * The installed app's icon; null when it isn't installed.
     */
    public Drawable getAppIcon(Context context) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The risk type as shown to the user.
     */
    public String getAppTypeText(Context context, int appType) {
        int resId;
        switch (appType) {
            case AntivirusConfig.TYPE_VIRUS:
                resId = R.string.risk_container_virus_app;
                break;
            case AntivirusConfig.TYPE_FRAUD:
                resId = R.string.risk_container_fraud_app;
                break;
            default:
                resId = R.string.risk_container_malicious_app;
                break;
        }
        return context.getString(resId);
    }

    /**
     * Viruses and fraud apps are high danger, other risky apps medium.
     */
    public String getDangerLevelText(Context context, int appType) {
        boolean isHigh = appType == AntivirusConfig.TYPE_VIRUS || appType == AntivirusConfig.TYPE_FRAUD;
        return context.getString(isHigh ? R.string.virus_danger_level_high : R.string.virus_danger_level_medium);
    }

    public String getVirusName(Context context) {
        return TextUtils.isEmpty(virusName) ? getAppTypeText(context, type) : virusName;
    }

    /**
     * The engine's details of the risk, else its description, else the risk type.
     */
    public String getVirusDetail(Context context) {
        if (!TextUtils.isEmpty(virusInfo)) {
            return virusInfo;
        }
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        return getAppTypeText(context, type);
    }

    public CharSequence getVirusDetailSpannable(Context context) {
        return getVirusDetail(context);
    }

    /**
     * The row facts of the app for a risk list: its name, icon and package, and the given risk text
     * under "type"; null when the app isn't installed.
     */
    public Map<String, Object> getResultInfoMap(PackageManager pm, Context context, String riskString) {
        if (pm == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>(4);
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            map.put("name", String.valueOf(pm.getApplicationLabel(info)));
            map.put("icon", pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        map.put("packageName", packageName);
        map.put("type", riskString);
        return map;
    }
}
