/*
 * Tests that change what app lock accepts: a new PIN reached through the security question, a new
 * PIN from settings, and a new security answer. Each test installs the notes app and turns app
 * lock on with "135790", then moves between screens by reading the intent the current activity
 * started and building the next activity from it. Where a later screen's result matters, it is fed
 * back to the starter with receiveResult. The final assertions check the stored state through
 * AppLockPwdUtils, or whether a lock screen finishes, for the old and the new values.
 */
package com.hihonor.securitycenter.applock.password;

import static com.hihonor.harassmentinterception.ui.ListRemovalTest.assertNoBlankText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hihonor.securitycenter.applock.password.setting.ApplicationListActivity;
import com.hihonor.securitycenter.applock.password.setting.AuthEnterInnerPasswordActivity;
import com.hihonor.securitycenter.applock.password.setting.PasswordProtectResetActivity;
import com.hihonor.securitycenter.applock.password.setting.PasswordProtectVerifyActivity;
import com.hihonor.securitycenter.applock.password.setting.ResetPasswordAfterVerifyActivity;
import com.hihonor.securitycenter.applock.password.setting.ResetPasswordNormalActivity;
import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;
import com.hihonor.systemmanager.R;

import app.crypto.AppLockPwdUtils;
import applock.password.BaseVerifyFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app-lock tile once app lock is on asks the PIN; "Forgot password?" there leads through the
 * security question to a new PIN, which then opens app lock while the old one no longer does. App lock
 * settings change the PIN and the security question.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeAppLockPasswordTest {
    /**
     * The answer "Blue" must be accepted here: only then does the question screen start the
     * new-PIN screen, which is read from its started intents.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void forgotPasswordSetsANewPinThatOpensAppLock() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        // A fresh tile is needed because the tile used to turn app lock on has its own started
        // intents; with app lock now on, this one starts the PIN check.
        Activity tile = Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get();
        Activity check = AppLockSteps.open(AuthEnterInnerPasswordActivity.class, shadowOf(tile).getNextStartedActivity(), tile);
        AppLockSteps.assertLaidOut(check, R.id.applock_toolbar_container, R.id.applock_input_pwd_pin, R.id.password_forget);
        TextView forget = check.findViewById(R.id.password_forget);
        assertEquals(app.getString(R.string.app_lock_forget_password), forget.getText().toString());
        forget.performClick();
        PasswordProtectVerifyActivity question = Robolectric.buildActivity(PasswordProtectVerifyActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        // as a phone shows it: the title bar on top, the question, the answer, then Finish
        AppLockSteps.assertLaidOut(question, R.id.app_lock_protect_blur_toolbar, R.id.app_lock_protect_verify_question,
                R.id.app_lock_protect_verify_answer, R.id.app_lock_protect_button_end);
        // the title bar offers the way back up
        assertTrue((question.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Index 1 of each location array is the y position in the window, so a smaller value means
        // higher on the screen.
        int[] barAt = new int[2];
        int[] questionAt = new int[2];
        question.findViewById(R.id.app_lock_protect_blur_toolbar).getLocationInWindow(barAt);
        question.findViewById(R.id.app_lock_protect_verify_question).getLocationInWindow(questionAt);
        assertTrue(barAt[1] < questionAt[1]);
        // and no blank line: the lockout countdown stays in its hidden row
        assertNoBlankText(question.getWindow().getDecorView());
        // The fragment's answer field and Finish button are driven directly rather than through
        // touch events.
        question.verifyFragment.answerInput.setText("Blue");
        question.verifyFragment.finishButton.performClick();
        // The 200 ms idle lets the work posted by Finish run before the next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity newPin = AppLockSteps.open(ResetPasswordAfterVerifyActivity.class, shadowOf(question).getNextStartedActivity(), question);
        AppLockSteps.assertLaidOut(newPin, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        // The new PIN is typed twice, with the field cleared in between; only after the second
        // entry must the screen finish.
        AppLockSteps.typePin(newPin, "246802");
        ((EditText) newPin.findViewById(R.id.applock_input_pwd_pin)).setText("");
        AppLockSteps.typePin(newPin, "246802");
        assertTrue(newPin.isFinishing());

        Activity tileAgain = Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get();
        Intent askPin = shadowOf(tileAgain).getNextStartedActivity();
        Activity again = AppLockSteps.open(AuthEnterInnerPasswordActivity.class, askPin, tileAgain);
        // The old PIN must now be refused. The two-second idle lets its error clear before the new
        // PIN is typed.
        AppLockSteps.typePin(again, "135790");
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppLockSteps.typePin(again, "246802");
        assertTrue(again.isFinishing());
        // Handing the check's result back to the tile, as the system would when the check
        // finishes, is what makes the tile go on to start the application list.
        shadowOf(tileAgain).receiveResult(askPin, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals(ApplicationListActivity.class.getName(), shadowOf(tileAgain).getNextStartedActivity().getComponent().getClassName());
    }

    /** App lock settings' "Change password" takes a new PIN twice, not the old one; then the new PIN opens a locked app. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void settingsChangePasswordSetsANewPin() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        // openSettings is given the activity returned by turnOnAndLockNotes, so the settings page
        // is reached from the same entrance activity.
        Activity settings = AppLockSteps.openSettings(
                AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790"));

        AppLockSteps.assertLaidOut(settings, R.id.app_lock_setting_change_password);
        TextView change = settings.findViewById(R.id.app_lock_setting_change_password);
        assertEquals(app.getString(R.string.app_lock_settingprefs_changepassword), change.getText().toString());
        change.performClick();
        Activity newPin = AppLockSteps.open(ResetPasswordNormalActivity.class, shadowOf(settings).getNextStartedActivity(), settings);
        AppLockSteps.assertLaidOut(newPin, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        TextView hint = newPin.findViewById(R.id.app_lock_pin_auth_hint_text_view);
        AppLockSteps.typePin(newPin, "135790"); // the old PIN: refused
        // The refusal is shown in the hint view itself, which is why the hint is fetched before
        // typing.
        assertEquals(app.getString(R.string.applock_reset_password_failed_same_as_old), hint.getText().toString());
        // One second lets the refusal message run its course before the field is cleared for the
        // new PIN.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) newPin.findViewById(R.id.applock_input_pwd_pin)).setText("");
        AppLockSteps.typePin(newPin, "246802");
        ((EditText) newPin.findViewById(R.id.applock_input_pwd_pin)).setText("");
        AppLockSteps.typePin(newPin, "246802");
        assertTrue(newPin.isFinishing());

        // The lock screen is built after the change, so it must check against the new PIN:
        // "135790" keeps it open.
        Activity lock = LockedAppAsksPasswordTest.guardStart(app, false);
        AppLockSteps.typePin(lock, "135790");
        assertFalse(lock.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) lock.findViewById(R.id.applock_input_pwd_pin)).setText("");
        AppLockSteps.typePin(lock, "246802");
        assertTrue(lock.isFinishing());
    }

    /** App lock settings' "Change security question" keeps the new answer, which then is the one that resets the PIN. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void settingsChangeQuestionKeepsTheNewAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        Activity settings = AppLockSteps.openSettings(
                AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790"));

        AppLockSteps.assertLaidOut(settings, R.id.app_lock_setting_change_question);
        TextView change = settings.findViewById(R.id.app_lock_setting_change_question);
        assertEquals(app.getString(R.string.app_lock_settingprefs_changequestion), change.getText().toString());
        change.performClick();
        // The started intent's class is checked first, so a wrong target fails here with a clear
        // message rather than inside open.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasswordProtectResetActivity.class.getName(), started.getComponent().getClassName());
        Activity question = AppLockSteps.open(PasswordProtectResetActivity.class, started, settings);
        AppLockSteps.assertLaidOut(question, R.id.app_lock_protect_verify_answer, R.id.app_lock_protect_button_end);
        // The form is the fragment placed in the activity's root content container,
        // android.R.id.content.
        BaseVerifyFragment form = (BaseVerifyFragment) question.getFragmentManager().findFragmentById(android.R.id.content);
        form.answerInput.setText("Green");
        form.finishButton.performClick();
        // The 200 ms idle lets the saving and finishing posted by Finish run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(question.isFinishing());
        assertTrue(AppLockPwdUtils.verifyProtectionAnswer(app, "Green"));
        // After the change, only the new answer verifies; "Blue" no longer does.
        assertFalse(AppLockPwdUtils.verifyProtectionAnswer(app, "Blue"));
    }
}
