/*
 * Shows a verification screen for an app name taken from its launch intent and reports the outcome
 * to its caller through the activity result. onCreate marks the window, presets result 2, builds
 * the argument bundle and applies the theme and layout. It then hands the bundle to a
 * VerifyRandomPasswordFragment placed in confirm_fragment_layout and asks the base class to pad
 * that layout by the display's side regions. Back presses and configuration changes end it through
 * finishWithResult with 2, and getResources holds the font scale at 1 for the whole activity.
 */
package com.hihonor.securitycenter.permission.ui.activity.smsauth;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.log2.Logger2;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.securitycenter.permission.ui.activity.fragment.VerifyRandomPasswordFragment;
import com.hihonor.systemmanager.R;

public class PermissionVerificationActivity extends RingBaseActivity {

    /**
     * Set once displayVerifyConfirm creates the fragment; onKeyDown uses its presence to tell
     * whether the verification screen was ever shown.
     */
    public VerifyRandomPasswordFragment mVerifyFragment;
    public FragmentManager mFragmentManager;
    public Bundle mArgsBundle;

    @Override
    public final Resources getResources() {
        Resources res = super.getResources();
        if (res == null) {
            return res;
        }
        float fontScale = res.getConfiguration().fontScale;
        // The pair of comparisons is true for any scale other than exactly 1, so a user font scale
        // of 1.3 is rewritten to 1 and the layout ignores the system font size; each later
        // getResources call checks again.
        if (fontScale > 1.0f || fontScale < 1.0f) {
            Logger2.logInfo("PermissionVerificationActivity", "getResources: Set font to default.");
            Configuration config = res.getConfiguration();
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.logInfo("PermissionVerificationActivity", "onConfigurationChanged:");
        // Any configuration change, such as rotation, ends the screen with result 2 instead of
        // rebuilding it.
        finishWithResult(2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            new WindowManagerEx.LayoutParamsEx(params).addPrivateFlags(524288);
        }
        // Preset so that a finish path with no explicit result, including the null-intent exit
        // below, still returns 2 to the caller.
        setResult(2);
        Window secureWindow = getWindow();
        if (secureWindow != null) {
            int color = getResources().getColor(android.R.color.transparent,getTheme());
            secureWindow.setStatusBarColor(color);
            // Only landscape also goes full screen; FLAG_SECURE is then set in either orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                secureWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            secureWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // 参数由请求鉴权的页面传递，包含应用名称
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String appName = intent.getStringExtra("app_name");
        // The app name is null if the extra is absent, and pwd_type is fixed at 0 for every
        // launch.
        mArgsBundle = new Bundle();
        mArgsBundle.putString("application_name", appName);
        mArgsBundle.putInt("pwd_type", 0);

        mFragmentManager = getSupportFragmentManager();
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置定制主题
        int id = getResources().getIdentifier(
                "androidhnext:style/Theme.Magic", null, null);
        // The theme is looked up by name at run time; it and the no-title feature must be applied
        // before setContentView inflates the layout.
        setTheme(id);
        setContentView(R.layout.permission_verification_base);

        displayVerifyConfirm(mArgsBundle);
        View root = findViewById(R.id.confirm_fragment_layout);
        // From here on, the fragment container is padded whenever the decor view receives insets.
        listenWindowInsets(root);
    }

    /**
     * 展示验证页面，无法展示时结束该Activity.
     *
     * @param args 传给验证页面的参数
     * @return 验证页面是否已展示
     */
    private boolean displayVerifyConfirm(Bundle args) {
        boolean result = false;

        // 窗口全透明
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 0.0f;
            window.setAttributes(params);

            mVerifyFragment = new VerifyRandomPasswordFragment();
            // onCreate always passes the bundle it just built, so from there a false result comes
            // only from a missing window.
            if (args != null) {
                mVerifyFragment.setArguments(args);
                FragmentTransaction fragmentTransaction =
                        mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.confirm_fragment_layout,
                        mVerifyFragment);
                // commit schedules the transaction, so the fragment attaches after this method
                // returns.
                fragmentTransaction.commit();
                result = true;
            }
            if (!result) {
                finish();
            }
        } else {
            finish();
        }
        return result;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 确认是否展示过鉴权认证界面
            if (mVerifyFragment != null) {
                // Back closes with result 2 only once the fragment exists; before that the default
                // key handling applies.
                finishWithResult(2);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * 使用结果码finish Activity的统一入口.
     *
     * @param resultCode 结果码
     */
    public final void finishWithResult(int resultCode) {
        // setResult must come before finish so the caller's onActivityResult receives this code.
        setResult(resultCode);
        finish();
    }
}
