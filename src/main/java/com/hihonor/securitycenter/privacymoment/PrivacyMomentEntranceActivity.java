package com.hihonor.securitycenter.privacymoment;

import android.app.Activity;
import android.os.Bundle;

import app.log2.Logger2;
import app.privacy.PrivacyMomentUtils;

/**
 * The way into the privacy moment once the user has agreed (or authenticated, see
 * PrivacyMomentUtils.openEntranceActivity): it enters the scene and closes.
 */
public class PrivacyMomentEntranceActivity extends Activity {
    private static final String TAG = "PrivacyMomentEntranceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrivacyMomentUtils.isPrivacyMomentScene()) {
            Logger2.logInfo(TAG, "already in privacy moment");
        } else {
            PrivacyMomentUtils.enterPrivacyMoment(this);
        }
        finish();
    }
}
