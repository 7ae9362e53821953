/*
 * Stores a risky app through the scan observer in the domestic build. It then calls the antivirus
 * provider's CheckIsVirusApps method with that package and a safe one. The returned map must give
 * the safe package 301 and the risky one some other code.
 */
package com.hihonor.securitycenter.antivirus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.net.Uri;
import android.os.Bundle;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusScanObserver;
import com.hihonor.securitycenter.antivirus.ui.RiskyAppsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Job 9 of the virus part: other apps ask the virus data provider which packages are risky. */
@RunWith(RobolectricTestRunner.class)
public class VirusDataProviderTest {
    @Before
    public void domesticBuild() {
        // The store serves the domestic build only, so each test sets that flag first.
        RiskyAppsTest.domestic();
    }

    @Test
    public void providerTellsRiskyFromSafe() {
        RiskyAppsTest.foundByScan(IAntivirusScanObserver.InsertType.NEW_APP_INSTALL_SCAN);
        Bundle ask = new Bundle();
        // The provider reads package names from the "scan_packages" string list.
        ask.putStringArrayList("scan_packages", new ArrayList<>(Arrays.asList(RiskyAppsTest.RISKY, "com.example.safe")));
        Bundle answer = RuntimeEnvironment.getApplication().getContentResolver().call(
                Uri.parse("content://com.hihonor.securitycenter.antivirusprovider"), "CheckIsVirusApps", null, ask);
        // The answer is a serializable map keyed by package name under "scan_result".
        Map<?, ?> result = (Map<?, ?>) answer.getSerializable("scan_result");
        assertEquals(301, result.get("com.example.safe"));
        assertNotEquals(301, result.get(RiskyAppsTest.RISKY));
    }
}
