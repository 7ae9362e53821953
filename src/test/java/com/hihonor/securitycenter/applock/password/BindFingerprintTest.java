/*
 * Three Robolectric tests link the fingerprint to app lock, each starting from an app where a
 * notes app is installed and app lock is on or about to be turned on with the PIN "135790". The
 * first test makes the fingerprint sensor present with one enrolled finger and accepts the bind
 * offer. It then guards the locked app's start twice, once ending on the finger and once on the
 * PIN. The other two tests enter through actions declared in the manifest, resolved by resolve()
 * into the activity that handles them, and check the bound state, the stored PIN and the activity
 * result. After each click or sensor event the main looper is idled, so that the posted work runs
 * before anything is asserted.
 */
package com.hihonor.securitycenter.applock.password;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.crypto.AppLockPwdUtils;
import applock.util.BiometricBindUtils;
import auth.AuthType;
import auth.AuthenticatorClient;

import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;
import com.hihonor.systemmanager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Linking the fingerprint to app lock, from app lock itself and from the system's fingerprint settings. */
@RunWith(RobolectricTestRunner.class)
public class BindFingerprintTest {
    /**
     * Once app lock is on, the app list offers the enrolled fingerprint; then a locked app's screen, blurred or plain, shows
     * the fingerprint view, where a wrong finger shows the attempts left; "Use password" there brings the PIN pad, whose
     * right PIN opens the app, and the right finger opens it too.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void appListOffersTheFingerprintWhichThenOpensALockedApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The sensor is set up before app lock is turned on, because the offer read next is
        // whatever dialog was shown last during that turn-on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        // getLatestDialog returns only the newest dialog, so this cast and message check assume
        // the bind offer is the last dialog opened by turning app lock on.
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_lock_bind_fingerprint_message), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without this idle, the work posted by the positive button might not have run when the
        // bound state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BiometricBindUtils.isFingerprintBound(app, false));

        // Each pass builds a new lock screen for the same locked app, so the binding made above
        // holds in both passes.
        for (boolean blur : new boolean[] {false, true}) { // "Use password" last: Robolectric's sensor reports no cancel
            Activity lock = LockedAppAsksPasswordTest.guardStart(app, blur);
            AppLockSteps.assertLaidOut(lock, R.id.app_lock_background_finger_auth_layout, R.id.app_lock_change_to_pin_btn);
            assertFalse(lock.findViewById(R.id.app_lock_pin_auth_layout).isShown());
            // The failure is delivered to the callback the lock screen registered with the shadow
            // sensor; the idle lets its hint update run.
            sensor.authenticationFails();
            shadowOf(Looper.getMainLooper()).idle();
            AppLockSteps.assertLaidOut(lock, R.id.app_lock_finger_scan_error_hint);
            // The count is read rather than fixed, so the expected text follows whatever remains:
            // getQuantityString(id, left, left) picks the plural form for left and formats left
            // into it, e.g. left = 4 selects the "other" form and shows 4.
            int left = AuthenticatorClient.InstanceHolder.instance.getState(AuthType.FINGERPRINT); // the sensor's count
            assertEquals(app.getResources().getQuantityString(R.plurals.applock_fingerprint_error_try_more, left, left),
                    ((TextView) lock.findViewById(R.id.app_lock_finger_scan_error_hint)).getText().toString());
            if (blur) {
                // After the idle the fingerprint layout is hidden, which confirms the switch to
                // the PIN pad before the digits are tapped.
                lock.findViewById(R.id.app_lock_change_to_pin_btn).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(lock.findViewById(R.id.app_lock_background_finger_auth_layout).isShown());
                AppLockSteps.tapPin(lock, "135790");
            } else {
                // A successful match alone has to finish the screen; no PIN is entered on this
                // path.
                sensor.authenticationSucceeds();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Both paths end the same way: the screen finishes and starts the component behind the
            // pending intent built by guardStart.
            assertTrue(lock.isFinishing());
            assertEquals(AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
        }
    }

    /** The system's fingerprint settings link the fingerprint once the app-lock PIN is given. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void fingerprintSettingsLinkTheFingerprintAfterThePin() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        // The activity comes from resolving the settings action, so the test fails if the manifest
        // no longer maps that action to an activity.
        Activity check = Robolectric.buildActivity(AuthBindFingerprintActivity.class,
                resolve(app, "hihonor.intent.action.APPLOCK_FINGERPRINT_MANAGER")).setup().get();
        assertEquals(app.getString(R.string.ActionBar_EnterAppLock_Title), barTitle(check));
        AppLockSteps.assertLaidOut(check, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        AppLockSteps.typePin(check, "111111");
        // A wrong PIN must neither close the screen nor bind the fingerprint.
        assertFalse(check.isFinishing() || BiometricBindUtils.isFingerprintBound(app, false));
        // The two seconds let the error state run out before the field is cleared and the right
        // PIN is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) check.findViewById(R.id.applock_input_pwd_pin)).setText("");
        AppLockSteps.typePin(check, "135790");
        assertTrue(check.isFinishing() && BiometricBindUtils.isFingerprintBound(app, false));
        // The caller learns of success through both RESULT_OK and the "isSuccess" extra, and both
        // are checked.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(shadowOf(check).getResultIntent().getBooleanExtra("isSuccess", false));
    }

    /** Enrolling a fingerprint while app lock is off: the enrolment offers app lock, which sets its PIN and links the fingerprint. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void fingerprintEnrolmentTurnsOnAppLockWithTheFingerprint() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);

        // The enrolment action is resolved the same way; here app lock is still off, so the intro
        // screen shows the start button.
        Activity intro = Robolectric.buildActivity(SetPasswordAndBindActivity.class,
                resolve(app, "hihonor.intent.action.APPLOCK_FINGERPRINT_INIT")).setup().get();
        AppLockSteps.assertLaidOut(intro, R.id.applock_startfunc_button);
        AppLockSteps.turnOn(intro, "135790");

        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertTrue(BiometricBindUtils.isFingerprintBound(app, false));
        // The PIN chosen while turning on app lock is the one stored, not only the fingerprint
        // binding.
        assertTrue(AppLockPwdUtils.verifyPin6Password(app, "135790"));
    }

    /** The system's settings start app lock by the action its manifest declares. */
    private static Intent resolve(Application app, String action) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // resolveActivity returns null when no activity matches, so a missing manifest entry shows
        // up here as a NullPointerException. The explicit component makes buildActivity start
        // exactly that class while keeping the action.
        return intent.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name));
    }
}
