/*
 * Captures one malicious-app finding from a Bundle into plain fields for the warning UI and
 * analytics. The constructor reads everything at once: display data comes from the package
 * manager, removability from AppInfoHelper, and hashes, version, size, source and static result
 * from Bundle keys. When the package cannot be found, the name becomes "" and every later field
 * stays at its default, which callers detect through getPkgName. After construction, only the
 * setters change state.
 */
package com.hihonor.securitycenter.antivirus.ai;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.context2.SystemUtils;

import app.res.PackageHelper;

import java.util.Calendar;

import appinfo.AppInfoHelper;
import appinfo.AppInfo2;

public class MaliciousAppInfo {
    private static final String TAG = "MaliciousAppInfo";
    private final Context mContext;
    private String mPkgName;
    private String mSource;
    private String mApkCertHash;
    private String mApkSha1;
    private String mApkSha256;
    private String mApkMd5;
    private String mApkCertMd5;
    private String mStaticRes;
    private int mApkVer;
    private long mApkSize;
    private Drawable mIcon;
    private String mPkgTitle;
    private int mExtraInfo;
    /**
     * Holds a MaliciousType ordinal; it is set to TYPE_EXPENSE at construction and can be changed
     * by setUserResp.
     */
    private int mUserResp;
    private int mMalwareType;
    /**
     * Wall-clock milliseconds taken at construction, not when the scan ran.
     */
    private long mFoundTime;
    private boolean mIsRemovable;
    /**
     * Null when the Bundle had no "map" entry, as happens when the observer received no file list.
     */
    private SerializableMap mMapInfo;

    public MaliciousAppInfo(Context context, Bundle args) {
        // A null context falls back to the application context so the package manager lookup below
        // still works.
        mContext = context == null ? SystemUtils.appContext : context;
        initAppInfoFromBundle(args);
    }

    private void initAppInfoFromBundle(Bundle arguments) {
        // With a null Bundle nothing is filled in: the package name stays null and all numbers
        // stay 0.
        if (arguments != null) {
            mPkgName = arguments.getString("ApkPkg");
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo;
            try {
                // MATCH_UNINSTALLED_PACKAGES lets the lookup also match packages that were
                // uninstalled but kept their data.
                packageInfo = PackageHelper.getPackageInfo(PackageManager.MATCH_UNINSTALLED_PACKAGES, pm, mPkgName);
            } catch (PackageManager.NameNotFoundException e) {
                // Returning here skips the icon, label, removability and all Bundle fields, so
                // only the emptied name marks the failure.
                mPkgName = "";
                HwLog.error(TAG, "error, package is not found!");
                return;
            }
            setIcon(packageInfo.applicationInfo.loadIcon(pm));
            setPkgTitle(packageInfo.applicationInfo.loadLabel(pm).toString());
            AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(mPkgName);
            // An app unknown to AppInfoHelper counts as removable; only an explicit non-removable
            // record makes it false.
            if (appInfo != null && !appInfo.isRemovable()) {
                mIsRemovable = false;
                HwLog.info(TAG, "can not uninstall package: " + mPkgName);
            } else {
                mIsRemovable = true;
            }

            // Missing numeric keys read as 0 and missing string keys as null.
            mApkVer = arguments.getInt("ApkVer");
            mApkSize = arguments.getLong("ApkFileSize");
            mSource = arguments.getString("Source");
            mStaticRes = arguments.getString("StaticRes");
            mApkCertHash = arguments.getString("ApkCertHash");
            mApkSha1 = arguments.getString("ApkSha1");
            mApkSha256 = arguments.getString("ApkSha256");
            mApkMd5 = arguments.getString("ApkMD5");
            mApkCertMd5 = arguments.getString("CertMD5");
            mExtraInfo = arguments.getInt("extraInfo");
            // AiProtectionUtils.checkMaliciousType normalizes the raw type before it is stored.
            setAppMaliciousType(arguments.getInt("type"));
            mFoundTime = Calendar.getInstance().getTimeInMillis();
            setUserResp(MaliciousType.TYPE_EXPENSE.ordinal());
            mMapInfo = (SerializableMap) arguments.getSerializable("map");
        } else {
            HwLog.error(TAG, "arguments is null.");
        }
    }

    /**
     * Returned as text, e.g. "0" when ApkVer was missing from the Bundle.
     */
    public String getApkVer() {
        return String.valueOf(mApkVer);
    }

    public String getAppCertHash() {
        return mApkCertHash;
    }

    public String getAppCertMd5() {
        return mApkCertMd5;
    }

    public int getAppExtraInfo() {
        return mExtraInfo;
    }

    public int getAppMaliciousType() {
        return mMalwareType;
    }

    public String getAppMd5() {
        return mApkMd5;
    }

    public String getAppSha1() {
        return mApkSha1;
    }

    public String getAppSha256() {
        return mApkSha256;
    }

    public String getAppSource() {
        return mSource;
    }

    public String getAppStaticRes() {
        return mStaticRes;
    }

    public long getFoundTime() {
        return mFoundTime;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public SerializableMap getMapSerializable() {
        return mMapInfo;
    }

    public long getPackageSize() {
        return mApkSize;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getPkgTitle() {
        return mPkgTitle;
    }

    public int getUserResp() {
        return mUserResp;
    }

    public boolean getisRemovable() {
        return mIsRemovable;
    }

    public void setAppMaliciousType(int type) {
        HwLog.info(TAG, "setAppMaliciousType type = " + type);
        mMalwareType = AiProtectionUtils.checkMaliciousType(type);
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public void setPkgTitle(String pkgTitle) {
        mPkgTitle = pkgTitle;
    }

    public void setUserResp(int userResp) {
        mUserResp = userResp;
    }

    @Override
    public String toString() {
        // Icon, title, extra info, user response and the file map are left out; dynamicScanResult
        // shows the normalized malware type.
        final StringBuilder sb = new StringBuilder("MaliciousAppInfo{");
        sb.append("packageName='").append(mPkgName).append('\'');
        sb.append(", packageVersionCode=").append(mApkVer);
        sb.append(", packageSize=").append(mApkSize);
        sb.append(", installationSource=").append(mSource);
        sb.append(", staticScanResult=").append(mStaticRes);
        sb.append(", dynamicScanResult=").append(mMalwareType);
        sb.append(", hash='").append(mApkCertHash).append('\'');
        sb.append(", sha1='").append(mApkSha1).append('\'');
        sb.append(", sha256='").append(mApkSha256).append('\'');
        sb.append(", md5='").append(mApkMd5).append('\'');
        sb.append(", cmd5='").append(mApkCertMd5).append('\'');
        sb.append(", foundtime='").append(mFoundTime).append('\'');
        sb.append(", isremoveable='").append(mIsRemovable).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
