/*
 * Works as a Consumer in one of two modes, fixed by the constructor used. In mode 0 each String
 * item is forwarded, together with the stored processor, package name and kill flag, to a
 * PathIdProcessor static method. In mode 1 each MaliInfoBean becomes string resource ids appended
 * to a shared list. AI-detected beans add the subtitle ids of their category. Antivirus beans add
 * one id picked by category, but only when the installed package has a scan result that is not an
 * uninstalled APK.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import android.content.Context;

import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.log2.Logger2;
import app.risk.MaliciousAppManager;

public final class RiskContainerConsumer implements Consumer {
    // 0: path id handling of a package, 1: collecting risk descriptions of a MaliInfoBean
    public final int type;
    /**
     * Holds the PathIdProcessor in mode 0 and the result list in mode 1; argument likewise holds
     * the package name or the Context.
     */
    public final Object receiver;
    public final Object argument;
    /**
     * needKill in mode 0; in mode 1, true turns off the antivirus branch.
     */
    public final boolean flag;

    /**
     * Type 0. Each accepted item must be a String. It is passed last to applyPackagePathId, after
     * this processor, pkgName and needKill.
     */
    public RiskContainerConsumer(PathIdProcessor pathIdProcessor, String pkgName, boolean needKill) {
        this.type = 0;
        this.receiver = pathIdProcessor;
        this.argument = pkgName;
        this.flag = needKill;
    }

    /**
     * Mode 1. The list reference is stored and appended to by accept, so results build up in the
     * caller's list.
     */
    public RiskContainerConsumer(ArrayList descriptionIds, boolean skipVirusSource, Context context) {
        this.type = 1;
        this.receiver = descriptionIds;
        this.flag = skipVirusSource;
        this.argument = context;
    }

    @Override
    public final void accept(Object item) {
        switch (this.type) {
            case 0:
                PathIdProcessor.accessProcessSystemManagerStatus((PathIdProcessor) this.receiver, (String) this.argument, this.flag,
                        (String) item);
                return;
            default: {
                List list = (List) this.receiver;
                boolean skipVirusSource = this.flag;
                Context context = (Context) this.argument;
                MaliInfoBean bean = (MaliInfoBean) item;
                // The two source checks are independent, but a bean has one reportSource, so at
                // most one of them adds ids.
                if ("ai_detect".equals(bean.reportSource)) {
                    Logger2.info("RiskContainerActivity", "source ai, find risk");
                    list.addAll(MaliciousAppManager.toSubtitleResIds(bean.category));
                }
                if (!skipVirusSource && "anti_virus".equals(bean.reportSource)) {
                    Logger2.info("RiskContainerActivity", "source virus, find risk");
                    ScanResultEntity entity = VirusAppsManager.getInstance()
                            .queryScanResultForInstalledPkg(context, bean.appId);
                    // A null entity means no scan result exists for this installed package, and
                    // then nothing is added.
                    if (entity != null && !entity.isUninstalledApk) {
                        int resId;
                        switch (bean.category) {
                            case 303:
                            case 313:
                            case 314:
                                resId = R.string.risk_container_malicious_app;
                                break;
                            case 305:
                                resId = R.string.risk_container_virus_app;
                                break;
                            case 323:
                                resId = R.string.risk_container_fraud_app;
                                break;
                            // An unmapped category, for example 300, logs an error and returns
                            // without adding any id for this bean.
                            default:
                                Logger2.error("RiskContainerActivity", "unknown source");
                                return;
                        }
                        list.add(Integer.valueOf(resId));
                    }
                }
                return;
            }
        }
    }
}
