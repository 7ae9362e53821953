package com.hihonor.securitycenter.malicious.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10 of the virus part: the malicious-app store holds the app the scan reported, restricted. */
@RunWith(RobolectricTestRunner.class)
public class MaliDataProviderTest {
    @Before
    public void domesticBuild() {
        RiskyAppsTest.domestic();
    }

    @Test
    public void storeHoldsTheReportedAppRestricted() {
        RiskyAppsTest.foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.hihonor.systemmanager.MaliDataProvider/mali_app_info"),
                null, "app_id=?", new String[] {RiskyAppsTest.RISKY}, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(0, rows.getInt(rows.getColumnIndexOrThrow("restrict_status")));
        }
    }
}
