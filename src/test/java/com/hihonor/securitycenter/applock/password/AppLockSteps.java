package com.hihonor.securitycenter.applock.password;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockPatternUtils;
import com.hihonor.securitycenter.applock.password.setting.AppLockSettingActivity;
import com.hihonor.securitycenter.applock.password.setting.ApplicationListActivity;
import com.hihonor.securitycenter.applock.password.setting.LockScreenPasswordVerifyActivity;
import com.hihonor.securitycenter.applock.password.setting.PasswordProtectInitActivity;
import com.hihonor.securitycenter.applock.password.setting.SetPasswordActivity;
import app.crypto.AppLockPwdUtils;
import app.lockout.AttemptCounter;

import com.hihonor.systemmanager.R;

import host.ShadowLockSettingsService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** The user's steps through the app-lock screens, shared by the app-lock job tests. */
final class AppLockSteps {
    static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Main");

    /**
     * A device where app lock was never turned on (the program's own reset: the app-lock store
     * outlives a test in this JVM), with one launcher app, the one the user locks.
     */
    static void installNotes(Context context) {
        AppLockPwdUtils.resetAppLock(context, false);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(NOTES);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(NOTES, launcher);
    }

    /** Opens a screen that another one started for a result, as the system does: it knows its caller. */
    static <T extends Activity> T open(Class<T> cls, Intent intent, Activity caller) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    static void typePin(Activity screen, String pin) {
        ((EditText) screen.findViewById(R.id.applock_input_pwd_pin)).setText(pin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final int[] KEYS = {R.id.app_lock_password_num0, R.id.app_lock_password_num1,
            R.id.app_lock_password_num2, R.id.app_lock_password_num3, R.id.app_lock_password_num4,
            R.id.app_lock_password_num5, R.id.app_lock_password_num6, R.id.app_lock_password_num7,
            R.id.app_lock_password_num8, R.id.app_lock_password_num9};

    /** A finger taps the PIN on the number pad of the screen as a phone lays it out (1080x2340). */
    static void tapPin(Activity screen, String pin) {
        for (char digit : pin.toCharArray()) {
            assertLaidOut(screen, KEYS[digit - '0']);
            screen.findViewById(KEYS[digit - '0']).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger draws the pattern (its cells 1-9, row by row) across the screen's pattern pad as a phone lays it out. */
    static void drawPattern(Activity screen, String cells) throws InterruptedException {
        assertLaidOut(screen, R.id.applock_input_pwd_pattern);
        View grid = ((ViewGroup) screen.findViewById(R.id.applock_input_pwd_pattern)).getChildAt(0);
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '1';
            float x = at[0] + (cell % 3 + 0.5f) * grid.getWidth() / 3;
            float y = at[1] + (cell / 3 + 0.5f) * grid.getHeight() / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, action, x, y, 0));
        }
        CountDownLatch checked = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown); // after the pattern's check on the tasks' thread
        checked.await();
    }

    /** Lays the screen out as a phone does (1080x2340): each view is shown, inside the window, with height. */
    static void assertLaidOut(Activity screen, int... ids) {
        layOut(screen);
        for (int id : ids) {
            View view = screen.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(screen.getResources().getResourceEntryName(id) + " at " + at[1] + " is " + view.getHeight() + " px high",
                    view.isShown() && view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= 2340);
        }
    }

    /**
     * On the entrance's intro: "Turn on", own PIN, the PIN twice, a protection answer; then the
     * results go back along the chain and the entrance opens the app picker, which locks notes.
     */
    static Activity turnOnAndLockNotes(Activity entrance, String pin) {
        turnOn(entrance, pin);
        Activity picker = open(ApplicationListActivity.class, shadowOf(entrance).getNextStartedActivity(), entrance);
        ListView apps = picker.findViewById(R.id.app_lock_app_list);
        View row = apps.getAdapter().getView(0, null, apps);
        ((CompoundButton) row.findViewById(R.id.app_lock_item_switch)).setChecked(true);
        return picker;
    }

    /** On an app-lock intro: "Turn on", own PIN, the PIN twice, a protection answer; the result goes back to the intro's screen. */
    static void turnOn(Activity intro, String pin) {
        intro.findViewById(R.id.applock_startfunc_button).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent setPin = shadowOf(intro).getNextStartedActivity();
        Activity pinScreen = open(SetPasswordActivity.class, setPin, intro);
        // as a phone shows it: the toolbar on top, the hint and the PIN field below it
        assertLaidOut(pinScreen, R.id.applock_toolbar_container, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        View toolbar = pinScreen.findViewById(R.id.applock_toolbar_container);
        int[] toolbarAt = new int[2];
        int[] hintAt = new int[2];
        toolbar.getLocationInWindow(toolbarAt);
        pinScreen.findViewById(R.id.app_lock_pin_auth_hint_text_view).getLocationInWindow(hintAt);
        assertTrue(toolbarAt[1] + toolbar.getHeight() <= hintAt[1]);
        typePin(pinScreen, pin);
        ((EditText) pinScreen.findViewById(R.id.applock_input_pwd_pin)).setText("");
        typePin(pinScreen, "246802"); // a different confirmation: the mismatch shows, nothing goes on
        assertEquals(pinScreen.getString(R.string.applock_set_reset_password_different),
                ((TextView) pinScreen.findViewById(R.id.app_lock_pin_auth_hint_text_view)).getText().toString());
        assertLaidOut(pinScreen, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin);
        assertNull(shadowOf(pinScreen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the field's error shake ends
        ((EditText) pinScreen.findViewById(R.id.applock_input_pwd_pin)).setText("");
        typePin(pinScreen, pin);
        Intent protect = shadowOf(pinScreen).getNextStartedActivity();
        PasswordProtectInitActivity protectScreen = open(PasswordProtectInitActivity.class, protect, pinScreen);
        protectScreen.initFragment.answerInput.setText("Blue");
        protectScreen.initFragment.finishButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(pinScreen).receiveResult(protect, shadowOf(protectScreen).getResultCode(), null);
        shadowOf(intro).receiveResult(setPin, shadowOf(pinScreen).getResultCode(), null);
    }

    /** The picker's menu, in its action bar, opens the app-lock settings. */
    static Activity openSettings(Activity picker) {
        assertTrue("the picker's bar shows its menu", picker.getActionBar() != null && picker.getActionBar().isShowing());
        shadowOf(picker).clickMenuItem(ApplicationListActivity.MENU_SETTINGS);
        Intent settings = shadowOf(picker).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(AppLockSettingActivity.class, settings).setup().get();
    }

    /** Types the screen-lock password and taps OK; the system checks it on its own thread and answers on the main one. */
    static void enterScreenLock(Activity screen, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.password_entry)).setText(password);
        screen.findViewById(R.id.app_lock_lockscreen_password_end).performClick();
        awaitChecks();
    }

    /** Waits for the system's credential checks, each on its own thread, and the answers they post to the main thread. */
    static void awaitChecks() throws InterruptedException {
        for (int round = 0; round < 10; round++) {
            boolean checking = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("LockPatternChecker".equals(thread.getName())) {
                    checking = true;
                    thread.join();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!checking) {
                return;
            }
        }
    }

    /**
     * The phone's screen lock as the lock screen stores it: a number (pin type 0 four digits, 1 six,
     * other a custom length, stored too) or, with letters, a password.
     */
    static void setScreenLock(long pinType, String secret) throws RemoteException {
        boolean number = secret.matches("[0-9]+");
        ShadowLockSettingsService.setScreenLock(number ? LockPatternUtils.CREDENTIAL_TYPE_PIN : LockPatternUtils.CREDENTIAL_TYPE_PASSWORD, secret);
        ILockSettings settings = ILockSettings.Stub.asInterface(null);
        settings.setLong("lockscreen.pin_type", pinType, 0);
        settings.setLong("lockscreen.hw_credential_len", secret.length(), 0);
    }

    /**
     * The phone has the screen lock; app lock, turned on with its own PIN and locking notes, takes it under
     * "Change password type": the screen lock, then its check screen with the right password.
     */
    static void useScreenLock(Application app, long pinType, String secret) throws Exception {
        setScreenLock(pinType, secret);
        installNotes(app);
        shadowOf(app).clearNextStartedActivities(); // those of the screens before
        Activity types = PasswordTypeTest.passwordTypes(app);
        types.findViewById(R.id.applock_password_type_lockscreen_ctv).performClick();
        Intent verify = shadowOf(types).getNextStartedActivity();
        Activity check = open(LockScreenPasswordVerifyActivity.class, verify, types);
        enter(check, secret);
        shadowOf(types).receiveResult(verify, shadowOf(check).getResultCode(), null);
    }

    /**
     * Enters a password as a user does: a pattern on the screen's pattern pad where it shows; a number on the screen's pad
     * where it shows; else character by character into the field that shows (each replacing what is selected), then OK
     * where it shows.
     */
    static void enter(Activity screen, String password) throws InterruptedException {
        layOut(screen);
        View key = screen.findViewById(R.id.app_lock_password_num1);
        View pattern = screen.findViewById(R.id.applock_input_pwd_pattern);
        if (pattern != null && pattern.isShown()) {
            drawPattern(screen, password);
        } else if (password.matches("[0-9]+") && key != null && key.isShown()) {
            tapPin(screen, password);
        } else {
            for (int id : new int[] {R.id.applock_input_pwd_pin, R.id.password_blur_entry, R.id.password_entry}) {
                EditText field = screen.findViewById(id);
                if (field != null && field.isShown()) {
                    for (char character : password.toCharArray()) {
                        Editable text = field.getText();
                        int start = Selection.getSelectionStart(text) < 0 ? text.length() : Selection.getSelectionStart(text);
                        int end = Selection.getSelectionEnd(text) < 0 ? text.length() : Selection.getSelectionEnd(text);
                        text.replace(Math.min(start, end), Math.max(start, end), String.valueOf(character));
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    break;
                }
            }
            View ok = screen.findViewById(R.id.app_lock_lockscreen_password_end);
            if (ok != null && ok.isShown()) {
                ok.performClick();
            }
        }
        awaitChecks();
    }

    /** After a wrong password the user waits for its error to show, then deletes the number the pad typed where it stays. */
    static void deleteWrong(Activity lock) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText field = lock.findViewById(R.id.password_blur_entry);
        View delete = lock.findViewById(R.id.app_lock_password_backspace);
        if (field.isShown() && field.length() > 0 && (field.getInputType() & InputType.TYPE_CLASS_NUMBER) != 0 && delete.isShown()) {
            delete.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The wrong lock-screen passwords that app lock counts now. */
    static int lockScreenErrors(Context context) {
        return AttemptCounter.create(context, context.getPackageName() + "_LOCKSCREEN_PWD").getErrorCount();
    }

    private AppLockSteps() {
    }
}
