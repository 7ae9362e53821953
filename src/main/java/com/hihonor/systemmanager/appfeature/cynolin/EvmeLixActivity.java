/*
 * Cleanup screen whose content is the EvmeLixFragment built in createFragment and kept in
 * cleanFragment. setupActivity finishes at once for non-owner users. Otherwise, after base setup,
 * the launch intent may forward to the auto-clean settings screen (request 1) or to a large-app
 * screen (request 2). Results come back through onActivityResult: code 15 rebuilds the fragment's
 * list; when the activity was launched from auto-clean or a background task it finishes; otherwise
 * the result goes to the fragment. Every finish also runs a ChargeStrategy call.
 */
package com.hihonor.systemmanager.appfeature.cynolin;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BlurBinder;
import app.blur.ChargeStrategy;
import app.brain.util.BrainUtils;
import app.callback.EnvironmentUtil;
import app.context.CommonUtils;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import space.clean.AutoCleanUtils;
import evmelix.EvmeLixFragment;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.library.component.ToolbarActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.LargeAppManageActivity;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * Space-cleaning screen hosting EvmeLixFragment. It is limited to the owner user, and its
 * launch intent can forward it to the auto-clean or large-app screens.
 */
public class EvmeLixActivity extends ToolbarActivity {
    /**
     * Stays null until createFragment runs, which is why onActivityResult checks it before use.
     */
    public EvmeLixFragment cleanFragment = null;

    @Override
    public final Fragment createFragment() {
        this.cleanFragment = new EvmeLixFragment();
        return this.cleanFragment;
    }

    /**
     * Runs after super.finish on every finish, including the non-owner exit in setupActivity. When
     * the strategy's target is null, nothing is invoked.
     */
    @Override
    public final void finish() {
        super.finish();
        ChargeStrategy strategy = new ChargeStrategy(this);
        Object target = strategy.target;
        if (target != null) {
            CommonUtils.invokeMethod(target, strategy.method, 2);
        }
    }

    @Override
    public final boolean shouldShowPrivacy() {
        // Non-owner users never get the privacy agreement: setupActivity finishes for them.
        if (PhoneUtil.checkCurrentUserOwner(false)) {
            return super.shouldShowPrivacy();
        }
        return false;
    }

    @Override
    public final int getToolbarStyle() {
        return R.string.systemmanager_module_title_cleanup;
    }

    /**
     * For a non-owner the method returns before super.setupActivity, so none of the base setup or
     * the forwarding below runs.
     */
    @Override
    public final void setupActivity(@Nullable Bundle bundle) {
        boolean jumped = false;
        EnvironmentUtil.setNavigationTransparent(this, false);
        if (!PhoneUtil.checkCurrentUserOwner(true)) {
            finish();
            HwLog2.infoLog("EvmeLixActivity", "launch space cleaner is not owner.");
            return;
        }
        super.setupActivity(bundle);
        Intent intent = getIntent();
        // The auto-clean check is tested first, so an intent that passes both checks only takes
        // the auto-clean branch.
        if (AutoCleanUtils.isFromAutoClean(intent)) {
            Intent createSettingsIntent = null;
            if (intent == null) {
                HwLog2.warnLog("AutoCleanUtils", "get auto clean ui, but context or source is null");
            } else {
                String stringValue = BrainUtils.getStringValue(intent, "pkgName");
                // The forwarded intent carries sourceFlag 0 and the incoming pkgName.
                createSettingsIntent = AutoCleanUtils.createSettingsIntent(this);
                createSettingsIntent.putExtra("sourceFlag", 0);
                createSettingsIntent.putExtra("pkgName", stringValue);
            }
            if (createSettingsIntent == null) {
                HwLog2.warnLog("EvmeLixActivity", "from auto clean intent is null");
            } else {
                try {
                    // If the target activity is missing, the exception is logged, jumped stays
                    // false, and this screen stays as the visible UI.
                    startActivityForResult(createSettingsIntent, 1);
                    jumped = true;
                    HwLog2.infoLog("EvmeLixActivity", "jump to auto clean detail UI");
                } catch (ActivityNotFoundException e) {
                    HwLog2.errorLog("EvmeLixActivity", "jump to other activity, but not found auto clean UI.");
                }
            }
        } else if (AutoCleanUtils.isFromBackgroundTask(intent)) {
            Intent largeAppIntent = null;
            if (intent == null) {
                HwLog2.warnLog("AutoCleanUtils", "get large app ui, but context or source is null");
            } else {
                // A missing large_app_count reads as -1. A count of 1 opens the settings intent,
                // more than 1 opens LargeAppManageActivity, and 0 or below forwards nothing. For
                // example, a count of 3 sends sourceFlag 3, pkgName and 3 to
                // LargeAppManageActivity.
                int largeAppCount = BrainUtils.getIntValueOrDefault(intent, "large_app_count", -1);
                if (largeAppCount == 1) {
                    BrainUtils.getStringValue(intent, "pkgName");
                    largeAppIntent = AutoCleanUtils.createSettingsIntent(this);
                } else if (largeAppCount > 1) {
                    largeAppIntent = new Intent(this, LargeAppManageActivity.class);
                } else {
                    HwLog2.infoLog("AutoCleanUtils", "no count match!");
                }
                if (largeAppIntent != null) {
                    largeAppIntent.putExtra("sourceFlag", 3);
                    largeAppIntent.putExtra("pkgName", BrainUtils.getStringValue(intent, "pkgName"));
                    largeAppIntent.putExtra("large_app_count", largeAppCount);
                }
            }
            if (largeAppIntent == null) {
                HwLog2.warnLog("EvmeLixActivity", "from large app intent is null");
            } else {
                try {
                    startActivityForResult(largeAppIntent, 2);
                    jumped = true;
                    HwLog2.infoLog("EvmeLixActivity", "jump to large app detail UI");
                } catch (ActivityNotFoundException e) {
                    HwLog2.errorLog("EvmeLixActivity", "jump to other activity, but not found large app UI.");
                }
            }
        }
        if (jumped) {
            HwLog2.infoLog("EvmeLixActivity", "jump to other activity!");
        }
        // Reached on every path that passes the owner check, whether or not a forward happened.
        ActionBarEx.setDropdownBlurEnabled((HwToolbar) findViewById(R.id.toolbar_activity_hwtoolbar), true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result 15 the fragment's recycler view is rebuilt, and the method returns without
        // finishing, even for auto-clean launches.
        if (resultCode == 15) {
            HwLog2.errorLog("EvmeLixActivity", "restore cache fail, it should rescan!");
            EvmeLixFragment evmeLixFragment = this.cleanFragment;
            if (evmeLixFragment != null) {
                View view = evmeLixFragment.getView();
                if (view == null) {
                    HwLog2.infoLog("EvmeLixFragment", "refresh UI, but not contain view!");
                    return;
                } else {
                    evmeLixFragment.initRecyclerView((HwRecyclerView) view.findViewById(R.id.recycler_view_main_fragment_chunk_container));
                    return;
                }
            }
            return;
        }
        // For auto-clean or background-task launches, any other result finishes this screen and
        // does not reach the fragment, whatever the request code.
        if (AutoCleanUtils.isFromAutoCleanOrBackground(getIntent())) {
            finish();
            return;
        }
        EvmeLixFragment cleanFragment = this.cleanFragment;
        if (cleanFragment != null) {
            cleanFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        BlurBinder.bind(this);
        // The title is set again after the configuration change, once the toolbar exists.
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setTitle(R.string.systemmanager_module_title_cleanup);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AutoCleanUtils.isFromAutoCleanOrBackground(getIntent());
    }
}
