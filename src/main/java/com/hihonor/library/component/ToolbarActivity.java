/*
 * A base activity that, once the privacy step permits, sets up a toolbar layout with a blur
 * pattern and places the subclass's fragment in a content container under a fixed tag. If
 * permission is refused, the activity finishes instead. Back presses and window focus changes are
 * forwarded to that tagged fragment when it implements the matching listener. onCreate applies the
 * window settings before super.onCreate and registers the activity as its own back callback.
 */
package com.hihonor.library.component;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.window.OnBackInvokedCallback;

import androidx.annotation.RequiresApi;

import app.callback.EnvironmentUtil;
import app.log.HwLog2;
import app.notification2.PhoneUtil;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import hi.SystemUtilsKt;

import app.ui.BlurBinder;
import app.ui.BlurUtils.BlurCallback;

import listener.OnBackPressedListener;
import listener.OnWindowFocusChangedListener;

/**
 * Toolbar Activity 基类
 * 子类只需携带Fragment，必须实现createFragment()，
 * 可按需实现initToolbar、setupActivity
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
public abstract class ToolbarActivity extends ActivityWithPrivacy implements OnBackInvokedCallback {
    private static final String TAG = "ToolbarActivity";
    /**
     * Links the fragment placed in setupActivity to the lookups in onBackInvoked and
     * onWindowFocusChanged.
     */
    private static final String KEY_FRAGMENT_TAG = "toolbar_activity_fragment_tag";
    public HnBlurBasePattern blurPattern;
    public HwToolbar toolbar;

    @Override
    public void onPrivacyResult(boolean isPermit, Bundle bundle) {
        if (isPermit) {
            setupActivity(bundle);
        } else {
            finish();
        }
    }

    public void setupActivity(Bundle bundle) {
        HwLog2.infoLog(TAG, "ToolbarActivity protected open fun onCreated");
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        BlurBinder.bind(this);
        initToolbar();

        // A null fragment means the subclass fills the content itself, so nothing is placed in the
        // container.
        Fragment fragment = createFragment();
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .replace(getContentViewId(), fragment, KEY_FRAGMENT_TAG)
                    .commit();
        } else {
            HwLog2.infoLog(TAG, "subclass may has it own fragment.");
        }
        EnvironmentUtil.setNavigationBarColor(this);
    }

    /**
     * Subclasses may override this, but getContentViewId and the toolbar and blur ids must all
     * exist in the returned layout.
     */
    public int getLayoutId() {
        return R.layout.toolbar_activity_layout;
    }

    /**
     * Style flags for EnvironmentUtil.setupToolbar; 0 is the default.
     */
    public int getToolbarStyle() {
        return 0;
    }

    public int getContentViewId() {
        return R.id.toolbar_activity_content;
    }

    public abstract Fragment createFragment();

    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar_activity_hwtoolbar);
        blurPattern = findViewById(R.id.hn_blur_pattern);
        EnvironmentUtil.setupToolbar(ToolbarActivity.this, toolbar, getToolbarStyle());
        HnBlurBasePattern pattern = blurPattern;
        HwToolbar toolbar = this.toolbar;
        // The blur callback is skipped when the layout has no blur pattern or no toolbar.
        if (pattern == null || toolbar == null) {
            return;
        }
        // The callback receives the toolbar together with the background it has at this moment.
        Drawable targetDrawable = toolbar.getBackground();
        pattern.setBlurCallBack(new BlurCallback(toolbar, targetDrawable));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackInvoked() {
        Fragment customFragment = getFragmentManager().findFragmentByTag(KEY_FRAGMENT_TAG);
        if (customFragment instanceof OnBackPressedListener) {
            ((OnBackPressedListener) customFragment).onBackPressed(this);
        }
        // Unlike the search activity, this always calls the default back handling after notifying
        // the fragment.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        HwLog2.infoLog(TAG, "ToolbarActivity override fun onCreate");
        // Orientation, notch and cutout settings are applied before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        PhoneUtil.addNotchSupportFlag(this);
        SystemUtilsKt.setCutoutAlwaysMode(this);
        super.onCreate(bundle);
        HsmActivity.Companion.registerActivityBackCallback(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HsmActivity.Companion.unregisterActivityBackCallback(this, this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment customFragment = getFragmentManager().findFragmentByTag(KEY_FRAGMENT_TAG);
        if (customFragment instanceof OnWindowFocusChangedListener) {
            ((OnWindowFocusChangedListener) customFragment).onWindowFocusChanged(hasFocus);
        }
    }
}
