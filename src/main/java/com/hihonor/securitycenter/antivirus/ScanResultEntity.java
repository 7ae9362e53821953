package com.hihonor.securitycenter.antivirus;

import java.io.Serializable;
import java.util.List;

/**
 * One app or APK found risky by a virus scan, as it is kept in the virus table: the package and
 * its name, the risk type (303 virus, 305 malicious, 313 risky, 314 fraud, 323 ad), the virus name
 * and details, the flagged plugins and the scanned version.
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
}
