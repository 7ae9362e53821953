/*
 * One test plays an outside caller: it resolves the password-check action to its activity and
 * passes its own hint and skip text as extras. A wrong PIN keeps the screen open and shows the
 * error hint, and after the error clears the right PIN finishes it with RESULT_OK.
 */
package com.hihonor.securitycenter.applock.password;

import static com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManagePageTest.barTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;
import com.hihonor.systemmanager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 3: a caller asks app lock to check its password; only the right PIN answers RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class CheckAppLockPasswordTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void rightPinAnswersOkWrongOneKeepsAsking() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        AppLockSteps.turnOnAndLockNotes(Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get(), "135790");

        // The "skip_text" extra is expected to label the view that otherwise offers "Forgot
        // password?", as the check below shows.
        Intent ask = new Intent("hihonor.intent.action.APPLOCK_AUTH_PASSWORD").setPackage(app.getPackageName())
                .putExtra("input_hint", "Enter the app-lock password").putExtra("skip_text", "Skip");
        // The component comes from resolving the action, so the test also checks that the manifest
        // declares it.
        ask.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(ask, 0).activityInfo.name));
        Activity check = Robolectric.buildActivity(AuthAppLockPasswordActivity.class, ask).setup().get();

        assertEquals(check.getString(R.string.app_lock_title_verify_applock_password), barTitle(check));
        // as a phone shows it: the caller's hint, the PIN field and its Skip
        AppLockSteps.assertLaidOut(check, R.id.app_lock_pin_auth_hint_text_view, R.id.applock_input_pwd_pin, R.id.password_forget);
        assertEquals("Skip", ((TextView) check.findViewById(R.id.password_forget)).getText().toString());
        AppLockSteps.typePin(check, "111111");
        assertFalse(check.isFinishing());
        // The error hint must be laid out after the wrong PIN; the two-second idle that follows
        // lets it clear before the retry.
        AppLockSteps.assertLaidOut(check, R.id.app_lock_pin_auth_errorhint_text_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppLockSteps.typePin(check, "135790");
        assertTrue(check.isFinishing());
        // Finishing alone is not enough: the caller must get RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }
}
