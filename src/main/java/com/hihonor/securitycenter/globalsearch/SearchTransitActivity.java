/*
 * A trampoline activity that reads the "targetname" extra. For "Harassment" or "AntiVirus" it
 * opens the user privacy activity with a "from" code of 3 or 4; any other value, or a missing
 * value, opens nothing. It finishes immediately in every case.
 */
package com.hihonor.securitycenter.globalsearch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

public class SearchTransitActivity extends Activity {
    /**
     * A missing privacy activity is logged and swallowed, so onCreate still reaches finish().
     */
    public final void startPrivacy(int type) {
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.systemmanager", "com.hihonor.systemmanager.useragreement.UserPrivacyActivity");
        intent.putExtra("from", type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog.error("SearchTransitActivity", "startPrivacy: UserPrivacyActivity not found.");
        }
    }
    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String stringExtra = intent.getStringExtra("targetname");
        if ("Harassment".equals(stringExtra)) {
            startPrivacy(3);
        } else if ("AntiVirus".equals(stringExtra)) {
            startPrivacy(4);
        }
        finish();
    }
}
