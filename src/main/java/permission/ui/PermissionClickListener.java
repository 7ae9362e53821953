/*
 * One click listener class that serves two actions of PermissionSettingActivity, chosen by mode.
 * Mode 0 marks search as active, hides the soft keyboard, clicks the blur mask view, hides the
 * content view and enables the search blur. Any other mode asks the system to open the default-app
 * screen for the SMS role. A failure to launch is logged and does not propagate.
 */
package permission.ui;

import applock.util.SearchUiUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.log2.Logger2;
import com.hihonor.securitycenter.permission.ui.activity.PermissionSettingActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

public final class PermissionClickListener implements View.OnClickListener {

    public final int mode;

    public final PermissionSettingActivity activity;

    /**
     * The mode is fixed when the listener is created and cannot change afterwards.
     */
    public PermissionClickListener(PermissionSettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionSettingActivity acity = this.activity;
        // Only 0 is handled specially; every other value takes the default branch.
        switch (mode) {
            case 0:
                acity.searchActive = true;
                SearchUiUtils.hideSoftInput(acity.searchView);
                // Triggers the mask view's own click handling from code.
                acity.findViewById(R.id.hn_blur_mask_view).performClick();
                acity.setViewVisibility(acity.contentView, false);
                HnBlurBasePattern blurPattern = acity.searchBlurPattern;
                // The search blur pattern may be null, in which case the blur is left unchanged.
                if (blurPattern != null) {
                    blurPattern.setBlurEnabled(true);
                }
                break;
            default:
                Context context = acity.activityInstance;
                // Standard platform action for managing a role holder, with the role name passed
                // as an extra.
                Intent intent = new Intent("android.intent.action.MANAGE_DEFAULT_APP");
                intent.putExtra("android.intent.extra.ROLE_NAME", "android.app.role.SMS");
                // Starts as the generic text and is replaced only for ActivityNotFoundException,
                // for example when no activity handles the action. A successful launch returns
                // before anything is logged.
                String message = "Exception: request default sms_app to start Activity ";
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    message = "ActivityNotFoundException: request default sms_app to start Activity ";
                } catch (Exception e) {
                    // keeps the generic message
                }
                Logger2.logError("CommonFunctionUtil", message);
                break;
        }
    }
}
