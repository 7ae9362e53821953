package com.hihonor.systemmanager.useragreement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;

import app.helper.AuthorizeManager;
import app.log.HwLog2;

/**
 * The privacy gate. ActivityWithPrivacy starts it for result (273): agreeing stores the policy
 * status and answers RESULT_OK, declining answers RESULT_CANCELED. Screens that start it plainly
 * name themselves in "privacy_target_activity", or give their number in "from" (3 blocking, 4 virus
 * scan), and are opened again after agreement.
 */
public final class UserPrivacyActivity extends Activity {
    private static final String TAG = "UserPrivacyActivity";
    /**
     * The setting that AuthorizeManager.getPolicyStatus reads.
     */
    private static final String POLICY_STATUS = "hsm.policy.status";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog2.infoLog(TAG, "onCreate from: " + getIntent().getIntExtra("from", -1));
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.hw_systemmanager_privacy);
        title.setTextSize(20.0f);
        page.addView(title);
        TextView policyLink = new TextView(this);
        policyLink.setText(R.string.hw_privacy_new);
        policyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.hihonor.systemmanager.mainscreen.HsmPrivacyPolicyActivity.Action");
                intent.setPackage(getPackageName());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    HwLog2.errorLog(TAG, "privacy policy activity not found");
                }
            }
        });
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(policyLink);
        page.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LinearLayout buttons = new LinearLayout(this);
        Button negative = new Button(this);
        negative.setId(R.id.hsm_privacystatement_negative_button);
        negative.setText(R.string.hsm_privacystatement_negative_button);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDisagree();
            }
        });
        Button positive = new Button(this);
        positive.setId(R.id.hsm_privacystatement_positive_button);
        positive.setText(R.string.hsm_privacystatement_positive_button);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAgree();
            }
        });
        buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        page.addView(buttons);
        setContentView(page);
    }

    public void onAgree() {
        HwLog2.infoLog(TAG, "user agreed");
        AuthorizeManager.getInstance().setAuthorize(POLICY_STATUS);
        AuthorizeManager.recordPolicyStateChangeDate();
        setResult(RESULT_OK);
        String target = getIntent().getStringExtra("privacy_target_activity");
        int from = getIntent().getIntExtra("from", -1);
        if (target == null && (from == 3 || from == 4)) {
            target = from == 3 ? "com.hihonor.harassmentinterception.ui.InterceptionActivity"
                    : "com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity";
        }
        if (target != null) {
            try {
                startActivity(new Intent().setClassName(this, target));
            } catch (ActivityNotFoundException e) {
                HwLog2.errorLog(TAG, "target activity not found");
            }
        }
        finish();
    }

    public void onDisagree() {
        HwLog2.infoLog(TAG, "user disagreed");
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        onDisagree();
    }
}
