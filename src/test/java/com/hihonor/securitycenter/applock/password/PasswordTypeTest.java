package com.hihonor.securitycenter.applock.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckedTextView;

import com.hihonor.securitycenter.applock.password.setting.AppLockSettingActivity;
import com.hihonor.securitycenter.applock.password.setting.ApplicationListActivity;
import com.hihonor.securitycenter.applock.password.setting.PasswordTypeSwitchActivity;
import com.hihonor.securitycenter.applock.view.AppLockEntranceActivity;
import com.hihonor.systemmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App lock settings' "Change password type": the two choices are labelled, the PIN set at turn-on is the checked one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTypeTest {
    @Test
    public void passwordTypeRowsAreLabelled() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSteps.installNotes(app);
        Activity entrance = Robolectric.buildActivity(AppLockEntranceActivity.class).setup().get();
        Activity picker = AppLockSteps.turnOnAndLockNotes(entrance, "246810");

        shadowOf(picker).clickMenuItem(ApplicationListActivity.MENU_SETTINGS);
        Intent settingsIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(AppLockSettingActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.app_lock_setting_password_type).performClick();
        Activity types = AppLockSteps.open(PasswordTypeSwitchActivity.class, shadowOf(settings).getNextStartedActivity(), settings);

        CheckedTextView custom = types.findViewById(R.id.applock_password_type_custom_ctv);
        CheckedTextView lockScreen = types.findViewById(R.id.applock_password_type_lockscreen_ctv);
        assertEquals(app.getString(R.string.app_lock_password_type_custom), custom.getText().toString());
        assertEquals(app.getString(R.string.app_lock_password_type_lockscreen), lockScreen.getText().toString());
        assertTrue(custom.getHeight() > 0 && lockScreen.getHeight() > 0);
        assertTrue(custom.isChecked());
        assertFalse(lockScreen.isChecked());
    }
}
