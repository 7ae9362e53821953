package app.hideicon;

import android.content.DialogInterface;

import app.util.CarrierUtil;
import app.notification.ui.NotificationSettings;
import app.privacy.PrivacyMomentDialogs;
import app.privacy.PrivacyMomentReport;
import evmelix.ResourceIds;
import app.cynerix.UninstalledTrashSetFragment;
import app.stat.StatParams;
import stat.client.NorleLor;

import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.securitycenter.applock.password.setting.AppLockSettingActivity;
import com.hihonor.systemmanager.cyvemex.ui.setting.HwCustGlobalMeldaLiaFragmentImpl;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import com.hihonor.systemmanager.spacecleanner.service.StorageMonitorService;

/**
 * 各种弹框按钮响应
 *
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogClickListener(int type) {
        this.type = type;
    }

    /**
     * One listener class serves many unrelated dialogs, and type picks the action. Types 0, 3 and
     * 4 only dismiss. Types 1 and 2 both enable mobile data. Types 6 and 7 dismiss shared static
     * dialogs, which must already exist.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                int i = HideAppIconActivity.REQUEST_CODE;
                dialog.dismiss();
                return;
            case 1:
                CarrierUtil.setMobileDataEnabled(true);
                return;
            case 2:
                CarrierUtil.setMobileDataEnabled(true);
                return;
            case 5:
                int i4 = AppLockSettingActivity.REQUEST_CODE;
                NorleLor.statEventValues(2612, StatParams.constructParams("OP", "0"));
                return;
            case 6:
                PrivacyMomentDialogs.noSupportDialog.dismiss();
                return;
            case 7:
                PrivacyMomentDialogs.exitDialog.dismiss();
                PrivacyMomentReport.reportScene2019Op2(2);
                return;
            case 8:
                int id = ResourceIds.id;
                NorleLor.statSingle(1972);
                return;
            case 9:
                int defaultMode = UninstalledTrashSetFragment.DEFAULT_MODE;
                return;
            case 10:
                // Type 10 passes the dialog and the pressed button on unchanged.
                HwCustGlobalMeldaLiaFragmentImpl.onDialogClick(dialog, which);
                return;
            case 11:
                int m0 = PowerManagerFragment.INIT_FLAG;
                NorleLor.statSingle(1454);
                return;
            case 3:
                int i2 = NotificationSettings.REQUEST_CODE;
                dialog.dismiss();
                return;
            case 4:
                int i3 = NotificationSettings.REQUEST_CODE;
                dialog.dismiss();
                return;
            // Any type not listed, including negative values, falls here and records a statistic
            // event.
            default:
                int levelNone = StorageMonitorService.levelNone;
                NorleLor.statSingle(1927);
                return;
        }
    }
}
