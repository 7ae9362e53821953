package com.hihonor.securitycenter.applock.password;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.layOut;
import static com.hihonor.systemmanager.cyvemex.traffic.datasaver.DataSaverTest.systemBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.crypto.AppLockPwdUtils;

import com.android.internal.widget.LockPatternUtils;

import com.hihonor.securitycenter.applock.datacenter.AppLockService;
import com.hihonor.securitycenter.applock.password.setting.LockScreenPasswordVerifyActivity;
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

/**
 * Jobs 2 and 3: a locked app opens behind the app-lock screen, which asks app lock's PIN or the screen lock's password; a
 * wrong one keeps it shut, the right one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedAppAsksPasswordTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void rightPinOpensTheLockedAppAndWrongOneDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        // shown over the app's blurred window: the screen's own number pad types
        Activity lock = guardStart(app, true);

        layOut(lock); // as a phone shows it: the toolbar on top, the PIN field below it, then the keys
        View toolbar = lock.findViewById(R.id.applock_toolbar_container);
        View pinField = lock.findViewById(R.id.applock_input_pwd_pin);
        int[] toolbarAt = new int[2];
        int[] pinAt = new int[2];
        toolbar.getLocationInWindow(toolbarAt);
        pinField.getLocationInWindow(pinAt);
        assertTrue(pinField.isShown() && pinField.getHeight() > 0 && toolbarAt[1] + toolbar.getHeight() <= pinAt[1]);
        AppLockSteps.tapPin(lock, "111111");
        assertFalse(lock.isFinishing());
        assertEquals(null, shadowOf(lock).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the error shows, then clears
        AppLockSteps.tapPin(lock, "135790");
        assertTrue(lock.isFinishing());
        assertEquals(AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
        assertEquals("com.example.notes;", Settings.Secure.getString(app.getContentResolver(), "applock_unlocked_list"));
    }

    /**
     * Each wrong PIN counts: the fifth, the last the app-lock PIN allows, locks the input for the count's lockout, a
     * minute, and says so; no PIN is taken meanwhile; once it ends, the right PIN opens the app.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi", instrumentedPackages = "app.lockout") // its wall clock is the test's
    public void fifthWrongPinLocksTheInputUntilTheLockoutEnds() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        Activity lock = guardStart(app, true);
        TextView tip = lock.findViewById(R.id.app_lock_pin_auth_errorhint_text_view);
        for (int wrong = 1; wrong <= 4; wrong++) {
            AppLockSteps.tapPin(lock, "111111");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the error shows, then clears
            assertTrue(lock.findViewById(R.id.applock_input_pwd_pin).isEnabled());
            assertEquals("", tip.getText().toString());
        }
        AppLockSteps.tapPin(lock, "111111");
        AppLockSteps.assertLaidOut(lock, R.id.app_lock_pin_auth_errorhint_text_view);
        assertEquals(app.getResources().getQuantityString(R.plurals.applock_try_again_new, 60, 60), tip.getText().toString());
        assertFalse(lock.findViewById(R.id.applock_input_pwd_pin).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the error shake is over
        AppLockSteps.tapPin(lock, "135790"); // not taken while locked out
        assertFalse(lock.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(lock.findViewById(R.id.applock_input_pwd_pin).isEnabled());
        assertEquals("", tip.getText().toString());
        AppLockSteps.tapPin(lock, "135790");
        assertTrue(lock.isFinishing());
        assertEquals(AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
    }

    /** The right PIN clears the count of wrong ones: after four wrong PINs and the right one, one more wrong PIN locks nothing. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void rightPinClearsTheCountOfWrongOnes() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        Activity lock = guardStart(app, true);
        for (int wrong = 1; wrong <= 4; wrong++) {
            AppLockSteps.tapPin(lock, "111111");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the error shows, then clears
        }
        AppLockSteps.tapPin(lock, "135790");
        assertTrue(lock.isFinishing());

        Activity again = guardStart(app, true); // the app is opened again later
        AppLockSteps.tapPin(again, "111111");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(again.findViewById(R.id.applock_input_pwd_pin).isEnabled());
        assertEquals("", ((TextView) again.findViewById(R.id.app_lock_pin_auth_errorhint_text_view)).getText().toString());
    }

    /**
     * Job 3: the screen lock's password, chosen under "Change password type", opens a locked app. For a four-digit PIN, a
     * six-digit one, a number of its own length and a password with letters, over the app's blurred window (the pad
     * where the kind has one) and on the plain screen (the field): opening counts nothing, a wrong password is refused
     * and counted once, the right one after it opens the app.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void lockScreenPasswordOpensTheLockedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[][] kinds = {{"0", "2468", "1357"}, {"1", "246802", "135791"}, {"2", "24680", "13579"}, {"2", "abc246", "abc135"}};
        for (String[] kind : kinds) {
            AppLockSteps.useScreenLock(app, Long.parseLong(kind[0]), kind[1]);
            assertEquals(kind[1], 2, AppLockPwdUtils.getPasswordType(app));
            for (boolean blur : new boolean[] {true, false}) {
                String screen = kind[1] + (blur ? " over the blurred app" : " on the plain screen");
                Activity lock = guardStart(app, blur);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(screen, 0, AppLockSteps.lockScreenErrors(app));
                AppLockSteps.enter(lock, kind[2]);
                assertFalse(screen, lock.isFinishing());
                assertEquals(screen, 1, AppLockSteps.lockScreenErrors(app));
                AppLockSteps.deleteWrong(lock);
                AppLockSteps.enter(lock, kind[1]);
                assertTrue(screen, lock.isFinishing());
                assertEquals(screen, AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
            }
        }
    }

    /**
     * Job 3 with a screen-lock pattern: drawn on the check of "Change password type" it becomes the password (a wrong one
     * does not); then, over the app's blurred window and on the plain screen, a wrong pattern is refused and the right one
     * opens the app.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void lockScreenPatternOpensTheLockedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLockSettingsService.setScreenLock(LockPatternUtils.CREDENTIAL_TYPE_PATTERN, "1235");
        AppLockSteps.installNotes(app);
        Activity types = PasswordTypeTest.passwordTypes(app);
        types.findViewById(R.id.applock_password_type_lockscreen_ctv).performClick();
        Intent verify = shadowOf(types).getNextStartedActivity();
        Activity check = AppLockSteps.open(LockScreenPasswordVerifyActivity.class, verify, types);
        AppLockSteps.enter(check, "1236");
        assertFalse(check.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppLockSteps.enter(check, "1235");
        assertTrue(check.isFinishing());
        shadowOf(types).receiveResult(verify, shadowOf(check).getResultCode(), null);
        assertEquals(2, AppLockPwdUtils.getPasswordType(app));

        for (boolean blur : new boolean[] {true, false}) {
            Activity lock = guardStart(app, blur);
            AppLockSteps.enter(lock, "1236");
            assertFalse(lock.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the wrong pattern shows, then clears
            AppLockSteps.enter(lock, "1235");
            assertTrue(lock.isFinishing());
            assertEquals(AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
        }
    }

    /**
     * A screen lock of its own length, typed on the pad over the blurred app, is checked as soon as it has that length:
     * opening counts nothing, each wrong number counts once and the user deletes it; deleting the fifth locks the input
     * for a minute and says so; once it ends, the right number opens the app.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi", instrumentedPackages = "app.lockout") // its wall clock is the test's
    public void fifthWrongNumberOnThePadLocksTheInputUntilTheLockoutEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.useScreenLock(app, 2, "24680");

        Activity lock = guardStart(app, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, AppLockSteps.lockScreenErrors(app));
        for (int wrong = 1; wrong <= 5; wrong++) {
            AppLockSteps.enter(lock, "13579");
            AppLockSteps.deleteWrong(lock);
            assertEquals(wrong, AppLockSteps.lockScreenErrors(app));
        }
        AppLockSteps.assertLaidOut(lock, R.id.app_lock_pin_auth_errorhint_text_view);
        assertEquals(app.getResources().getQuantityString(R.plurals.applock_try_again_new, 60, 60),
                ((TextView) lock.findViewById(R.id.app_lock_pin_auth_errorhint_text_view)).getText().toString());
        assertFalse(lock.findViewById(R.id.password_blur_entry).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(lock.findViewById(R.id.password_blur_entry).isEnabled());
        AppLockSteps.enter(lock, "24680");
        assertTrue(lock.isFinishing());
        assertEquals(AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
    }

    /**
     * The same screen lock typed into the plain screen's field is checked on OK: a wrong one is marked for retyping and
     * counted, the fifth locks the input for a minute; once it ends, the right number opens the app.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi", instrumentedPackages = "app.lockout") // its wall clock is the test's
    public void fifthWrongNumberInTheFieldLocksTheInputUntilTheLockoutEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.useScreenLock(app, 2, "24680");

        Activity lock = guardStart(app, false);
        EditText field = lock.findViewById(R.id.password_entry);
        for (int wrong = 1; wrong <= 4; wrong++) {
            AppLockSteps.enter(lock, "13579");
            assertEquals(wrong, AppLockSteps.lockScreenErrors(app));
            assertEquals(5, field.getSelectionEnd() - field.getSelectionStart()); // the next key replaces it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        AppLockSteps.enter(lock, "13579");
        AppLockSteps.assertLaidOut(lock, R.id.app_lock_pin_auth_errorhint_text_view);
        assertEquals(app.getResources().getQuantityString(R.plurals.applock_try_again_new, 60, 60),
                ((TextView) lock.findViewById(R.id.app_lock_pin_auth_errorhint_text_view)).getText().toString());
        assertFalse(field.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppLockSteps.enter(lock, "24680");
        assertTrue(lock.isFinishing());
        assertEquals(AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
    }

    /**
     * The right screen-lock password clears the count of wrong ones, whether checked at its length on the pad or on OK in
     * the field: after four wrong ones and the right one, one more wrong one when the app is opened again locks nothing.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void rightScreenLockPasswordClearsTheCountOfWrongOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.useScreenLock(app, 2, "24680");

        for (boolean blur : new boolean[] {true, false}) {
            Activity lock = guardStart(app, blur);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int wrong = 1; wrong <= 4; wrong++) {
                AppLockSteps.enter(lock, "13579");
                AppLockSteps.deleteWrong(lock);
            }
            AppLockSteps.enter(lock, "24680");
            assertTrue(lock.isFinishing());

            Activity again = guardStart(app, blur); // the app is opened again later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppLockSteps.enter(again, "13579");
            AppLockSteps.deleteWrong(again);
            assertEquals(1, AppLockSteps.lockScreenErrors(app));
            assertEquals("", ((TextView) again.findViewById(R.id.app_lock_pin_auth_errorhint_text_view)).getText().toString());
            AppLockSteps.enter(again, "24680");
            assertTrue(again.isFinishing());
        }
    }

    /** Without the blur extra the screen shows no number pad: the PIN is typed into its field. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void withoutBlurThePinIsTypedIntoItsFieldAndNoPadShows() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        Activity lock = guardStart(app, false);
        AppLockSteps.assertLaidOut(lock, R.id.applock_input_pwd_pin);
        TextView useFingerprint = lock.findViewById(R.id.app_lock_pin_auth_layout).findViewById(R.id.applock_click_use_fingerprint);
        assertTrue(useFingerprint.isShown());
        assertEquals(app.getString(R.string.app_lock_use_fingerprint), useFingerprint.getText().toString());
        assertFalse(lock.findViewById(R.id.app_lock_password_num1).isShown());
        AppLockSteps.typePin(lock, "135790");
        assertTrue(lock.isFinishing());
        assertEquals(AppLockSteps.NOTES, shadowOf(lock).getNextStartedActivity().getComponent());
    }

    /** The keyguard hands over to app lock when it goes with a locked app on top: the PIN typed into the field unlocks that app. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void keyguardHandOverAsksThePinForTheLockedAppOnTop() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();

        service.get().keyguardListener.startAuthDelayed(AppLockSteps.NOTES.getPackageName(), 0, 7, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(7, asked.getIntExtra("android.intent.extra.TASK_ID", -1));
        Activity lock = Robolectric.buildActivity(AppLockLaunchLockedAppActivity.class, asked).setup().get();
        AppLockSteps.assertLaidOut(lock, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        assertFalse(lock.findViewById(R.id.app_lock_password_num1).isShown());
        AppLockSteps.typePin(lock, "135790");
        assertTrue(lock.isFinishing());
        assertEquals("com.example.notes;", Settings.Secure.getString(app.getContentResolver(), "applock_unlocked_list"));
    }

    /** The system back on the lock screen runs the screen's own back: it closes and tells the locked app that no one unlocked it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void systemBackClosesTheScreenAndCancelsTheUnlock() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        Activity lock = guardStart(app, false);
        systemBack(lock);
        assertTrue(lock.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "hihonor.intent.action.APPLOCK_AUTH_CANCELL"
                .equals(sent.getAction()) && AppLockSteps.NOTES.getPackageName().equals(sent.getPackage())));
    }

    /** The system asks app lock to guard the start of the locked app, with or without the blur extra. */
    static Activity guardStart(Application app, boolean blurBackground) {
        Intent open = new Intent(Intent.ACTION_MAIN).setComponent(AppLockSteps.NOTES);
        Intent guard = new Intent("hihonor.intent.action.APPLOCK_FRAMEWORK_MANAGER").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_PACKAGE_NAME, AppLockSteps.NOTES.getPackageName())
                .putExtra("blurBackground", blurBackground)
                .putExtra(Intent.EXTRA_INTENT, PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        ResolveInfo answer = app.getPackageManager().resolveActivity(guard, 0);
        guard.setComponent(new ComponentName(app, answer.activityInfo.name));
        return Robolectric.buildActivity(AuthLaunchLockedAppActivity.class, guard).setup().get();
    }
}
