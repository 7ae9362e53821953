/*
 * Checks, under Robolectric, that an app the antivirus scan reports is written to the
 * malicious-app provider's mali_app_info table. Each test has the scan report the risky app
 * through RiskyAppsTest, then queries the provider by app_id and reads columns from the first row.
 * The second test sends a later global-scan result for the same package through
 * AntivirusScanObserver.onInsert, and expects the row's category to change while restrict_status
 * keeps its value.
 */
package com.hihonor.securitycenter.malicious.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.risk.MaliInfoModel;

/** Job 10 of the virus part: the malicious-app store holds the app the scan reported, restricted. */
@RunWith(RobolectricTestRunner.class)
public class MaliDataProviderTest {
    /**
     * Runs before each test, so every scan below sees the domestic build.
     */
    @Before
    public void domesticBuild() {
        RiskyAppsTest.domestic();
    }

    @Test
    public void storeHoldsTheReportedAppRestricted() {
        RiskyAppsTest.foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        // The selection binds the package to app_id, and try-with-resources closes the cursor.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.hihonor.systemmanager.MaliDataProvider/mali_app_info"),
                null, "app_id=?", new String[] {RiskyAppsTest.RISKY}, null)) {
            // If no row was stored, the test fails here instead of on a column read.
            assertTrue(rows.moveToFirst());
            assertEquals(0, rows.getInt(rows.getColumnIndexOrThrow("restrict_status")));
        }
    }

    /** A later global scan finds the stored app has another risk type: the store takes it, and keeps the app's restriction. */
    @Test
    public void rescanOfAStoredAppStoresItsNewRiskType() {
        RiskyAppsTest.foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        ScanResultEntity fraud = new ScanResultEntity();
        fraud.packageName = RiskyAppsTest.RISKY;
        fraud.appName = "Risky Game";
        fraud.type = 323;
        // The singleton list is copied into an ArrayList, so onInsert gets a list it can modify.
        new AntivirusScanObserver().onInsert(new ArrayList<>(Collections.singletonList(fraud)),
                IAntivirusScanObserver.InsertType.APP_GLOBAL_SCAN);
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.hihonor.systemmanager.MaliDataProvider/mali_app_info"),
                null, "app_id=?", new String[] {RiskyAppsTest.RISKY}, null)) {
            assertTrue(rows.moveToFirst());
            // The category must now be the rescan's 323, not the type from the first scan.
            assertEquals(323, rows.getInt(rows.getColumnIndexOrThrow("category")));
            assertEquals(0, rows.getInt(rows.getColumnIndexOrThrow("restrict_status")));
        } finally {
            // Because this runs in finally, the row is removed even when an assertion fails.
            MaliInfoModel.getInstance().removeAppInfo(RiskyAppsTest.RISKY); // the store outlives this test
        }
    }
}
