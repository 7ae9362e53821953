/*
 * Shows the agreement text on a scrolling page built in code. The title is the agreement title
 * formatted with the overseas optimizer name, and the "from" extra is only logged.
 */
package com.hihonor.systemmanager.mainscreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hihonor.systemmanager.R;

import app.log.HwLog2;

/**
 * Shows the user agreement; opened from the settings ("from" = optimizer_setting) by its action.
 */
public final class UserAgreementActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog2.infoLog("UserAgreementActivity", "onCreate from: " + getIntent().getStringExtra("from"));
        setTitle(getString(R.string.useragreement_title, getString(R.string.optimizer_name_oversea)));
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView content = new TextView(this);
        content.setText(R.string.useragreement_content);
        page.addView(content);
        // A ScrollView takes a single direct child, so the vertical page wraps the text, and long
        // agreement text can scroll.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(page);
        setContentView(scrollView);
    }
}
