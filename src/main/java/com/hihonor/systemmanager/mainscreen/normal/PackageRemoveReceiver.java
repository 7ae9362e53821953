package com.hihonor.systemmanager.mainscreen.normal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.hihonor.component.broadcast.BroadcastController;

import app.context2.SystemUtils;
import app.log.HwLog2;

/**
 * Main-screen listener for app changes and virus scan results while the screen is shown. A
 * removed package is first dropped from the detection, then a delayed item refresh is asked for;
 * an added or replaced package only asks for a refresh. The owner decides how to debounce.
 */
public abstract class PackageRemoveReceiver implements BroadcastController.BroadcastNotifier {
    /**
     * Carries one ScanResultEntity under "key_result".
     */
    public static final String ACTION_VIRUS_SCAN_RESULT = "com.hihonor.systemmanager.action.VIRUS_SCAN_RESULT";

    public boolean registered;

    public abstract void onDelayedRefreshRequested();

    public abstract void onPackageRemoved(String pkgName);

    public abstract void onVirusScanResult(Intent intent);

    public abstract void onRefreshRequested();

    /**
     * A second call only logs, so the controller never holds this notifier twice.
     */
    public final void register() {
        if (registered) {
            HwLog2.errorLog("PackageRemoveReceiver", "registerReceiver may error, already registered");
            return;
        }
        registered = true;
        Context context = SystemUtils.appContext;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        BroadcastController controller = BroadcastController.InstanceHolder.INSTANCE;
        controller.registerFilter(context, filter, null, this, Context.RECEIVER_EXPORTED);
        controller.register(context, ACTION_VIRUS_SCAN_RESULT, null, this, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public final void onBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_VIRUS_SCAN_RESULT.equals(action)) {
            onVirusScanResult(intent);
            return;
        }
        Uri data = intent.getData();
        String pkgName = data != null ? data.getSchemeSpecificPart() : null;
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // An update removes and adds the package again; only a real removal is dropped.
            if (pkgName != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                onPackageRemoved(pkgName);
                onDelayedRefreshRequested();
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            onRefreshRequested();
        }
    }
}
