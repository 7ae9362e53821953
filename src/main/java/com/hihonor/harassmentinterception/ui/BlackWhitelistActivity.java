/*
 * Shows either the blacklist or the whitelist screen in one activity, chosen by the integer extra
 * "is_blacklist_entrance". A value of 0, or no extra, gives the blacklist fragment and 1 gives the
 * whitelist fragment. Any other value leaves the content frame empty. onCreate sets the toolbar as
 * the action bar and commits the chosen fragment with "isFromLocal" set to true. It then wires a
 * blur pattern whose callback receives the toolbar's original background.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import app.utils.CommonHelper;
import app.utils.HarassmentUtil;

import app.log2.Logger2;
public class BlackWhitelistActivity extends HsmActivity {
    public BlockListFragment blacklistFragment;
    public int entranceType = 0;
    public HwToolbar toolbar;
    public WhitelistFragment whitelistFragment;

    /**
     * Returns the toolbar assigned in onCreate; it is null until onCreate has run.
     */
    public static HwToolbar getToolbar(BlackWhitelistActivity activity) {
        return activity.toolbar;
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HarassmentUtil.setSystemStatusBar(this);
        CommonHelper.applySystemUiVisibility(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.blackwhite_fragment_activity);
        CommonHelper.applySystemUiVisibility(this);
        ViewGroup container = (ViewGroup) findViewById(R.id.contentFrame);
        this.toolbar = (HwToolbar) findViewById(R.id.hw_toolbar);
        setActionBar(this.toolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBarEx.setSplitBackgroundDrawable(this.toolbar, new ColorDrawable(0));
        ActionBarEx.setDropdownBlurEnabled(this.toolbar, true);
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        Intent intent = getIntent();
        // A missing intent or extra keeps entranceType at 0, which selects the blacklist.
        if (intent != null) {
            this.entranceType = intent.getIntExtra("is_blacklist_entrance", 0);
        }
        // One Bundle is given to whichever fragment gets created.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLocal", true);
        switch (this.entranceType) {
            case 0:
                // The fragment fields are null on a new instance, so setting the title, creating
                // the fragment and committing happen once per instance. If a fragment is already
                // set, nothing is replaced and the transaction is never committed.
                if (this.blacklistFragment == null) {
                    setTitle(R.string.harassmentInterceptionBlockedruleBlacklistTitle);
                    getActionBar().setTitle(R.string.harassmentInterceptionBlockedruleBlacklistTitle);
                    this.blacklistFragment = new BlockListFragment();
                    this.blacklistFragment.setArguments(bundle);
                    trans.replace(R.id.contentFrame, this.blacklistFragment);
                    trans.commit();
                    break;
                }
                break;
            case 1:
                if (this.whitelistFragment == null) {
                    setTitle(R.string.harassmentInterceptionWhitelistTitle);
                    getActionBar().setTitle(R.string.harassmentInterceptionWhitelistTitle);
                    this.whitelistFragment = new WhitelistFragment();
                    this.whitelistFragment.setArguments(bundle);
                    trans.replace(R.id.contentFrame, this.whitelistFragment);
                    trans.commit();
                    break;
                }
                break;
            // For example, an extra of 2 creates no fragment and leaves the title unchanged; only
            // the warning is logged.
            default:
                Logger2.warn("BlockTrustListActivity", "initFragments: No need to init.");
                break;
        }
        HarassmentUtil.setSystemStatusBar(this);
        // The background is read before the blur callback is attached, so the callback gets the
        // drawable the toolbar had from the layout.
        Drawable toolbarBackground = this.toolbar.getBackground();
        HnBlurBasePattern hnBlurBasePattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_base);
        hnBlurBasePattern.setTopOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
        hnBlurBasePattern.setBottomOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg)));
        hnBlurBasePattern.setBlurCallBack(new BlackWhitelistBlurCallBack(this, toolbarBackground));
    }
}
