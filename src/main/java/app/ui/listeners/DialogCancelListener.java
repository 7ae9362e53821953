/*
 * Handles a dialog being cancelled on behalf of one of five owners, chosen by kind. Each kind
 * casts target to the type it expects and runs that owner's cancel step. These steps are returning
 * a result from the password verification screen, cancelling a pending authorization, invoking a
 * supplied Kotlin function, syncing power mode switches, or dropping a storage service's dialog
 * reference.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.securitycenter.permission.ui.activity.fragment.VerifyRandomPasswordFragment;
import com.hihonor.securitycenter.permission.ui.activity.smsauth.PermissionVerificationActivity;
import com.hihonor.securitycenter.permission.ui.activity.smsauth.RequestAuthActivity;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import com.hihonor.systemmanager.spacecleanner.service.StorageMonitorService;

import app.log.HwLog2;
import app.log2.Logger2;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * 0 is VerifyRandomPasswordFragment, 1 is RequestAuthActivity, 2 is a Kotlin Function0, 3 is
     * PowerManagerFragment, and any other value is StorageMonitorService.
     */
    private final int kind;
    private final Object target;

    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                final VerifyRandomPasswordFragment fragment = (VerifyRandomPasswordFragment) target;
                Logger2.logInfo("VerifyRandomPasswordFragment",
                        "createDialog: User cancel.");
                // A detached fragment gives a null activity, which fails the instanceof check. In
                // that case, as for any other host activity, the cancel is only logged and no
                // result code is set.
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof PermissionVerificationActivity) {
                    PermissionVerificationActivity permissionVerificationActivity =
                            (PermissionVerificationActivity) activity;
                    permissionVerificationActivity.finishWithResult(2);
                }
                return;

            case 1:
                final RequestAuthActivity requestAuthActivity = (RequestAuthActivity) target;
                Logger2.logInfo("RequestAuth_Activity", "mConfirmDialog user cancel.");
                requestAuthActivity.cancelAuth();
                return;

            case 2:
                // Raw Function0; whatever invoke returns is discarded.
                kotlin.jvm.functions.Function0 cancelFun = (kotlin.jvm.functions.Function0) target;
                cancelFun.invoke();
                return;

            case 3:
                final PowerManagerFragment powerManagerFragment = (PowerManagerFragment) target;
                HwLog2.infoLog("PowerManagerFragment", "cancel save reverse dialog");
                // Logs first, then asks the fragment to sync its mode switches.
                powerManagerFragment.syncModeSwitches();
                return;

            default:
                final StorageMonitorService service = (StorageMonitorService) target;
                // The only cancel step here for the service: it clears the field that held the
                // dialog and calls nothing else.
                service.dialog = null;
        }
    }
}
