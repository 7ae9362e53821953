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

/**
 * Runs one UI action chosen by kind on a target whose type must match that kind. flag means
 * something different in each branch.
 */
public final class UiRunnable implements Runnable{
    public final Object target;
    public final boolean flag;
    public final int kind;

    public UiRunnable(Object obj, boolean flag, int kind) {
        this.kind = kind;
        this.target = obj;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // The default branch handles every kind other than 0 to 4.
        switch (this.kind) {
            case 0:
                // NetTrafficLineChartFragment
                NetTrafficLineChartFragment fragment = (NetTrafficLineChartFragment)this.target;
                // scroll by one child width, towards the left in RTL layouts when the flag is set
                int offsetWidth = (LocaleUtils.isRtlLayout() && this.flag)
                        ? 0 - fragment.horizontalScrollView.getChildAt(0).getWidth()
                        : fragment.horizontalScrollView.getChildAt(0).getWidth();
                // Scrolls relative to the current position by the width of child 0. The scroll
                // view must already have a child, or getChildAt(0) returns null.
                fragment.horizontalScrollView.scrollBy(offsetWidth, 0);
                // Made visible only after the scroll is applied, so it appears at the new offset.
                fragment.horizontalScrollView.setVisibility(View.VISIBLE);
                return;
            case 1:
                // BiometricAuthFragment
                BiometricAuthFragment fragment2 = (BiometricAuthFragment)this.target;
                // Under delay_loading_data onCreateView left the password views unbuilt, so they are
                // built here; built ones stay, as each build adds the field's text watcher again.
                boolean isQRCodeMode = this.flag;
                if (fragment2.passwordController == null) {
                    fragment2.initPasswordData();
                    fragment2.refreshPasswordViews();
                }
                if (isQRCodeMode) {
                    fragment2.showPasswordView();
                    if (fragment2.mOneHandMode.get()) {
                        if (fragment2.mCurViewController != null) {
                            fragment2.mCurViewController.setFingerprintEnabled(false);
                        }
                        PasswordInputController controller = fragment2.passwordController;
                        if (controller != null) {
                            controller.setInputEnabled(true);
                        }
                        AppLockLogger.logInfo("AbsPasswordAuthFragment", "showPinViewDefaultComponentAttr mIsResumed : ", fragment2.mAuthResumed.get());
                        // Biometric auth is resumed here only while this resume is not yet handled.
                        if (!fragment2.mAuthResumed.get()) {
                            fragment2.resumeBiometricAuthenticate(true, false);
                        }
                        fragment2.setTitleText(fragment2.getTitleText());
                        return;
                    }
                    return;
                }
                return;
            case 2:
                 // PermissionGroupFragment$PermissionAppsListener
                 PermissionGroupFragment.PermissionAppsListener listener = (PermissionGroupFragment.PermissionAppsListener)this.target;
                 listener.fragment.displayByStatus(this.flag);
                 return;
            case 3:
                // PermissionSettingFragment
                PermissionSettingFragment fragment3 = (PermissionSettingFragment)this.target;
                fragment3.toggleView.setVisibility(
                        this.flag ? View.VISIBLE : View.GONE);
                return;

            case 4:
                // DataSaverFragment
                HwSwitch allSwitch = ((DataSaverFragment)this.target).mAllSwitch;
                // With no switch, the flag is dropped without a log entry.
                if (allSwitch != null) {
                    allSwitch.setChecked(this.flag);
                }
                return;
            default:
                // MainListFragment
                MainListFragment fragment4 = (MainListFragment)this.target;
                // With no dataSaverView, only a warning is logged and the summary text keeps its
                // old value.
                if (fragment4.dataSaverView != null) {
                    HwTextView textView = ((HwTextView) fragment4.dataSaverView
                            .findViewById(R.id.data_saver_summary));
                    int resId = this.flag ? R.string.data_saver_on : R.string.data_saver_off;
                    textView.setText(fragment4.getString(resId));
                } else {
                    HwLog2.warnLog("MainListFragment",
                            "mDataSaverPreference or mDataSaverManager object is null.");
                }
        }
    }
}
