package app.power2;

import android.content.DialogInterface;

import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import stat.client.NorleLor;

/**
 * Records a stat event when a dialog is cancelled; no setting changes.
 */
public final class PowerManagerCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int i = PowerManagerFragment.INIT_FLAG;
        NorleLor.statSingle(1454);
    }
}
