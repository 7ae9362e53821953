/*
 * Runs one fixed action for a dialog button click, chosen by the type given at construction rather
 * than by the button pressed. Some types dismiss the clicked dialog, some turn mobile data on,
 * some dismiss a static dialog held by PrivacyMomentDialogs, and several only record a statistics
 * event through NorleLor. Unlisted types fall to the default event.
 */
package app.hideicon;

import android.content.DialogInterface;

import app.util.CarrierUtil;
import app.privacy.PrivacyMomentDialogs;
import app.privacy.PrivacyMomentReport;
import app.stat.StatParams;
import stat.client.NorleLor;

import com.hihonor.systemmanager.cyvemex.ui.setting.HwCustGlobalMeldaLiaFragmentImpl;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;

/**
 * 各种弹框按钮响应
 *
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Types 0, 3 and 4 behave the same, as do 1 and 2, and type 9 takes no action of its own.
        switch (type) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                CarrierUtil.setMobileDataEnabled(true);
                return;
            case 2:
                CarrierUtil.setMobileDataEnabled(true);
                return;
            case 5:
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
                NorleLor.statSingle(1972);
                return;
            case 9:
                return;
            case 10:
                // Only type 10 passes on both the dialog and the index of the pressed button.
                HwCustGlobalMeldaLiaFragmentImpl.onDialogClick(dialog, which);
                return;
            case 11:
                int powerFragmentFlag = PowerManagerFragment.INIT_FLAG;
                NorleLor.statSingle(1454);
                return;
            case 3:
                dialog.dismiss();
                return;
            case 4:
                dialog.dismiss();
                return;
            default:
                NorleLor.statSingle(1927);
                return;
        }
    }
}
