/*
 * Drives the battery screen's power-mode controls and the power notices end to end. Tests reach
 * the screen from the main screen's power card or build it directly, lay it out at 1080 by 2340
 * with layOut, and read the mode back through PowerModeHelper after each tap. Notices go through
 * notice, which broadcasts an action to the app, waits for the dialog service to start, runs it
 * and returns the latest dialog. press and find are helpers: press taps a switch, and find locates
 * the power card.
 */
package com.hihonor.systemmanager.power.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static com.hihonor.systemmanager.cyvemex.traffic.datasaver.DataSaverTest.systemBack;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity;
import com.hihonor.systemmanager.mainscreen.MainScreenActivity;
import com.hihonor.systemmanager.power.service.SuperDialogShowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import app.battery.PowerModeHelper;
import entry.PowerEntry;

@RunWith(RobolectricTestRunner.class)
public class PowerModesTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void powerTileOpensBatteryScreenWhoseSwitchTurnsSavingModeOn() throws Exception {
        Activity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // find walks the window's views depth-first and returns the first one tagged as a power
        // entry, which is taken as the power card.
        View card = find(main.getWindow().getDecorView());
        assertNotNull("power card on the main screen", card);
        card.performClick();
        Intent next = null;
        // The loop polls every 50 ms, idling the main looper, until an activity start is recorded
        // or 15 seconds pass; the assertion below then reports a timeout.
        for (long end = System.currentTimeMillis() + 15_000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the power tile starts an activity", next);
        assertEquals(HwPowerManagerActivity.class.getName(), next.getComponent().getClassName());

        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class, next).setup().get();
        layOut(power);
        TextView ranking = power.findViewById(R.id.consume_ranking);
        TextView screenOn = power.findViewById(R.id.screen_on_time);
        // the ranking's title comes with the loaded history, the screen-on time with its own background query
        for (long end = System.currentTimeMillis() + 15_000; (ranking.length() == 0 || screenOn.length() == 0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            // Each pass sleeps 50 ms, then idles and lays out again through layOut, until both
            // texts are non-empty or 15 seconds pass.
            layOut(power);
        }
        // no blank line: the silicon-carbon battery card, the ranking's more row and the chart's bubble wait hidden
        assertNoBlankText(power.getWindow().getDecorView());
        // No perfmode property is overridden in this test, so the performance switch is expected
        // to be hidden.
        assertFalse("a device without performance mode shows no switch for it", power.findViewById(R.id.perform_mode_switch).isShown());
        CompoundButton saving = power.findViewById(R.id.low_mode_switch);
        // The switch is marked pressed before the click, as a finger would leave it; the mode is
        // read back after the looper idles.
        saving.setPressed(true);
        saving.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PowerModeHelper.MODE_SAVE, PowerModeHelper.getInstance(power).getCurrentMode());

        // "Learn more" tells what saving mode limits.
        power.findViewById(R.id.tv_learn_more).performClick();
        Intent more = shadowOf(power).getNextStartedActivity();
        assertEquals(MoreMessageActivity.class.getName(), more.getComponent().getClassName());
        Activity message = Robolectric.buildActivity(MoreMessageActivity.class, more).setup().get();
        layOut(message);
        ViewGroup limits = message.findViewById(R.id.layout_more_ten);
        // Child 1's top at or below child 0's bottom means the two limits stack vertically rather
        // than sitting side by side.
        assertTrue("the limits are listed one under another", limits.getChildAt(1).getTop() >= limits.getChildAt(0).getBottom());
    }

    /** Performance mode asks first: the system back and Cancel leave the phone as it was and the next try asks again, whose On turns it on; back then leaves the page. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void performanceModeTurnsOnOnlyWhenTheUserConfirms() {
        // With this property overridden, the performance switch is expected to show.
        ShadowSystemProperties.override("ro.product.perfmode", "true");
        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class).setup().get();
        layOut(power);
        CompoundButton performance = power.findViewById(R.id.perform_mode_switch);
        assertTrue(performance.isShown());
        press(performance);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back dismisses the confirm dialog, and the switch must stay unchecked.
        systemBack(ask);
        assertFalse(ask.isShowing() || performance.isChecked());
        press(performance);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the next try asks again", ask.isShowing());
        assertEquals(power.getString(R.string.power_not_remind), ((TextView) ask.findViewById(R.id.checkbox)).getText().toString());
        // Cancel, the negative button, must keep the mode normal and the switch off.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PowerModeHelper.MODE_NORMAL, PowerModeHelper.getInstance(power).getCurrentMode());
        assertFalse(performance.isChecked());

        press(performance);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PowerModeHelper.MODE_PERFORMANCE, PowerModeHelper.getInstance(power).getCurrentMode());
        assertTrue(performance.isChecked());
        // System back on the page then finishes the activity.
        systemBack(power);
        assertTrue(power.isFinishing());
    }

    /** The battery screen's startup card, which tells of apps that used much power, opens startup management. */
    @Test
    public void startupCardOpensStartupManagement() {
        Activity power = Robolectric.buildActivity(HwPowerManagerActivity.class).setup().get();
        layOut(power);
        View card = power.findViewById(R.id.background_consume);
        // The card must be laid out, visible and taller than zero, so that the click below reaches
        // a real view.
        assertTrue("the card is there to tap", card.isShown() && card.getHeight() > 0);
        card.performClick();
        assertEquals(StartupAppControlActivity.class.getName(), shadowOf(power).getNextStartedActivity().getComponent().getClassName());
    }

    /** The power saving notice's tap asks first, with a labelled "don't remind" box; Turn on turns saving mode on. */
    @Test
    public void savingModeNoticeAsksWithALabelledRemindBox() throws Exception {
        AlertDialog ask = notice("com.hihonor.systemmanager.action.POWER_SAVE_MODE_NOTIFY");
        // This notice's checkbox has its own id, prevent_explain_check, unlike the performance
        // dialog's checkbox id.
        assertEquals(ask.getContext().getString(R.string.power_not_remind), ((TextView) ask.findViewById(R.id.prevent_explain_check)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PowerModeHelper.MODE_SAVE, PowerModeHelper.getInstance(ask.getContext()).getCurrentMode());
    }

    /** The reminder to leave performance mode asks with Cancel and Turn off; Turn off goes back to the normal mode. */
    @Test
    public void performanceReminderTurnsPerformanceModeOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Performance mode is set first, so the reminder has a mode to turn off.
        PowerModeHelper.getInstance(app).setPowerMode(PowerModeHelper.MODE_PERFORMANCE, app);
        AlertDialog ask = notice("com.hihonor.suggestion.PERFORMANCE_ALARM_DIALO");
        assertTrue("the reminder shows", ask.isShowing());
        assertEquals(app.getString(R.string.alert_dialog_cancel), ((TextView) ask.findViewById(R.id.hsm_privacystatement_negative_button)).getText().toString());
        // The custom positive button turns the mode off; after idling, the mode is normal and the
        // dialog is closed.
        ask.findViewById(R.id.hsm_privacystatement_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PowerModeHelper.MODE_NORMAL, PowerModeHelper.getInstance(app).getCurrentMode());
        assertFalse(ask.isShowing());
    }

    /** The power service sends the notice's action; the dialog service it starts asks the user. */
    private static AlertDialog notice(String action) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside the app.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        Intent started = null;
        // Starts of other services are skipped; the loop ends on the dialog service's start or
        // after 15 seconds, and it sleeps only when no start is queued.
        for (long end = System.currentTimeMillis() + 15_000; (started == null || !SuperDialogShowService.class.getName().equals(started.getComponent().getClassName())) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        Robolectric.buildService(SuperDialogShowService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever dialog was shown last, which callers take to be the one the dialog
        // service just created.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lays the screen out at phone size, with the looper idled. */
    public static void layOut(Activity activity) {
        // Idling first runs queued main-thread work before measuring; the exact 1080 by 2340 specs
        // give the window a fixed phone size.
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
    }

    /** A finger taps the switch. */
    private static void press(CompoundButton button) {
        // Pressed is set before the click and cleared after it, then the looper runs the work the
        // click posted.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view) {
        // The tag's class, not its contents, decides the match; a view with no tag under this key
        // fails instanceof, and the search moves on to its children.
        if (view.getTag(R.id.convertview_tag_item) instanceof PowerEntry) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in the tree carries the tag.
        return null;
    }
}
