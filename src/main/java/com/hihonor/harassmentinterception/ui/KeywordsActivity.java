/*
 * Hosts the keyword list screen with its own toolbar as the action bar and a blur pattern over it.
 * KeywordsFragment is added only on first creation, so keywordsFragment stays null after the
 * activity is recreated from saved state. The same card-colour drawable serves as the pattern's
 * top background and is passed to the blur callback.
 */
package com.hihonor.harassmentinterception.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import app.utils.HarassmentUtil;

/**
 * The message keyword block list screen (from the rule settings); it hosts KeywordsFragment.
 */
public class KeywordsActivity extends HsmActivity {
    public HwToolbar toolbar;
    public KeywordsFragment keywordsFragment;

    @Override
    public boolean isSupportScreenUnspecified() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blackwhite_fragment_activity);
        toolbar = findViewById(R.id.hw_toolbar);
        // After this, getActionBar returns the toolbar, which the title and up button calls below
        // depend on.
        setActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(R.string.expands_harassment_keywords_setting_des_2);
        }
        setTitle(R.string.expands_harassment_keywords_setting_des_2);
        // ColorDrawable(0) is fully transparent, so the split bar shows no colour of its own.
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(0));
        if (savedInstanceState == null) {
            keywordsFragment = new KeywordsFragment();
            getFragmentManager().beginTransaction().replace(R.id.contentFrame, keywordsFragment).commit();
        }
        HnBlurBasePattern pattern = findViewById(R.id.hn_blur_base);
        // The same instance goes to the pattern and to KeywordsBlurCallBack.
        ColorDrawable background = new ColorDrawable(getColor(R.color.magic_color_bg_cardview));
        pattern.setTopOriginalBackground(background);
        pattern.setBlurCallBack(new KeywordsBlurCallBack(this, toolbar, background));
        HarassmentUtil.setSystemStatusBar(this);
    }
}
