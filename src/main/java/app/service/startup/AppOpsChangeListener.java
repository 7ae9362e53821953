/*
 * Adapts AppOpsManager op-change callbacks to the stored MainService, passing on only the package
 * name and dropping the op name.
 */
package app.service.startup;

import android.app.AppOpsManager;

import com.hihonor.systemmanager.service.MainService;

public final class AppOpsChangeListener implements AppOpsManager.OnOpChangedListener {
    public final MainService service;

    public AppOpsChangeListener(MainService mainService) {
        this.service = mainService;
    }

    @Override
    public final void onOpChanged(String op, String packageName) {
        MainService.handleOpChanged(this.service, packageName);
    }
}
