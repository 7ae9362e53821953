/*
 * Sets up module authorization when the service starts and undoes it on destroy. If the policy
 * status is already set, init fills in the cloud_maintenance state and the cleaner's module once
 * and returns without listening. Otherwise it collects those module names and registers an
 * AuthorizeListener with AuthorizeManager, which onDestroy removes.
 */
package app.notice;

import app.context2.SystemUtils;
import app.helper.AuthorizeManager;
import app.helper.SystemHelper;
import app.helper2.AppDataHelper;
import app.log.HwLog2;
import norlevia.EvmeLixFeatureWrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;

import java.util.ArrayList;

import service.lifecycle.ServiceCallbacks;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleAuthorizer implements ServiceCallbacks {
    /**
     * Filled only on the path where the policy status is not set; cleared in onDestroy.
     */
    public final ArrayList<String> moduleNames = new ArrayList<>();
    public com.hihonor.securitycenter.antivirus.AuthorizeListener antivirusListener;

    @Override
    public final void init() {
        AuthorizeManager instance = AuthorizeManager.getInstance();
        if (instance.getPolicyStatus()) {
            HwLog2.infoLog("ModuleAuthorizeService", "init(): has authorized, no need to listen.");
            String cloudModule = "cloud_maintenance";
            // Any value other than -1 means the setting already exists, which is taken as all
            // modules being defined, so nothing is written.
            if (!TextUtils.isEmpty(cloudModule) && Settings.System.getInt(SystemUtils.appContext.getContentResolver(), cloudModule, -1) != -1) {
                HwLog2.infoLog("ModuleAuthorizeService", "All modules has been defined, just return.");
                return;
            }
            ArrayList arrayList = new ArrayList();
            Context appContext = SystemUtils.appContext;
            Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
            // cloud_maintenance follows whether cloud security is enabled. The list passed to
            // authorizeUndefinedModules stays empty when there is no cleaner or it has no module
            // name.
            if (AppDataHelper.isCloudSecurityEnabled(appContext)) {
                instance.setAuthorize(cloudModule);
            } else {
                AuthorizeManager.setUnAuthorized(cloudModule);
            }
            ICynoLin cleaner = EvmeLixFeatureWrapper.getCleaner();
            String moduleName = null;
            if (cleaner != null) {
                moduleName = cleaner.getModuleName();
            }
            if (moduleName != null) {
                arrayList.add(moduleName);
            }
            AuthorizeManager.authorizeUndefinedModules(arrayList);
            return;
        }
        String cloudModule = "cloud_maintenance";
        // cloud_maintenance goes to authorizeUndefinedModules only when
        // SystemHelper.isNotOptb156() is true, but it is added to moduleNames either way.
        if (SystemHelper.isNotOptb156()) {
            AuthorizeManager.authorizeUndefinedModules(SystemUtils.singletonListOf("cloud_maintenance"));
        }
        this.moduleNames.add(cloudModule);
        ICynoLin cleaner = EvmeLixFeatureWrapper.getCleaner();
        String moduleName = null;
        if (cleaner != null) {
            moduleName = cleaner.getModuleName();
        }
        if (moduleName != null) {
            this.moduleNames.add(moduleName);
        }
        this.antivirusListener = new com.hihonor.securitycenter.antivirus.AuthorizeListener(2, instance, this);
        instance.addObserver(this.antivirusListener);
    }

    @Override
    public final void onConfigurationChange(Configuration newConfig) {
    }

    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public final void onDestroy() {
        // On the authorized path init never creates a listener, so unregisterNetworkObserver
        // receives null here.
        this.moduleNames.clear();
        AuthorizeManager.getInstance().unregisterNetworkObserver(this.antivirusListener);
        this.antivirusListener = null;
    }
}
