/*
 * Starts the user agreement or privacy policy screen from the settings fragment when a view is
 * clicked, chosen by the type given at construction. Both paths address the intent to this app's
 * package, finish the host activity if it has no intent, and log rather than throw when no
 * activity handles the action. Only the agreement path adds a "from" extra.
 */
package app.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.context2.SystemUtils;
import app.log.HwLog2;

/**
 * 设置界面 用户协议和隐私政策点击响应事件
 */
public final class PolicyClickListener implements View.OnClickListener {

    /**
     * 0 opens the user agreement screen; any other value opens the privacy policy screen.
     */
    public final int type;
    public final SettingsFragment fragment;

    public PolicyClickListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        Activity activity;
        switch (type) {
            case 0:
                // 启动用户协议界面
                intent = new Intent("com.hihonor.systemmanager.mainscreen.UserAgreementActivity.Action");
                // Restricting the intent to this app's package keeps the action from resolving to
                // another app.
                intent.setPackage(SystemUtils.appContext.getPackageName());

                if (fragment.getActivity() == null) {
                    HwLog2.warnLog("SettingsFragment", "activity is null");
                }
                activity = fragment.getActivity();
                // The activity is finished when it has no intent, yet the start attempt below
                // still runs.
                if (activity != null && activity.getIntent() == null) {
                    HwLog2.errorLog("SettingsFragment", "activity intent is null, so finish it!");
                    fragment.getActivity().finish();
                }
                // Tells the agreement screen that it was opened from the settings page.
                intent.putExtra("from", "optimizer_setting");

                try {
                    // Started through the fragment, so the fragment must still be attached when
                    // the click arrives.
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException catchE) {
                    HwLog2.errorLog("SettingsFragment", "tryStartActivity function ActivityNotFoundException.");
                }
                break;

            default:
                intent = new Intent("com.hihonor.systemmanager.mainscreen.HsmPrivacyPolicyActivity.Action");
                intent.setPackage(SystemUtils.appContext.getPackageName());

                if (fragment.getActivity() == null) {
                    HwLog2.warnLog("SettingsFragment", "activity is null");
                }
                activity = fragment.getActivity();
                if (activity != null && activity.getIntent() == null) {
                    HwLog2.errorLog("SettingsFragment", "activity intent is null, so finish it!");
                    fragment.getActivity().finish();
                }
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException catchE) {
                    HwLog2.errorLog("SettingsFragment", "tryStartActivity function ActivityNotFoundException.");
                }
                break;
        }
    }
}
