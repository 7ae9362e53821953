/*
 * Builds the introduction screen from its layout: clicks on the start button go to an
 * IntroductionStartListener that holds this activity, and PrivacyMomentDialogs fills the privacy
 * link text view, told whether the window is in multi-window mode.
 */
package com.hihonor.securitycenter.privacymoment;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.privacy.IntroductionStartListener;
import app.privacy.PrivacyMomentDialogs;

/**
 * Explains the privacy moment, with the link to the privacy statement; its start button opens
 * the entrance.
 */
public class PrivacyMomentIntroductionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.privacymoment_introduction);
        setTitle(R.string.privacymoment_title);
        HwButton startButton = findViewById(R.id.privacymoment_start_button);
        startButton.setOnClickListener(new IntroductionStartListener(this));
        HwTextView linkView = findViewById(R.id.privacymoment_privacy_link);
        PrivacyMomentDialogs.showUserPrivacyLink(linkView, this, isInMultiWindowMode());
    }
}
