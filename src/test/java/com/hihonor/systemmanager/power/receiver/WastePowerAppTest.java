/*
 * Checks that a broadcast listing power-draining packages with a reason type for each leads to a
 * reason text only for the package reported with a nonzero type. The test sends the broadcast to
 * its own package, then polls until the reason shows or 15 seconds pass.
 */
package com.hihonor.systemmanager.power.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.rogue.HighConsumeAppUtils;

@RunWith(RobolectricTestRunner.class)
public class WastePowerAppTest {
    @Test
    public void reportedDrainingAppGetsItsReasonShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String drain = "com.example.drain";
        // Precondition: before the broadcast the package has no reason, so any text found later
        // comes from the broadcast.
        assertNull(new HighConsumeAppUtils(app).getReasonText(drain));

        // The two lists pair up by index: the drain package gets type 2 and the calm package gets
        // type 0.
        app.sendBroadcast(new Intent("hihonor.intent.action.PG_FOUND_WASTE_POWER_APP").setPackage(app.getPackageName())
                .putStringArrayListExtra("pkgList", new ArrayList<>(Arrays.asList(drain, "com.example.calm")))
                .putIntegerArrayListExtra("typeList", new ArrayList<>(Arrays.asList(2, 0))));
        String reason = null;
        for (long end = System.currentTimeMillis() + 15_000; TextUtils.isEmpty(reason) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            reason = new HighConsumeAppUtils(app).getReasonText(drain);
        }

        assertFalse("the battery screens show why the app drains power", TextUtils.isEmpty(reason));
        assertNull("a reason type 0 records nothing", new HighConsumeAppUtils(app).getReasonText("com.example.calm"));
    }
}
