/*
 * Opens SettingActivity, clicks the preference row keyed "cloud_switch", then searches
 * Robolectric's captured log under tag "HiView" for a line that starts with "report 38 ". That
 * line must carry "OP":"1" and SettingActivity's class name. Both waits poll every 20 ms for up to
 * 15 s.
 */
package stat.client;

import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.widget.ListView;

import com.hihonor.systemmanager.mainscreen.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Usage statistics: a user's action is reported to the statistics service with the screen it was made on. */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsTest {
    @Test
    public void turningCloudServicesOnIsReportedWithItsScreen() throws Exception {
        // The wait ends when NorleLor.stateHolder.context is set, or after 15 s. The test goes on
        // either way.
        for (long end = System.currentTimeMillis() + 15_000; NorleLor.stateHolder.context == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the start's stat init runs in the background
        }
        // setup() takes the activity through create, start and resume, so the preference list is
        // filled before it is read.
        ListView rows = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The cast expects every adapter item to be a Preference.
            if ("cloud_switch".equals(((Preference) rows.getAdapter().getItem(i)).getKey())) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getAdapter().getItemId(i));
            }
        }
        String event = "";
        for (long end = System.currentTimeMillis() + 15_000; event.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiView")) { // the statistics service stand-in
                // Keeps the last matching line in the log. event stays empty until one appears,
                // and that ends the outer loop.
                event = item.msg.startsWith("report 38 ") ? item.msg : event;
            }
        }
        // The found line is the assertion message, so a timeout shows an empty message.
        assertTrue(event, event.contains("\"OP\":\"1\"") && event.contains(SettingActivity.class.getName()));
    }
}
