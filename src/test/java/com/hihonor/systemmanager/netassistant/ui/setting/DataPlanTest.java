package com.hihonor.systemmanager.netassistant.ui.setting;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.hihonor.cyvemex.ui.CyveMexMainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.SimInput;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.cyvemex.traffic.setting.mainpage.ui.FirstPackageSetActivity;
import com.hihonor.systemmanager.netassistant.traffic.leisuretraffic.LeisureTrafficSettingsActivity;
import com.hihonor.systemmanager.netassistant.traffic.setting.OtherTrafficSettingsActivity;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.dispatch.NetTrafficLineChartFragment;
import host.NetworkStatsService;
import monthly.MonthTrafficStore;
import traffic2.TrafficStateProvider;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataPlanTest {
    private static final String IMSI = "460001234567890";

    @Test
    public void planSizeEnteredOnThePlanScreenIsStoredForTheSim() throws Exception {
        Activity settings = openPlanSettings();
        click(settings, 1); // the card's plan
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity plan = Robolectric.buildActivity(PackageSetFragment.PackageSetActivity.class, next).setup().get();
        enter(plan, 0, "2", 1); // plan size
        assertEquals(2L * 1024 * 1024 * 1024, new CardItem(IMSI).getPackageFlowLimit());
        assertEquals("2.00 GB", summary(plan, R.string.net_assistant_packageflow_limit));
        enter(plan, 0, "750", 0); // a changed size is shown at once
        assertEquals("750 MB", summary(plan, R.string.net_assistant_packageflow_limit));
    }

    /** The usage notice limit (plan settings, the card's notices) is stored and shown; an empty entry saves nothing. */
    @Test
    public void noticeLimitEnteredIsStoredAndShown() throws Exception {
        String imsi = "460004444444444"; // a SIM without a plan: a plan's size is also its notice limit
        Activity settings = openPlanSettings(imsi);
        click(settings, 2); // the card's usage notices
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity notices = Robolectric.buildActivity(OverLimitNotifyActivity.class, next).setup().get();
        assertEquals(notices.getString(R.string.net_assistant_flowexcess_notify_title), barTitle(notices)); // one SIM: no number
        enter(notices, 1, "", 0);
        assertEquals(-1L, new CardItem(imsi).getMonthLimitNotifyBytes());
        assertEquals(notices.getString(R.string.pref_not_set), summary(notices, R.string.net_assistant_setting_traffic_month_title));
        enter(notices, 1, "500", 0);
        assertEquals(500L * 1024 * 1024, new CardItem(imsi).getMonthLimitNotifyBytes());
        assertEquals("500MB", summary(notices, R.string.net_assistant_setting_traffic_month_title));
    }

    /** With two SIMs, each card's usage notices page names its SIM in its bar. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void eachSimsNoticePageNamesItsSim() throws Exception {
        Activity settings = openPlanSettings("460007777777771", "460007777777772");
        for (int sim = 1; sim <= 2; sim++) {
            click(settings, 3 * sim - 1); // the card's usage notices, under its heading and its plan
            Activity notices = Robolectric.buildActivity(OverLimitNotifyActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            assertEquals(notices.getString(R.string.net_assistant_flowexcess_notify_title_index, sim), barTitle(notices));
        }
    }

    /** The plan's pages name themselves in their action bars: the card's plan settings, its plan and, once the plan has a size, the leisure-time and no-mobile-data pages of its further settings. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void planPagesNameThemselvesInTheirBars() throws Exception {
        Activity settings = openPlanSettings();
        assertEquals(settings.getString(R.string.net_assistant_packageflow_limit), barTitle(settings));
        click(settings, 1); // the card's plan
        Activity plan = Robolectric.buildActivity(PackageSetFragment.PackageSetActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(settings.getString(R.string.net_assistant_packageflow_limit), barTitle(plan));
        enter(plan, 0, "2", 1);
        TrafficInput.show(plan);
        assertNotNull("the row names the further settings", TrafficInput.find(list(plan), plan.getString(R.string.traffic_other_set)));
        click(plan, 4); // the further settings
        Activity further = Robolectric.buildActivity(OtherTrafficSettingsActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        assertEquals(settings.getString(R.string.traffic_other_set), barTitle(further));
        int[] titles = {R.string.leisure_time_traffic_title, R.string.no_traffic_app};
        Activity page = null;
        for (int i = 0; i < titles.length; i++) {
            click(further, i);
            Intent next = shadowOf(further).getNextStartedActivity();
            page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            assertEquals(settings.getString(titles[i]), barTitle(page));
            if (page instanceof LeisureTrafficSettingsActivity) { // its time buttons say which time each sets
                LeisureTrafficSettingsActivity leisure = (LeisureTrafficSettingsActivity) page;
                for (Button time : new Button[]{leisure.startButton, leisure.endButton}) {
                    assertTrue(time.getText().toString(), time.getText().toString().matches(".*\\p{L}.*"));
                }
            }
        }
        // the no-data page loads its apps in the background: they land in this test, not in the next one's set-up
        ListView apps = (ListView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        for (long end = System.currentTimeMillis() + 15_000; apps.getCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The plan's no-data-limit switch says so; turned on, it is stored and the plan's size row asks for the speed limit instead. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void noLimitSwitchIsNamedAndStored() throws Exception {
        String imsi = "460006666666666"; // a SIM whose plan no other test reads
        Activity settings = openPlanSettings(imsi);
        click(settings, 1); // the card's plan
        Activity plan = Robolectric.buildActivity(PackageSetFragment.PackageSetActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        click(plan, 2); // the switch
        assertEquals(1, new CardItem(imsi).getSettingNoLimitStatus());
        View screen = TrafficInput.show(plan);
        assertTrue(((android.widget.Switch) TrafficInput.row(screen, plan.getString(R.string.traffic_package_no_limit))
                .findViewById(android.R.id.switch_widget)).isChecked());
        assertEquals(plan.getString(R.string.pref_not_set), summary(plan, R.string.str_traffic_speed_limit));
    }

    /** The first-time plan page of a SIM: 3 GB entered and Finish tapped store the plan for that SIM and close the page with 201. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void firstPlanEnteredIsStoredOnFinish() throws Exception {
        String imsi = "460005555555555"; // a new SIM, whose plan no other test sets
        SimInput.insert(imsi);
        Intent start = new Intent().putExtra("key_cyvemex_settings_key", imsi);
        Activity page = Robolectric.buildActivity(FirstPackageSetActivity.class, start).setup().get();
        TrafficInput.show(page);
        enter(page, 0, "3", 1); // plan size
        View finish = page.findViewById(R.id.finish_button);
        assertTrue(finish.isEnabled());
        finish.performClick();
        assertEquals(3L * 1024 * 1024 * 1024, new CardItem(imsi).getPackageFlowLimit());
        assertEquals(201, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /** Two SIMs with data use, both counted: a new billing day on SIM 2's plan recounts SIM 2's use, and the overview shows each card's own. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void simTwosNewBillingDayRecountsItsOwnUse() throws Exception {
        String sim1 = "460008888888881";
        String sim2 = "460008888888882";
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(now - 10 * day);
        new CardItem(sim2).setStartDay(before.get(Calendar.DAY_OF_MONTH)); // SIM 2's cycle began ten days ago
        NetworkStatsService.addRow(10071, true, sim1, now - 1000, 4_000_000);
        NetworkStatsService.addRow(10071, true, sim2, now - 5 * day, 3_000_000);
        NetworkStatsService.addRow(10071, true, sim2, now - day, 2_000_000);
        MonthTrafficStore.saveMonthTotal(TrafficStateProvider.getTrafficType(sim1), sim1, 4_000_000); // as counted so far
        MonthTrafficStore.saveMonthTotal(TrafficStateProvider.getTrafficType(sim2), sim2, 5_000_000);
        Activity settings = openPlanSettings(sim1, sim2);
        click(settings, 4); // SIM 2's plan, under its heading
        Activity plan = Robolectric.buildActivity(PackageSetFragment.PackageSetActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now - 2 * day);
        click(plan, 1); // the billing day: the cycle now begins two days ago
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.count_day)).setText(String.valueOf(start.get(Calendar.DAY_OF_MONTH)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CyveMexMainActivity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        TrafficInput.show(overview);
        String[] used = new String[2];
        for (android.app.Fragment page : overview.getFragmentManager().getFragments()) {
            NetTrafficLineChartFragment card = (NetTrafficLineChartFragment) page;
            used[sim2.equals(card.imsi) ? 1 : 0] = card.netUsedText.getText() + " " + card.netUsedUnit.getText();
        }
        assertEquals("4.00 MB, 2.00 MB", used[0] + ", " + used[1]);
    }

    private static Activity openPlanSettings() {
        return openPlanSettings(IMSI);
    }

    public static Activity openPlanSettings(String... imsis) {
        SimInput.insert(imsis);
        Activity overview = Robolectric.buildActivity(CyveMexMainActivity.class).setup().get();
        overview.findViewById(R.id.more_data_usage_settings).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        return Robolectric.buildActivity(MeldaLiaFragment.MeldaLiaActivity.class, next).setup().get();
    }

    /** Opens the amount dialog of the row, types the text in the unit (0 MB, 1 GB) and saves. */
    public static void enter(Activity activity, int position, String text, int unit) {
        click(activity, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.flow_limited_editText)).setText(text);
        ((Spinner) dialog.findViewById(R.id.size_type)).setSelection(unit);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The summary the laid-out row of that title shows. */
    private static String summary(Activity activity, int title) throws InterruptedException {
        TrafficInput.show(activity);
        return TrafficInput.text(TrafficInput.row(list(activity), activity.getString(title)), R.id.summary2);
    }

    public static void click(Activity activity, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list(activity).performItemClick(null, position, 0);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }
}
