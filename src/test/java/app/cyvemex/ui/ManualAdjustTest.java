package app.cyvemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.database.migration.SettingsDbManager;
import app.process.ProcessUtil;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy.NatTrafficNotifyService;
import com.hihonor.systemmanager.netassistant.CoreService;
import com.hihonor.systemmanager.netassistant.ui.setting.DataPlanTest;
import com.hihonor.systemmanager.netassistant.ui.setting.PackageSetFragment;

import host.ServiceProcessApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class)
public class ManualAdjustTest {
    private static final String IMSI = "460007654321098"; // a card of its own: the traffic database, plan included, stays open for later tests
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToMainProcess() {
        ProcessUtil.processName = app.getPackageName();
    }

    /** With a plan set, the data used entered by hand (tap the used figure, Save) is what the overview shows. */
    @Test
    public void savedUsedFigureShowsOnTheOverview() throws Exception {
        SimInput.insert(IMSI);
        ArrayMap<String, Object> plan = new ArrayMap<>();
        plan.put("imsi", IMSI);
        plan.put("package_total", 10L << 30); // a 10 GB plan
        SettingsDbManager.saveSettings(plan);
        start(CoreService.class); // the service process's start starts the traffic part's host
        start(NatTrafficNotifyService.class); // which starts the plan counting, the figure's receiver
        ProcessUtil.processName = app.getPackageName();
        CyveMexMainActivity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        View screen = TrafficInput.show(overview);
        assertEquals("0", TrafficInput.text(screen, R.id.net_used));

        enter(screen, R.id.net_used, "."); // no number: nothing is saved
        assertEquals("0", TrafficInput.text(TrafficInput.show(overview), R.id.net_used));
        enter(screen, R.id.net_used, "1.5");
        screen = TrafficInput.show(overview);
        // 1.5 GB of 1024^3 bytes (the dialog's units), shown in Android's units of 1000^3
        assertEquals("1.61", TrafficInput.text(screen, R.id.net_used));
        assertEquals("GB", TrafficInput.text(screen, R.id.net_used_unit));
    }

    /** A plan size set on the plan page, then the data left typed (tap the left figure): the overview shows that left, the rest of the plan used. */
    @Test
    public void dataLeftEnteredAfterThePlanPageShowsOnTheOverview() throws Exception {
        String imsi = "460007654321099"; // a card whose plan no other test sets
        SimInput.insert(imsi);
        start(CoreService.class);
        start(NatTrafficNotifyService.class);
        ProcessUtil.processName = app.getPackageName();
        Activity settings = DataPlanTest.openPlanSettings(imsi);
        DataPlanTest.click(settings, 1); // the card's plan
        Activity plan = Robolectric.buildActivity(PackageSetFragment.PackageSetActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        DataPlanTest.enter(plan, 0, "10", 1); // a 10 GB plan
        CyveMexMainActivity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        enter(TrafficInput.show(overview), R.id.net_left, "3");
        View screen = TrafficInput.show(overview);
        assertEquals("3.22", TrafficInput.text(screen, R.id.net_left)); // 3 GB of 1024^3 bytes left
        assertEquals("7.52", TrafficInput.text(screen, R.id.net_used)); // 7 GB of 1024^3 bytes used
    }

    /** Taps the figure, types the text in GB and saves. */
    private static void enter(View screen, int figure, String text) {
        screen.findViewById(figure).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(save.isEnabled());
        ((Spinner) dialog.findViewById(R.id.size_type)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.flow_limited_editText)).setText(text);
        assertTrue(save.isEnabled());
        save.performClick();
    }

    /** Creates and starts the service as Android does once the service process has asked for it. */
    private void start(Class<? extends Service> type) {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !type.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(type.getSimpleName() + " started", started);
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }
}
