package com.hihonor.ralsano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ServiceManager;

import com.hihonor.permission.HoldService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import host.DubaiService;
import host.ShadowRalsaNoBase;

/** Energy per charge: when a charge of ten minutes or more ends, the power accounting's figures of its period give each app's energy, which getChargeApps answers. */
@RunWith(RobolectricTestRunner.class)
public class ChargeEnergyTest {
    @Test
    public void endedChargeGathersEachAppsEnergy() throws Exception {
        long start = System.currentTimeMillis() - 660000;
        long end = start + 600000;
        DubaiService dubai = new DubaiService();
        dubai.addCpuApp("com.example.video", start + 1000, 40, 700, 30, 500);
        dubai.addCpuApp("com.example.music", start + 2000, 90, 200, 60, 80);
        dubai.addCpuApp("com.example.video", end + 1000, 40, 9000, 30, 9000);
        ServiceManager.addService("DubaiService", dubai);
        // The library's record of the charge; an item without a value is skipped
        ShadowRalsaNoBase.powerStates().put("charge_big_data", "Ti0:" + start + ",Ti1:" + end + ",N,Cy:3");

        Application app = SmartChargingTest.startService();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        RalsaNoService.setChargeStartTime(start); // connected eleven minutes ago
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        HoldService.HoldServiceBinder hold = Robolectric.buildService(HoldService.class).create().get().getBinderInstance();
        // The figures are read and gathered off the main thread
        Bundle apps = hold.callHsmService("getChargeApps", new Bundle());
        for (long deadline = System.currentTimeMillis() + 15_000;
                apps.getStringArrayList("fg_apps").size() < 2 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            apps = hold.callHsmService("getChargeApps", new Bundle());
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.video", "com.example.music")),
                new HashSet<>(apps.getStringArrayList("fg_apps")));
        int video = apps.getStringArrayList("fg_apps").indexOf("com.example.video");
        assertEquals(700, apps.getLongArray("fg_energy")[video]);
        int music = apps.getStringArrayList("bg_apps").indexOf("com.example.music");
        assertEquals(80, apps.getLongArray("bg_energy")[music]);
    }
}
