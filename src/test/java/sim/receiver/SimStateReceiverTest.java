package sim.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.netassistant.CoreService;

import app.util.CarrierUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimStateReceiverTest {
    /** When a SIM card becomes ready, the traffic service loads its carrier's name for its slot. */
    @Test
    public void aReadySimsCarrierNameIsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimInput.insert("460001234567890");
        // The broadcast hub outlives earlier tests' applications: a new process starts with it empty.
        BroadcastController.Companion.getInstance().receivers.clear();
        CarrierUtil.operatorSlot0 = null;
        Robolectric.buildService(CoreService.class).create();

        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY"));
        TrafficInput.settle();
        assertEquals("Carrier", CarrierUtil.operatorSlot0);
    }
}
