package com.hihonor.systemmanager.rainbow.client.background.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import app.ui3.GenericHandler;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;

/** Refreshing the cloud config: the daily "update_all_data" fetches the lists from the cloud into the store. */
@RunWith(RobolectricTestRunner.class)
public class CloudRefreshTest {
    /** The cloud services the refresh asks the route service for. */
    private static final String[] SERVICES = {"com.hihonor.cloud.systemmanager", "com.hihonor.cloud.isecurity.profile"};
    private final HttpServer cloud = cloud();
    private final TimeZone zone = TimeZone.getDefault();

    /** A stand-in cloud on this machine: answers the smart app control list, nothing else. */
    private static HttpServer cloud() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = "{\"blVer\":\"7\",\"blackList\":\"[{\\\"aPN\\\":\\\"com.example.cloudlisted\\\"}]\"}"
                        .getBytes(StandardCharsets.UTF_8);
                boolean known = exchange.getRequestURI().getPath().equals("/servicesupport/cloudsafe/galnoVio");
                exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
                exchange.getResponseBody().write(known ? body : new byte[0]);
                exchange.close();
            });
            server.start();
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        cloud.stop(0);
        TimeZone.setDefault(zone);
        for (String service : SERVICES) {
            System.clearProperty("grs." + service);
        }
    }

    @Test
    public void theRefreshReplacesTheSmartAppControlListWithTheCloudsOne() throws Exception {
        for (String service : SERVICES) { // the route setting points at the stand-in
            System.setProperty("grs." + service, "http://localhost:" + cloud.getAddress().getPort());
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS)
                .edit().putString("SystemManageCloud", "open").commit(); // the settings screen's cloud switch
        long utcHour = System.currentTimeMillis() / 3600000 % 24; // a zone where it is noon, far from the 7:00 peak it skips
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (48 - utcHour) % 24 - 12)));
        CloudConfigStoreTest.start(RainbowCommonService.ACTION_INIT_CLOUD_DB);
        CloudConfigStoreTest.start(RainbowCommonService.ACTION_UPDATE_ALL_DATA);
        shadowOf(GenericHandler.backgroundLooper).runToEndOfTasks(); // the refresh's random delay
        for (int wait = 0; wait < 250 && !CloudConfigStoreTest.packages("smartAppsControlCloudTable")
                .contains("com.example.cloudlisted"); wait++) {
            Thread.sleep(20); // the request runs on the app's executor
        }
        assertEquals(List.of("com.example.cloudlisted"), CloudConfigStoreTest.packages("smartAppsControlCloudTable"));
    }
}
