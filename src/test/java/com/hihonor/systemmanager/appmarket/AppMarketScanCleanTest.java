/*
 * Checks that the app store's scan and clean calls refuse a caller whose signature is not the
 * store's. A package with its own key is mapped to a calling uid, and the service is bound in
 * process. A callback is registered, and both calls must answer through it with a JSON body whose
 * code is 402.
 */
package com.hihonor.systemmanager.appmarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

/** The app store's scan-and-clean API answers only a caller signed as the app store. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketScanCleanTest {
    @Test
    public void aCallerNotSignedAsTheAppStoreIsRefusedScanAndClean() throws Exception {
        Intent intent = new Intent("com.hihonor.systemmanager.appmarket.IAppMarket")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the intent proves the manifest exposes AppMarketService under this action in
        // this package; buildService below does not go through this lookup.
        assertEquals(AppMarketService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(intent, 0).serviceInfo.name);
        // the caller: another app, signed with its own key
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.store";
        caller.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
        // The uid-to-name map and the calling uid together let the service find the caller's
        // package, and from it the signature it compares.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(10123, caller.packageName);
        ShadowBinder.setCallingUid(10123);
        IBinder binder = Robolectric.buildService(AppMarketService.class, intent).create().get().onBind(intent);
        // The local interface is the service's own object, so each call runs on the test thread
        // with no binder transaction, and its answer is there when the call returns.
        IAppMarket market = (IAppMarket) binder.queryLocalInterface("com.hihonor.systemmanager.appmarket.IAppMarket");
        List<String> answers = new ArrayList<>();
        IBinder callbackBinder = new Binder();
        market.registerCallback(new IAppMarketCallback() {
            @Override
            public void cleanFinish(String result) {
                answers.add("clean " + result);
            }

            @Override
            public void scanFinish(String result) {
                answers.add("scan " + result);
            }

            @Override
            public IBinder asBinder() {
                return callbackBinder;
            }
        });

        market.startScan();
        market.startClean();

        // Exactly two answers arrive, one for each call and none for the registration. The first
        // answer's 5-character "scan " prefix is cut off unchecked; the second must start with
        // "clean " (6 characters) before its JSON is parsed.
        assertEquals(2, answers.size());
        assertEquals(402, new JSONObject(answers.get(0).substring(5)).getInt("code"));
        assertEquals("clean ", answers.get(1).substring(0, 6));
        assertEquals(402, new JSONObject(answers.get(1).substring(6)).getInt("code"));
    }
}
