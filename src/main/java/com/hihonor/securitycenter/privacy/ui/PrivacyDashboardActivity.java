/*
 * An activity whose onCreate only calls the superclass and sets no content or state.
 */
package com.hihonor.securitycenter.privacy.ui;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyDashboardActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
