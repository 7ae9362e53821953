/*
 * Handles two traffic switches, chosen by type. Type 0 forwards the unlock-screen notification
 * choice to the remote net-assistant service. Any other type writes 1 or 0 to the traffic_switch
 * system setting. Both record a stat event and return true for Boolean values.
 */
package ui.preference.listener;

import android.os.RemoteException;
import android.preference.Preference;
import android.provider.Settings;

import app.context2.SystemUtils;
import app.helper2.CyveMexServiceHolder;
import app.log.HwLog2;
import app.stat.StatParams;
import stat.client.NorleLor;

import com.hihonor.netassistant.service.INetAssistantService;

public final class TrafficSwitchPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final int type;

    public TrafficSwitchPreferenceListener(int type) {
        this.type = type;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.type) {
            case 0:
                if (newValue instanceof Boolean) {
                    boolean enabled = ((Boolean) newValue).booleanValue();
                    try {
                        // If the service is missing, the call is skipped without a log. A
                        // RemoteException is only logged. In every case the stat and the true
                        // return still follow, so the switch keeps its new value.
                        INetAssistantService service = CyveMexServiceHolder.getCyveMexService();
                        if (service != null) {
                            service.setUnlockScreenNotify(enabled);
                        }
                    } catch (RemoteException e) {
                        HwLog2.errorLog("CyveMexManager", "Set unlock screen but it occurs remote exception!");
                    }
                    NorleLor.statEventValues(99, StatParams.constructParams("OP", String.valueOf(enabled)));
                    return true;
                }
                return false;
            default:
                // A non-Boolean value returns false, which rejects the change. Otherwise true maps
                // to 1 and false to 0, both in the setting and in the stat value.
                if (newValue instanceof Boolean) {
                    int switchValue = ((Boolean) newValue).booleanValue() ? 1 : 0;
                    Settings.System.putInt(SystemUtils.appContext.getContentResolver(), "traffic_switch", switchValue);
                    NorleLor.statEventValues(2403, StatParams.constructParams("VAL", switchValue != 0 ? "1" : "0"));
                    return true;
                }
                return false;
        }
    }
}
