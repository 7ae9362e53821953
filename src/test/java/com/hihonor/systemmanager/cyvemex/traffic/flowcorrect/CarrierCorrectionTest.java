/*
 * Checks how far a carrier data correction gets for one SIM by starting the correction service and
 * reading the toast it leaves. The first attempt stops early because the settings database holds
 * neither operator nor region for the SIM. The second attempt comes after both are stored, and it
 * stops later, at the carrier's query step. Both attempts share the SIM inserted at the start of
 * the test.
 */
package com.hihonor.systemmanager.cyvemex.traffic.flowcorrect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.database.migration.DbContract;
import app.database.migration.SettingsDbManager;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarrierCorrectionTest {
    private static final String IMSI = "460001234567890";

    /**
     * Builds an intent with the action and the app's own package, so only this app handles it. It
     * creates the service and sends it one start command with flags 0 and start id 1. It idles the
     * main looper so the toast posted there is shown before it is read. If no toast appeared,
     * String.valueOf returns the text "null", and the comparison then fails on that text.
     */
    private static String correct() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.hihonor.systemmanager.cyvemex.SEND_ADJUST_SMS").setPackage(app.getPackageName())
                .putExtra("extra_imsi", IMSI);
        Robolectric.buildService(NatAutoAdjustService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void correctionAsksTheCarrierOnceItsOperatorIsKnown() {
        SimInput.insert(IMSI);
        Context app = RuntimeEnvironment.getApplication();
        // Without the SIM's operator and region there is nobody to ask.
        assertEquals(app.getString(R.string.str_message_operator_error), correct());
        // Both the operator and the region must be stored before the second attempt, or it would
        // stop at the same operator error again.
        SettingsDbManager.setOperatorInfo(IMSI, "CMCC", "1");
        SettingsDbManager.setProvinceInfo(IMSI, "10", "20");
        // The carrier's query number comes from a cloud that can't be reached here.
        assertEquals(app.getString(R.string.str_message_calibration_fail_retry), correct());
    }
}
