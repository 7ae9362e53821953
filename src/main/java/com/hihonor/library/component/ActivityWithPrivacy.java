/*
 * Base activity that keeps its page behind the user-privacy agreement. onCreate either posts
 * message 1 to privacyHandler or reports acceptance at once through onPrivacyResult. When the
 * message arrives, onMessage launches the agreement activity for result with request code 273, and
 * onActivityResult turns that result into a later onPrivacyResult call. Subclasses build their
 * page in onPrivacyResult. The class also sets the fullscreen flag from the tablet and
 * small-screen layout checks and paints the window background.
 */
package com.hihonor.library.component;

import app.helper.AuthorizeManager;
import app.helper.SystemHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.hihonor.systemmanager.R;

import app.feature2.ScreenUtilsKt;

import app.callback.EnvironmentUtil;

import app.ui3.GenericHandler;

import app.log.HwLog2;

import app.context2.SystemUtils;

import app.helper.LogBuilder;

public abstract class ActivityWithPrivacy extends Activity implements GenericHandler.MessageCallback {
    /**
     * Created in onCreate and null before it. It carries message 1 from onCreate to onMessage, and
     * onDestroy removes that message.
     */
    public GenericHandler privacyHandler;
    // Set when onCreate hands the page its accepted state: a screen made again while the agreement
    // showed already has its page, so the agreement's later result doesn't build it twice.
    private boolean acceptedAtCreate;

    @Override
    public final void onMessage(Message msg) {
        // Message 1 is the only one acted on. It opens the agreement screen by explicit component
        // name, with request code 273, which onActivityResult matches.
        if (1 == msg.what) {
            Intent policyInt = new Intent().setComponent(new ComponentName(this, "com.hihonor.systemmanager.useragreement.UserPrivacyActivity"));
            startActivityForResult(policyInt, 273);
            return;
        }
        HwLog2.debugLog("ActivityWithPrivacy", "Message is other");
    }

    /**
     * True only when SystemHelper.isNotOptb156() returns false and the stored policy status is not
     * yet accepted. If either check fails, the agreement is skipped.
     */
    public boolean shouldShowPrivacy() {
        return !SystemHelper.isNotOptb156() && !AuthorizeManager.getInstance().getPolicyStatus();
    }

    /**
     * Called with agreed true and the saved state when no agreement is needed. Otherwise it is
     * called with a null bundle once the agreement screen returns.
     */
    public abstract void onPrivacyResult(boolean agreed, Bundle bundle);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 273) {
            LogBuilder.appendLogInt("activity result code: ", resultCode, new StringBuilder(), "ActivityWithPrivacy");
            // Any other result code leaves onPrivacyResult uncalled.
            if (resultCode == RESULT_OK) {
                if (!acceptedAtCreate) {
                    onPrivacyResult(true, null);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel reports false even when acceptedAtCreate is set.
                onPrivacyResult(false, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the application context here, not from newConfig.
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        if (ScreenUtilsKt.isSmallScreen()) {
            Context context = SystemUtils.appContext;
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape(context));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.privacyHandler = new GenericHandler(this);
        HwLog2.infoLog("ActivityWithPrivacy", "onCreate savedInstanceState= " + savedInstanceState);
        // A non-null savedInstanceState means the activity is being recreated, so the agreement is
        // not shown again and the page gets the saved state directly.
        if (shouldShowPrivacy() && savedInstanceState == null) {
            HwLog2.infoLog("ActivityWithPrivacy", "should show policy dialog!");
            try {
                Handler handler = this.privacyHandler;
                if (handler != null) {
                    // The message is delayed by 50 ms and goes through the handler, so the
                    // agreement activity starts from onMessage after onCreate has returned.
                    handler.sendEmptyMessageDelayed(1, 50);
                }
            } catch (ActivityNotFoundException e) {
                HwLog2.errorLog("ActivityWithPrivacy", "policy activity not found!");
                onPrivacyResult(false, null);
            }
        } else {
            acceptedAtCreate = true;
            onPrivacyResult(true, savedInstanceState);
        }
        // Tablet forces the flag off, then small screen sets it from landscape. When both hold,
        // the small-screen value wins because it is applied last.
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        if (ScreenUtilsKt.isSmallScreen()) {
            Context context = SystemUtils.appContext;
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape(context));
        }
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Handler handler = this.privacyHandler;
        if (handler != null) {
            // Drops a message 1 that is still pending, so a screen closed within the 50 ms delay
            // does not start the agreement.
            handler.removeMessages(1);
        }
    }
}
