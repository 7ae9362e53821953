package com.hihonor.dataprivacycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;
import com.hihonor.systemmanager.mainscreen.HsmPrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy centre: the privacy statement's "more" link shows a word and opens the data privacy centre. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCentreLinkTest {
    @Test
    public void statementLinkOpensThePrivacyCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        Intent open = new Intent("com.hihonor.systemmanager.mainscreen.HsmPrivacyPolicyActivity.Action").setPackage(app.getPackageName());
        open.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name));
        Activity statement = Robolectric.buildActivity(HsmPrivacyPolicyActivity.class, open).setup().get();
        TrafficInput.show(statement);

        TextView more = statement.findViewById(R.id.statement_link_more);
        assertTrue(more.isShown() && more.getText().length() > 0 && more.getWidth() > 0);
        more.performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(statement).getNextStartedActivity().getComponent().getClassName());
    }
}
