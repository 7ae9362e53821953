/*
 * Drives two power entry points of the hold-service binder. With the stored power mode at 4, a
 * notifyLowPowerMode call with isOpen false must leave the power helper in normal mode. A
 * getPowerDes call must then return a non-empty string under the powerdes key.
 */
package app.syvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.hihonor.permission.HoldService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.battery.PowerModeHelper;

@RunWith(RobolectricTestRunner.class)
public class PowerCallApiTest {
    @Test
    public void quickSettingsClosesSavingModeAndReadsThePowerDescription() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        Settings.System.putInt(context.getContentResolver(), "power_mode_status", 4);
        HoldService.HoldServiceBinder binder =
                Robolectric.buildService(HoldService.class).create().get().getBinderInstance();

        Bundle close = new Bundle();
        close.putBoolean("isOpen", false);
        // The binder's return value is ignored; the result is checked through the helper's current
        // mode instead.
        binder.callHsmService("notifyLowPowerMode", close);

        assertEquals(PowerModeHelper.MODE_NORMAL, PowerModeHelper.getInstance(context).getCurrentMode());
        // An empty Bundle is enough input; the description comes back in the returned Bundle.
        String description = binder.callHsmService("getPowerDes", new Bundle()).getString("powerdes");
        assertFalse(description.isEmpty());
    }
}
