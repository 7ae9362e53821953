/*
 * Robolectric tests drive the app-lock settings screens as a user would. Each click that starts a
 * screen is followed by taking that Intent from the launching activity's shadow and building the
 * target with AppLockSteps.open. The test then acts on that screen and hands its result code back
 * to the launcher with receiveResult. Some stored state the assertions read through
 * AppLockPwdUtils changes only when that result reaches the launching screen, so the order of the
 * hand-backs matters. passwordTypes is the shared way into the password-type screen, and
 * TurnOnAppLockTest.find locates views by their shown text.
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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.applock2.RelockPreferenceUtils;
import app.crypto.AppLockPwdUtils;

import com.android.internal.widget.LockPatternUtils;
import com.hihonor.securitycenter.applock.datacenter.AppLockService;
import com.hihonor.securitycenter.applock.password.setting.AppLockSettingActivity;
import com.hihonor.securitycenter.applock.password.setting.AppLockSettingAuthActivity;
import com.hihonor.securitycenter.applock.password.setting.AuthEnterRelockSelfActivity;
import com.hihonor.securitycenter.applock.password.setting.LockScreenPasswordVerifyActivity;
import com.hihonor.securitycenter.applock.password.setting.PasswordProtectInitActivity;
import com.hihonor.securitycenter.applock.password.setting.PasswordTypeSwitchActivity;
import com.hihonor.securitycenter.applock.password.setting.SetPasswordActivity;
import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;
import com.hihonor.systemmanager.R;

import host.ShadowLockSettingsService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * App lock settings: "Change password type" (its two choices labelled, the PIN set at turn-on the
 * checked one; the screen lock checked before it becomes the password, the app-lock PIN asked again
 * once the phone was unlocked, a new custom PIN in its place) and turning app lock off behind the PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTypeTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void passwordTypeRowsAreLabelled() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        // passwordTypes turned app lock on with a custom PIN, which is why the custom row is
        // expected to be checked and the screen-lock row not.
        Activity types = passwordTypes(app);

        assertEquals(app.getString(R.string.app_lock_settingprefs_switchpassword), barTitle(types));
        CheckedTextView custom = types.findViewById(R.id.applock_password_type_custom_ctv);
        CheckedTextView lockScreen = types.findViewById(R.id.applock_password_type_lockscreen_ctv);
        assertEquals(app.getString(R.string.app_lock_password_type_custom), custom.getText().toString());
        assertEquals(app.getString(R.string.app_lock_password_type_lockscreen), lockScreen.getText().toString());
        // A height above zero shows both rows were measured in a real layout pass at the 360x780
        // dp xxhdpi size the qualifiers set, not just inflated.
        assertTrue(custom.getHeight() > 0 && lockScreen.getHeight() > 0);
        assertTrue(custom.isChecked());
        assertFalse(lockScreen.isChecked());
    }

    /** Turning app lock off asks the PIN first: a wrong one keeps app lock, the right one clears it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void turningAppLockOffAsksThePin() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        // App lock is turned on with the PIN 246810 before the settings open, and that same PIN is
        // typed below to confirm turning it off.
        Activity settings = AppLockSteps.openSettings(
                AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "246810"));

        AppLockSteps.assertLaidOut(settings, R.id.app_lock_setting_close);
        // as a phone shows it: the title bar on top, the settings below it
        View title = TurnOnAppLockTest.find(settings.getWindow().getDecorView(), app.getString(R.string.app_lock_settings_title));
        // Index 1 of each array receives the y position in the window, so the title's bottom edge
        // is its y plus its height; for example, a title at y 0 with height 168 needs the row to
        // start at y 168 or more.
        int[] titleAt = new int[2];
        int[] rowAt = new int[2];
        title.getLocationInWindow(titleAt);
        settings.findViewById(R.id.app_lock_setting_password_type).getLocationInWindow(rowAt);
        assertTrue(title.isShown() && titleAt[1] + title.getHeight() <= rowAt[1]);
        // Closing app lock first shows a confirmation dialog, and only its positive button leads
        // on to the PIN check.
        settings.findViewById(R.id.app_lock_setting_close).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog click, so the PIN screen's
        // start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent askPin = shadowOf(settings).getNextStartedActivity();
        Activity check = AppLockSteps.open(AppLockSettingAuthActivity.class, askPin, settings);
        AppLockSteps.assertLaidOut(check, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        AppLockSteps.typePin(check, "111111");
        assertFalse(check.isFinishing());
        AppLockSteps.assertLaidOut(check, R.id.app_lock_pin_auth_errorhint_text_view);
        // Advancing the clock two seconds runs main-looper tasks delayed within that time, letting
        // the wrong-entry state end before the right PIN is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) check.findViewById(R.id.applock_input_pwd_pin)).setText("");
        AppLockSteps.typePin(check, "246810");
        assertTrue(check.isFinishing());
        // The check screen has finished, but app lock is still on; it is turned off only once the
        // settings screen receives the result below.
        assertTrue(AppLockPwdUtils.isAppLockEnabled(app));
        shadowOf(settings).receiveResult(askPin, shadowOf(check).getResultCode(), null);
        assertFalse(AppLockPwdUtils.isAppLockEnabled(app));
    }

    /** Choosing the screen lock as the password checks it first: a wrong one keeps the PIN, the right one switches. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void screenLockBecomesThePasswordOnceChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLockSettingsService.setScreenLock(LockPatternUtils.CREDENTIAL_TYPE_PIN, "2468");
        AppLockSteps.installNotes(app);
        Activity types = passwordTypes(app);

        // Choosing the screen-lock row does not switch at once; it starts the verify screen, whose
        // intent is read next.
        types.findViewById(R.id.applock_password_type_lockscreen_ctv).performClick();
        Intent verify = shadowOf(types).getNextStartedActivity();
        Activity check = AppLockSteps.open(LockScreenPasswordVerifyActivity.class, verify, types);
        // This screen lock is checked through a text entry field with a forget-password link,
        // unlike the PIN cells in the next test.
        AppLockSteps.assertLaidOut(check, R.id.app_lock_pin_auth_hint_text_view, R.id.password_entry, R.id.password_forget,
                R.id.app_lock_lockscreen_password_end);
        assertEquals(app.getString(R.string.app_lock_forget_password), ((TextView) check.findViewById(R.id.password_forget)).getText().toString());
        // 1357 differs from the stored 2468, so the screen stays open and the wrong-password text
        // appears.
        AppLockSteps.enterScreenLock(check, "1357");
        assertFalse(check.isFinishing());
        assertTrue(TurnOnAppLockTest.find(check.getWindow().getDecorView(), app.getString(R.string.app_lock_password_wrong)).isShown());
        AppLockSteps.enterScreenLock(check, "2468");
        assertTrue(check.isFinishing());
        // The type changes only after the verify result reaches the type screen; 2 is the value
        // for the screen lock, against 1 for the custom PIN in the last test.
        shadowOf(types).receiveResult(verify, shadowOf(check).getResultCode(), null);
        assertEquals(2, AppLockPwdUtils.getPasswordType(app));
    }

    /** A four-digit screen lock is checked on four PIN cells: four wrong digits keep the PIN, the four right ones switch. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void fourDigitScreenLockIsCheckedOnFourCells() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set through AppLockSteps rather than the shadow service directly, this screen lock is
        // checked on the PIN cells asserted below and entered with AppLockSteps.enter.
        AppLockSteps.setScreenLock(0, "2468");
        AppLockSteps.installNotes(app);
        Activity types = passwordTypes(app);

        types.findViewById(R.id.applock_password_type_lockscreen_ctv).performClick();
        Intent verify = shadowOf(types).getNextStartedActivity();
        Activity check = AppLockSteps.open(LockScreenPasswordVerifyActivity.class, verify, types);
        AppLockSteps.assertLaidOut(check, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        AppLockSteps.enter(check, "1357");
        assertFalse(check.isFinishing());
        assertTrue(TurnOnAppLockTest.find(check.getWindow().getDecorView(), app.getString(R.string.app_lock_password_wrong)).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the error shake ends
        AppLockSteps.enter(check, "2468");
        assertTrue(check.isFinishing());
        shadowOf(types).receiveResult(verify, shadowOf(check).getResultCode(), null);
        assertEquals(2, AppLockPwdUtils.getPasswordType(app));
    }

    /** After the phone was unlocked, app lock asks its PIN again on its own relock screen before going on. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void afterThePhoneWasUnlockedThePinIsAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLockSettingsService.setScreenLock(LockPatternUtils.CREDENTIAL_TYPE_PIN, "2468");
        AppLockSteps.installNotes(app);
        Activity types = passwordTypes(app);
        // The service is only created so its keyguard listener exists, and it is destroyed right
        // after; the unlock it records still takes effect, since the verify screen opened later
        // reacts to it.
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();
        service.get().keyguardListener.onUnlockType(0); // the keyguard reports the phone unlocked
        service.destroy();

        types.findViewById(R.id.applock_password_type_lockscreen_ctv).performClick();
        Activity check = AppLockSteps.open(LockScreenPasswordVerifyActivity.class, shadowOf(types).getNextStartedActivity(), types);
        // Instead of verifying the screen lock, the verify screen starts the relock screen, which
        // is built straight from that started intent.
        Activity relock = Robolectric.buildActivity(AuthEnterRelockSelfActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
        AppLockSteps.assertLaidOut(relock, R.id.applock_toolbar_container, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        // The app-lock PIN 246810 is asked here, not the screen lock 2468.
        AppLockSteps.typePin(relock, "246810");
        assertTrue(relock.isFinishing());
        // The right PIN finishes the relock screen and clears the relock flag read through
        // RelockPreferenceUtils.
        assertFalse(RelockPreferenceUtils.getRelockActivityFlag(app));
    }

    /** Back from the screen lock to a custom password: a new PIN, typed twice, becomes the one that opens the locked app. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void customPasswordReplacesTheScreenLock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This starting state has the screen lock as the password, as the type 2 below confirms,
        // and the settings screen is then opened without going through the entrance.
        AppLockSteps.useScreenLock(app, 1, "246824");
        assertEquals(2, AppLockPwdUtils.getPasswordType(app));
        Activity settings = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        AppLockSteps.assertLaidOut(settings, R.id.app_lock_setting_password_type);
        // While the screen lock is the password, the change-password row is not shown.
        assertFalse(settings.findViewById(R.id.app_lock_setting_change_password).isShown());
        settings.findViewById(R.id.app_lock_setting_password_type).performClick();
        Activity types = AppLockSteps.open(PasswordTypeSwitchActivity.class, shadowOf(settings).getNextStartedActivity(), settings);
        assertTrue(((CheckedTextView) types.findViewById(R.id.applock_password_type_lockscreen_ctv)).isChecked());

        types.findViewById(R.id.applock_password_type_custom_ctv).performClick();
        Intent setPin = shadowOf(types).getNextStartedActivity();
        Activity pinScreen = AppLockSteps.open(SetPasswordActivity.class, setPin, types);
        AppLockSteps.assertLaidOut(pinScreen, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        AppLockSteps.typePin(pinScreen, "864202");
        ((EditText) pinScreen.findViewById(R.id.applock_input_pwd_pin)).setText("");
        AppLockSteps.typePin(pinScreen, "864202");
        // After the confirmed PIN, the PIN screen starts the protection-question setup, whose
        // answer field and finish button are reached through its initFragment.
        Intent protect = shadowOf(pinScreen).getNextStartedActivity();
        PasswordProtectInitActivity protectScreen = AppLockSteps.open(PasswordProtectInitActivity.class, protect, pinScreen);
        protectScreen.initFragment.answerInput.setText("Blue");
        protectScreen.initFragment.finishButton.performClick();
        // Running 200 ms of delayed main-looper work lets the finish click settle before the
        // result code is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Results go back in reverse order of the starts: the protection screen's to the PIN
        // screen, then the PIN screen's to the type screen, and the type is checked after both.
        shadowOf(pinScreen).receiveResult(protect, shadowOf(protectScreen).getResultCode(), null);
        shadowOf(types).receiveResult(setPin, shadowOf(pinScreen).getResultCode(), null);
        assertEquals(1, AppLockPwdUtils.getPasswordType(app));

        // The locked app is then started through LockedAppAsksPasswordTest.guardStart, and the new
        // PIN 864202 must open it.
        Activity lock = LockedAppAsksPasswordTest.guardStart(app, false);
        AppLockSteps.typePin(lock, "864202");
        assertTrue(lock.isFinishing());
    }

    /** Turned on with the PIN 246810, the app list's settings open "Change password type". */
    static Activity passwordTypes(Application app) {
        // Every caller relies on the PIN 246810 set here and on the custom PIN being the type in
        // force.
        Activity settings = AppLockSteps.openSettings(
                AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "246810"));
        settings.findViewById(R.id.app_lock_setting_password_type).performClick();
        return AppLockSteps.open(PasswordTypeSwitchActivity.class, shadowOf(settings).getNextStartedActivity(), settings);
    }
}
