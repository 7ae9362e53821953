/*
 * Performs small UI updates for six screens as a Runnable, with kind choosing the branch, target
 * the screen object and flag a boolean whose meaning each branch sets. Depending on the branch,
 * the flag means scroll direction, QR code mode, display status, visibility, switch state or
 * on/off summary text. run reads the target's fields when it executes, not when the runnable is
 * built, so it acts on whatever views and controllers exist at that time. Branches 1, 4 and the
 * default check a view or controller for null before using it.
 */
package app.dispatch;

import android.view.View;

import app.applock3.BiometricAuthFragment;

import app.layoutdir.LocaleUtils;

import app.lock.input.PasswordInputController;

import app.log.HwLog2;

import app.datasaver.DataSaverFragment;

import applock.util.AppLockLogger;

import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionGroupFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.mainpage.MainListFragment;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class UiRunnable implements Runnable{
    public final Object target;
    public final boolean flag;
    /**
     * Values 0 to 4 have their own branch; any other value is treated as MainListFragment.
     */
    public final int kind;

    public UiRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // NetTrafficLineChartFragment
                NetTrafficLineChartFragment fragment = (NetTrafficLineChartFragment)this.target;
                // scroll by one child width, towards the left in RTL layouts when the flag is set
                int offsetWidth = (LocaleUtils.isRtlLayout() && this.flag)
                        ? 0 - fragment.horizontalScrollView.getChildAt(0).getWidth()
                        : fragment.horizontalScrollView.getChildAt(0).getWidth();
                // Example: a first child 300 px wide scrolls by -300 in an RTL layout with the
                // flag set, and by 300 otherwise, including RTL with the flag cleared.
                fragment.horizontalScrollView.scrollBy(offsetWidth, 0);
                // Visibility is set only after the scroll has been applied.
                fragment.horizontalScrollView.setVisibility(View.VISIBLE);
                return;
            case 1:
                // BiometricAuthFragment
                BiometricAuthFragment authFragment = (BiometricAuthFragment)this.target;
                // Under delay_loading_data onCreateView left the password views unbuilt, so they are
                // built here; built ones stay, as each build adds the field's text watcher again.
                boolean isQRCodeMode = this.flag;
                if (authFragment.passwordController == null) {
                    authFragment.initPasswordData();
                    authFragment.refreshPasswordViews();
                }
                // Without QR code mode nothing happens beyond the build above.
                if (isQRCodeMode) {
                    authFragment.showPasswordView();
                    // The pin view is set up further only in one-hand mode: fingerprint is
                    // disabled and password input enabled, each only if its controller exists.
                    if (authFragment.mOneHandMode.get()) {
                        if (authFragment.mCurViewController != null) {
                            authFragment.mCurViewController.setFingerprintEnabled(false);
                        }
                        PasswordInputController controller = authFragment.passwordController;
                        if (controller != null) {
                            controller.setInputEnabled(true);
                        }
                        AppLockLogger.logInfo("AbsPasswordAuthFragment", "showPinViewDefaultComponentAttr mIsResumed : ", authFragment.mAuthResumed.get());
                        // Biometric auth is resumed here only while this resume is not yet handled.
                        if (!authFragment.mAuthResumed.get()) {
                            authFragment.resumeBiometricAuthenticate(true, false);
                        }
                        // The title is reset last, from the fragment's own getTitleText.
                        authFragment.setTitleText(authFragment.getTitleText());
                        return;
                    }
                    return;
                }
                return;
            case 2:
                 // PermissionGroupFragment$PermissionAppsListener
                 PermissionGroupFragment.PermissionAppsListener listener = (PermissionGroupFragment.PermissionAppsListener)this.target;
                 // Forwards the flag unchanged to the listener's owning fragment.
                 listener.fragment.displayByStatus(this.flag);
                 return;
            case 3:
                // PermissionSettingFragment
                PermissionSettingFragment settingFragment = (PermissionSettingFragment)this.target;
                // The flag maps to VISIBLE or GONE, so a cleared flag also frees the view's layout
                // space.
                settingFragment.toggleView.setVisibility(
                        this.flag ? View.VISIBLE : View.GONE);
                return;

            case 4:
                // DataSaverFragment
                HwSwitch allSwitch = ((DataSaverFragment)this.target).mAllSwitch;
                // When the switch has not been created yet, the flag is dropped.
                if (allSwitch != null) {
                    allSwitch.setChecked(this.flag);
                }
                return;
            default:
                // MainListFragment
                MainListFragment mainListFragment = (MainListFragment)this.target;
                if (mainListFragment.dataSaverView != null) {
                    HwTextView textView = ((HwTextView) mainListFragment.dataSaverView
                            .findViewById(R.id.data_saver_summary));
                    // The summary follows the flag: data_saver_on when set, data_saver_off
                    // otherwise.
                    int resId = this.flag ? R.string.data_saver_on : R.string.data_saver_off;
                    textView.setText(mainListFragment.getString(resId));
                } else {
                    // Without the view no text is set, and only this warning is logged.
                    HwLog2.warnLog("MainListFragment",
                            "mDataSaverPreference or mDataSaverManager object is null.");
                }
        }
    }
}
