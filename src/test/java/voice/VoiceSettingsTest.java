/*
 * Calls HiVoiceSysManagerService in-process. ask builds a new service and takes its binder as
 * ISettingsService. It registers a callback that collects each "settings_result" string into
 * results, sends an intent with target and action extras, and polls with main-looper idling until
 * a condition holds or time runs out. Most tests grant the voice ability permission first, then
 * check the started activity (by component name or by resolving the intent) or the reply text. The
 * last test grants nothing and expects neither a start nor a reply.
 */
package voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.hivoice.ISettingsService;
import com.hihonor.harassmentinterception.ui.InterceptionActivity;
import com.hihonor.harassmentinterception.ui.RuleSettingsActivity;
import com.hihonor.hivoice.ISettingsServiceCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.hivoice.service.HiVoiceSysManagerService;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;
import com.hihonor.systemmanager.power.ui.HwPowerManagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Voice settings requests: the assistant binds HiVoiceSysManagerService and sends a target and an action. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The callback may add from the executor's thread while the test thread reads, hence a
     * copy-on-write list. JUnit makes a new instance for each test, so the list starts empty.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /** Asks, then waits up to 15 s for the screen it opens. */
    private void ask(String target, String action) throws Exception {
        // The default condition peeks, so the recorded start stays there for the test to take.
        ask(target, action, 15_000, () -> shadowOf(app).peekNextStartedActivity() != null);
    }

    /** Asks, then waits up to millis for done. */
    private void ask(String target, String action, long millis, BooleanSupplier done) throws Exception {
        ISettingsService service = (ISettingsService) // a bind from this process gets the binder itself
                Robolectric.buildService(HiVoiceSysManagerService.class).create().get().onBind(new Intent());
        // Each ask registers a new callback on a new service. In the jump loop, every reply lands
        // in the same results list.
        service.registerCallback(new ISettingsServiceCallback.Stub() {
            @Override
            public void onResult(Bundle result) {
                // Only the settings_result string is kept; any other key in the bundle is dropped.
                results.add(result.getString("settings_result"));
            }
        });
        // For example, target "Performance" with action "scan".
        service.handleEvent(new Intent().putExtra("target", target).putExtra("action", action));
        // A timeout does not fail here; the assertions that follow decide.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // handled on the app's executor
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aScanRequestOpensSpaceCleaningAndSaysSo() throws Exception {
        shadowOf(app).grantPermissions("hihonor.android.permission.ABILITY_FOR_HIVOICE");
        ask("Performance", "scan");
        assertEquals("com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first reply's text must contain the open_space_clean_activity string resource.
        assertTrue(results.get(0).contains(app.getString(R.string.open_space_clean_activity)));
    }

    @Test
    public void aJumpRequestOpensTheMainScreen() throws Exception {
        shadowOf(app).grantPermissions("hihonor.android.permission.ABILITY_FOR_HIVOICE");
        ask("SystemManager", "jump");
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The started intent is resolved through the package manager instead of reading its
        // component, so an implicit intent also passes.
        assertEquals(MainScreenActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        // Launching MainScreenActivity with the same intent must inflate a layout that holds the
        // hn_blur_pattern view.
        assertNotNull(Robolectric.buildActivity(MainScreenActivity.class, opened).setup().get().findViewById(R.id.hn_blur_pattern));
    }

    @Test
    public void aPerformanceJumpOpensTheCleaner() throws Exception {
        shadowOf(app).grantPermissions("hihonor.android.permission.ABILITY_FOR_HIVOICE");
        ask("Performance", "jump");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity",
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void jumpRequestsOpenTheBlockingAndBatteryScreens() throws Exception {
        shadowOf(app).grantPermissions("hihonor.android.permission.ABILITY_FOR_HIVOICE");
        // Pairs of a target and the activity it must open. BatteryManager and PowerConsumption
        // both expect HwPowerManagerActivity.
        String[][] jumps = {{"HarassmentList", InterceptionActivity.class.getName()},
                {"HarassmentSettings", RuleSettingsActivity.class.getName()},
                {"BatteryManager", HwPowerManagerActivity.class.getName()},
                {"PowerConsumption", HwPowerManagerActivity.class.getName()}};
        for (String[] jump : jumps) {
            ask(jump[0], "jump");
            // Taking each start consumes it, so the next jump waits for a new one.
            android.content.pm.ResolveInfo screen = app.getPackageManager().resolveActivity(shadowOf(app).getNextStartedActivity(), 0);
            // The target is the assertion message, so a failure names the jump that went wrong. A
            // start that resolves to nothing is compared as null.
            assertEquals(jump[0], jump[1], screen == null ? null : screen.activityInfo.name);
        }
    }

    @Test
    public void aShowRequestNamesTheBlockedMessagesInItsWords() throws Exception {
        shadowOf(app).grantPermissions("hihonor.android.permission.ABILITY_FOR_HIVOICE");
        // The wait ends on the first reply.
        ask("HarassmentList", "show", 15_000, () -> !results.isEmpty()); // it opens no screen
        // The reply is a JSON string, and its textResponse must match exactly.
        assertEquals("Suggested for you: Messages", new JSONObject(results.get(0)).getString("textResponse"));
    }

    @Test
    public void aCallerWithoutTheVoicePermissionIsIgnored() throws Exception {
        // The same start condition is used with a 2 s limit, which runs out when nothing is
        // started.
        ask("Performance", "scan", 2_000, () -> shadowOf(app).peekNextStartedActivity() != null); // nothing comes in 2 s
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }
}
