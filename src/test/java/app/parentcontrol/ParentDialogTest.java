package app.parentcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.process.ProcessUtil;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.systemmanager.R;

import host.ServiceProcessApplication;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Parental dialog: on a phone set up in a country where parental controls are offered, the service
 * process's start waits for the setup to end; then the home screen's resume shows the dialog, whose
 * Skip keeps it from coming back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceProcessApplication.class, qualifiers = "en-rUS-w360dp-h780dp-xxhdpi")
public class ParentDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void backToMainProcess() {
        // ProcessUtil.processName is static, so without this reset later tests in the run would
        // keep whatever name this test's process start left.
        ProcessUtil.processName = app.getPackageName();
    }

    @Test
    public void homeAfterSetupOffersParentalControlsUntilSkipped() {
        // the activity manager's notifiers, as the stand-in keeps them
        Map<IHwActivityNotifierEx, String> notifiers = ReflectionHelpers.getStaticField(ActivityManagerEx.class, "NOTIFIERS");
        notifiers.clear(); // they outlive earlier tests' processes in this run (a security service's): a new process has none
        // Comma-separated region codes; the @Config qualifiers set the locale's region to US,
        // which is in the list.
        Settings.System.putString(app.getContentResolver(), "hn_familylink_guide_enable", "GB,US");
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1); // the setup ends
        // Idling runs the work queued by the provisioning change; exactly one notifier must be
        // registered afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifiers.size());

        Bundle otherApp = new Bundle();
        otherApp.putString("state", "onResume");
        resume(notifiers, otherApp);
        // A resume without isHomeActivity must leave no dialog shown.
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        Bundle home = new Bundle();
        home.putBoolean("isHomeActivity", true);
        home.putString("state", "onResume");
        resume(notifiers, home);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.parent_control_tille), shadowOf(dialog).getTitle().toString());
        TextView message = dialog.findViewById(R.id.control_message);
        String doc = app.getString(R.string.parent_control_doc);
        assertEquals(app.getString(R.string.parent_control_message, doc), message.getText().toString());
        Spanned text = (Spanned) message.getText();
        // Index 0 assumes at least one clickable span; the check below confirms it covers exactly
        // the inserted doc text.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(doc, text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        assertEquals(app.getString(R.string.parent_control_active), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button is Skip; idling lets the click's posted work run before the checks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "hn_familyLink_dlg_showed", 0));
        assertTrue(notifiers.isEmpty()); // the next home resume is not told
    }

    private static void resume(Map<IHwActivityNotifierEx, String> notifiers, Bundle activity) {
        // Loops over a copy of the keys, since a notifier that removes itself during its call
        // would otherwise change the live key set mid-iteration.
        for (IHwActivityNotifierEx notifier : new ArrayList<>(notifiers.keySet())) {
            notifier.call(activity);
        }
        // Lets work the notifiers posted to the main thread, such as showing the dialog, run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
