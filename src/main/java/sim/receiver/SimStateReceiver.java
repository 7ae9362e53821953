/*
 * On a SIM state change broadcast, loads the operator name for each of slots 0 and 1 whose SIM is
 * ready. Other actions are ignored, and Objects.equals tolerates a null action.
 */
package sim.receiver;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.component.broadcast.BroadcastController;

import app.util.CarrierUtil;

import java.util.Objects;

public final class SimStateReceiver implements BroadcastController.BroadcastNotifier {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(), "android.intent.action.SIM_STATE_CHANGED")) {
            // SIM state 5 means the card is ready
            MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.getDefault();
            if (mSimTelephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY) {
                CarrierUtil.loadOperatorName(0);
            }
            // The two slots are checked independently, so a ready slot loads even when the other
            // slot is empty or not ready.
            MSimTelephonyManager secondSlotManager = MSimTelephonyManager.getDefault();
            if (secondSlotManager.getSimState(1) == TelephonyManager.SIM_STATE_READY) {
                CarrierUtil.loadOperatorName(1);
            }
        }
    }
}
