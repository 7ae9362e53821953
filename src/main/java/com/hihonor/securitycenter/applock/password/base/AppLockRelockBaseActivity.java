/*
 * Base for app-lock screens that must re-lock when they come back to the foreground unless an
 * in-app caller vouched for the launch. On resume, and on start when the multi-window layout is
 * optimized, the stored relock flag and the "trustStarter" extra decide between launching the
 * relock intent and just clearing the extra. isTrustedStarter updates the relock flag as a side
 * effect. onRelock is left for subclasses and runs after every resume.
 */
package com.hihonor.securitycenter.applock.password.base;

import app.context2.SystemUtils;
import app.applock2.RelockPreferenceUtils;
import app.ui.MultiWindowUtils;
import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import applock.util.RecentTasks;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import java.util.List;

public abstract class AppLockRelockBaseActivity extends AppLockBaseActivity {
    private static final String TAG = "AppLockRelockBaseActivity";
    
    @Override
    public final boolean isNotAuthPasswordActivity() {
        return false;
    }
    
    /**
     * Reads the "trustStarter" extra when started from this app, updates the relock flag and clears the extra.
     *
     * @return the value of the "trustStarter" extra, or false
     */
    public final boolean isTrustedStarter() {
        ComponentName componentName = getCallingActivity();
        // getCallingActivity is non-null only for launches made for a result. Any other launch
        // counts as untrusted and leaves the relock flag unchanged.
        if (componentName == null) {
            return false;
        }
        String caller = componentName.getPackageName();
        Intent intent = getIntent();
        boolean isTrusted =
                getPackageName().equals(caller) && intent != null && intent.hasExtra("trustStarter");
        if (isTrusted) {
            final boolean isFromInnerRequest = intent.getBooleanExtra("trustStarter", false);
            // The relock flag becomes the inverse of the extra. For example, a first call with
            // trustStarter=true clears the flag, resets the extra to false and returns true; a
            // second call then sees false, sets the flag and returns false.
            RelockPreferenceUtils.setRelockActivityFlag(this, !isFromInnerRequest);
            AppLockLogger.logInfo(TAG, "isFromInnerRequest=", isFromInnerRequest);
            clearTrustStarterFlag();
            return isFromInnerRequest;
        }
        return false;
    }
    
    public final void clearTrustStarterFlag() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("trustStarter")) {
            // The extra is overwritten with false rather than removed, so hasExtra stays true and
            // later checks read it as false.
            intent.putExtra("trustStarter", false);
            setIntent(intent);
        }
    }
    
    @Override
    public void onResume() {
        if (RelockPreferenceUtils.getRelockActivityFlag(this) && !isTrustedStarter()) {
            boolean hasActOnRelocked = false;
            
            final List<ActivityManager.RunningTaskInfo> visibleTasks = RecentTasks.getVisibleTasks();
            // With no visible tasks the relock launch is skipped and only the extra is cleared.
            if (visibleTasks == null || visibleTasks.size() == 0) {
                AppLockLogger.logWarn(TAG, "visible tasks is null or empty");
            } else {
                for (ActivityManager.RunningTaskInfo taskInfo : visibleTasks) {
                    final ComponentName top = taskInfo.topActivity;
                    // A task counts only if its top activity's class is under the settings package
                    // prefix and belongs to this app's package.
                    if (top == null || !top.getClassName().startsWith("com.hihonor.securitycenter.applock.password.setting")) {
                        continue;
                    }
                    final String packageName = this.getPackageName();
                    if (packageName.equals(top.getPackageName())) {
                        // setting page of this app.
                        hasActOnRelocked = true;
                        break;
                    }
                }
            }
            
            if (hasActOnRelocked) {
                final Intent intent = ActivityIntents.createRelockSelfIntent(getApplicationContext());
                startActivity(intent);
            } else {
                clearTrustStarterFlag();
            }
        } else {
            clearTrustStarterFlag();
        }
        super.onResume();
        // onRelock runs after super.onResume on every resume, whichever branch was taken above.
        onRelock();
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        // Unlike onResume, this path launches the relock intent without looking at visible tasks,
        // and only when the multi-window layout is optimized.
        if (!MultiWindowUtils.shouldOptimizeLayout(this)) {
            return;
        }
        if (RelockPreferenceUtils.getRelockActivityFlag(this) && !isTrustedStarter()) {
            final Intent intent = ActivityIntents.createRelockSelfIntent(SystemUtils.appContext);
            startActivity(intent);
        } else {
            clearTrustStarterFlag();
        }
    }
    
    public abstract void onRelock();
    
}
