/*
 * A lazily created, process-wide singleton that gives callers access to
 * AppBehaviorControlDbHelper, using the application context from SystemUtils. The constructor
 * builds the helper when a context exists. Each query method builds it on first use if it is still
 * null.
 */
package com.hihonor.securitycenter.antivirus.behavior.db;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.AppBehaviorBean;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.context2.SystemUtils;

import java.util.List;

public class AppBehaviorManager {
    private static final int DEFAULT_SIZE = 16;
    private static final Object LOCK = new Object();
    private static final String TAG = "AppBehaviorManager";
    private static volatile AppBehaviorManager sInstance;
    private AppBehaviorControlDbHelper mBehaviorHelper;
    private Context mContext = SystemUtils.appContext;

    /**
     * Double-checked locking on LOCK; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static AppBehaviorManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppBehaviorManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the installed, controlled apps from queryAllControlledData; rows are re-read on each
     * call.
     */
    public List<AppBehaviorBean> getAllControlledBehaviorApp() {
        HwLog.info(TAG, "getAllControlledBehaviorApp");
        if (this.mBehaviorHelper == null) {
            this.mBehaviorHelper = new AppBehaviorControlDbHelper(this.mContext);
        }
        return this.mBehaviorHelper.queryAllControlledData();
    }

    /**
     * Returns null, not an Optional, for an empty name or when no row matches.
     */
    public AppBehaviorBean queryAppByPackageName(String packageName) {
        HwLog.info(TAG, "queryAllControlledApp");
        if (TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "packageName is empty");
            return null;
        }
        if (this.mBehaviorHelper == null) {
            this.mBehaviorHelper = new AppBehaviorControlDbHelper(this.mContext);
        }
        return this.mBehaviorHelper.queryAppByPackageName(packageName).orElse(null);
    }

    private AppBehaviorManager() {
        Context context = this.mContext;
        if (context == null) {
            return;
        }
        this.mBehaviorHelper = new AppBehaviorControlDbHelper(context);
    }
}
