package powermode;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.battery.PowerModeHelper;
import app.log.HwLog2;
import stat.client.NorleLor;

/**
 * Buttons of the close-performance-mode dialog: type 0 keeps performance mode, type 1 goes back
 * to the normal mode (1). Both close the dialog.
 */
public class PerformanceButtonListener implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;
    public final int type;

    public PerformanceButtonListener(Context context, Dialog dialog, int type) {
        this.context = context;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        HwLog2.infoLog("PowerModeDialogControl", "performance dialog button " + type);
        if (type == 1) {
            PowerModeHelper.getInstance(context).setPowerMode(1, context);
            NorleLor.statEventValues(1466, "OP", "0");
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
