package com.hihonor.securitycenter.privacymoment;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log2.Logger2;
import app.privacy.InterceptNoticeCancelListener;
import app.privacy.InterceptNoticeConfirmListener;

/**
 * Shown in the privacy moment instead of a screen that the scene blocks (it is enabled only while
 * the scene is on, see PrivacyMomentUtils.setActivityStates). "OK" keeps the scene and closes;
 * "Exit" asks to leave the privacy moment. Leaving the notice in another way closes it.
 */
public class PrivacyMomentInterceptNoticeActivity extends Activity {
    /**
     * Extra naming what was blocked, shown in the notice when given.
     */
    public static final String SENSOR_EXTRA_KEY = "sensor";

    private static final String TAG = "PrivacyMomentInterceptNoticeActivity";

    public ContextWrapper activity;

    /**
     * While true, the notice closes itself when it stops.
     */
    public boolean suppressOnStop;

    /**
     * Set once the user confirmed leaving the privacy moment from this notice.
     */
    public boolean exitConfirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        suppressOnStop = true;
        setContentView(R.layout.privacymoment_intercept_notice);
        String blocked = getIntent() == null ? null : getIntent().getStringExtra(SENSOR_EXTRA_KEY);
        if (blocked != null) {
            HwTextView descriptionView = findViewById(R.id.privacymoment_notice_description);
            descriptionView.setText(getString(R.string.privacymoment_intercept_notice_sensor, blocked));
        }
        HwButton confirmButton = findViewById(R.id.privacymoment_notice_confirm);
        confirmButton.setOnClickListener(new InterceptNoticeConfirmListener(this));
        HwButton exitButton = findViewById(R.id.privacymoment_notice_exit);
        exitButton.setOnClickListener(new InterceptNoticeCancelListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.logInfo(TAG, "onStop suppressOnStop=" + suppressOnStop + " exitConfirmed=" + exitConfirmed);
        if (suppressOnStop || exitConfirmed) {
            finish();
        }
    }

    public void setSuppressed(boolean suppressed) {
        suppressOnStop = suppressed;
    }
}
