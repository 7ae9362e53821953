/*
 * Hosts the power-management screen: a power fragment in power_frame and a consumption-detail
 * fragment in consume_frame, plus the toolbar, blur pattern and scrollbar bindings. onCreate
 * precomputes text and bubble margins. dispatchTouchEvent uses those margins to outline the
 * chart's touch area, and a press on the upper layout outside that area clears the chart
 * selection. initUi attaches the fragments and passes them phone-service flags read from the
 * launch intent. When MagicLite is enabled, initUi is deferred to a message posted on the decor
 * view. Fullscreen and up-button state are set in onCreate and set again on each configuration
 * change.
 */
package com.hihonor.systemmanager.power.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import app.ui.BlurBinder;

import app.context.CommonUtils;

import app.callback.EnvironmentUtil;

import app.feature.DeviceFeatures;

import format.SizeFormatter;
import handler.PowerSaveNotifyHandler;

import app.helper.LogUtil;

import app.layoutdir.LocaleUtils;

import app.log.HwLog2;

import app.notification2.PhoneUtil;

import app.power2.DoNotInterceptListener;

import app.feature2.ScreenUtilsKt;

import app.brain.util.BrainUtils;

import java.text.NumberFormat;

/**
* PowerManagerActivity dealing with events
*/
public final class HwPowerManagerActivity extends FragmentActivity {
    private static final String TAG = "HwPowerManagerActivity";

    private static final int DEFAULT_INDEX = 0;

    /**
     * Becomes true once an initUi pass has seen isFromPhoneService. It is handed to the power
     * fragment as isPhoneServiceHandled.
     */
    private boolean isPhoneServiceTriggered = false;

    /**
     * Refreshed from the intent extra "auto_start" (default false) inside initUi.
     */
    private boolean isFromPhoneService = false;

    private PowerManagerFragment powerManagerFragment = null;

    private ConsumeDetailFragment consumeDetailFragment = null;

    private Context context;

    private HwToolbar toolbar;

    private ActionBar actionBar;

    /**
     * Width of the widest percent label plus spacing, reserved on one horizontal side of the chart
     * touch area.
     */
    private float percentMargin;

    /**
     * Inset from the chart's top edge used when testing touches.
     */
    private float topBubbleMargin;

    public BatteryScrollView scrollView;

    private HnBlurBasePattern blurPattern;

    /**
     * Passed to the consumption fragment as its slideListener.
     */
    private @Nullable DoNotInterceptListener statusHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PhoneUtil.addNotchSupportFlag(this);
        setContentView(R.layout.power_main_frame);
        BlurBinder.update(this);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
            }
        }
        if (context == null) {
            context = getApplicationContext();
        }
        final float barHeight = getResources().getDimension(R.dimen.battery_chart_height);
        // Measures the locale's formatting of 100% at the chart date-text size; it is treated as
        // the widest percent label.
        final float maxTextWidth = CommonUtils.measureTextWidth(CommonUtils.createTextPaint(
                getResources().getDimensionPixelSize(R.dimen.battery_history_chart_dateText_size)),
                NumberFormat.getPercentInstance()
                        .format(100 / 100.0));
        percentMargin = maxTextWidth
                + getResources().getDimension(R.dimen.battery_maigin_text_percent);
        final float bottomSpace = getResources().
                getDimension(R.dimen.battery_history_chart_bottom_padding);
        topBubbleMargin = getResources().
                getDimension(R.dimen.margin_bar_top_bubble);
        Intent intent = getIntent();
        String comefromString = BrainUtils.getStringValueOrDefault(
                intent, "comefrom", null);
        // Only the exact value "powerSaveModeNotification" triggers the notification handler; any
        // other value, including null, is just logged.
        if ("powerSaveModeNotification".equals(comefromString)) {
            PowerSaveNotifyHandler.onEnterFromNotification(context);
        } else {
            HwLog2.infoLog(TAG, "comeFrom:" + comefromString + ", on create but no content match!");
        }
        toolbar = findViewById(R.id.power_main_hwtoolbar);
        scrollView = findViewById(R.id.power_mode_switch_scrollview);
        blurPattern = findViewById(R.id.hn_blur_pattern);
        statusHelper = new DoNotInterceptListener(this);
        EnvironmentUtil.setupToolbar(this, toolbar, R.string.power_management_title);
        actionBar = getActionBar();
        // The deferred path runs initUi as a later main-thread message rather than inside
        // onCreate. If the window or decor view is null, the posted task is dropped and initUi
        // does not run.
        if (DeviceFeatures.isMagicLiteEnabled()) {
            postTaskToRunAfterActivityLaunched(this::initUi);
        } else {
            initUi();
        }
        // The small-screen check runs second, so on a device that is both, fullscreen ends up on
        // only in landscape.
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        if (ScreenUtilsKt.isSmallScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape());
        }
        HwScrollbarView powerSaveScrollbarView = findViewById(R.id.power_scrollbar);
        // Links the scroll view to the blur pattern and scrollbar so they follow its scrolling.
        HnPatternHelper.bindScrollView(scrollView, blurPattern, powerSaveScrollbarView);
        EnvironmentUtil.setNavigationBarColor(this);
        BlurBinder.bind(blurPattern, toolbar);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The page takes back callbacks (the manifest's enableOnBackInvokedCallback, for its dialogs),
        // so the system back reaches onBackPressed only through this one.
        HsmActivity.Companion.registerActivityBackCallback(this, this::onBackPressed);
    }

    /** Posts the task to the decor view so it runs after the activity has been launched. */
    private void postTaskToRunAfterActivityLaunched(Runnable task) {
        HwLog2.infoLog(TAG, "the postTaskToRunAfterActivityLaunched is started.");
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.post(task);
            }
        }
    }

    /**
     * Fragments are created lazily and replaced only when not yet added, so repeated calls reuse
     * the same instances. The consumption fragment is hidden when
     * PhoneUtil.checkCurrentUserOwner(false) returns false.
     */
    private void initUi() {
        HwLog2.infoLog(TAG, "the initUI is started.");
        if (powerManagerFragment == null) {
            powerManagerFragment = new PowerManagerFragment();
        }
        if (consumeDetailFragment == null) {
            consumeDetailFragment = new ConsumeDetailFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (consumeDetailFragment != null) {
            if (!consumeDetailFragment.isAdded()) {
                fragmentTransaction.replace(R.id.consume_frame, consumeDetailFragment);
            }
            if (!PhoneUtil.checkCurrentUserOwner(false)) {
                fragmentTransaction.hide(consumeDetailFragment);
            }
            consumeDetailFragment.slideListener = statusHelper;
        }
        if (powerManagerFragment != null) {
            // These are the flags from before this call reads the intent. On the first call both
            // are false, and they are assigned again after the intent is read.
            powerManagerFragment.isPhoneServiceHandled = isPhoneServiceTriggered;
            powerManagerFragment.isFromPhoneService = isFromPhoneService;
            if (!powerManagerFragment.isAdded()) {
                fragmentTransaction.replace(R.id.power_frame, powerManagerFragment);
            }
        }
        // Allows the commit even if the activity state was already saved, as can happen in the
        // posted path; the change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        if (isFromPhoneService) {
            isPhoneServiceTriggered = true;
        }
        Intent intent = getIntent();
        // Worked trace with auto_start=true on the first call: the fragment first gets
        // handled=false and from=false, then from=true with handled=false, and
        // isPhoneServiceTriggered becomes true for any later call.
        isFromPhoneService = BrainUtils.getBooleanValueOrDefault(intent, "auto_start", false);
        String pkgComeFrom = null;
        // A phone-service launch overrides any pkgComeFrom extra with a fixed package name; here
        // the value is only logged.
        if (isFromPhoneService) {
            pkgComeFrom = "com.hihonor.phoneservice";
        } else {
            pkgComeFrom = BrainUtils.getStringValueOrDefault(
                    intent, "pkgComeFrom", null);
        }
        HwLog2.infoMasked(TAG, LogUtil.newBuilder("mIsFromPhoneService= ")
                .append(isFromPhoneService).append(" pkgComeFrom= ")
                .append(pkgComeFrom).toString());
        if (actionBar != null) {
            // The up arrow is hidden in split mode.
            actionBar.setDisplayHomeAsUpEnabled(!SizeFormatter.isSplitMode(this));
        }
        if (powerManagerFragment != null) {
            powerManagerFragment.isPhoneServiceHandled = isPhoneServiceTriggered;
            powerManagerFragment.isFromPhoneService = isFromPhoneService;
            if (isFromPhoneService) {
                isPhoneServiceTriggered = true;
            }
        }
        HwLog2.infoLog(TAG, "the initUI is end.");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return true;
        }
        final int curX = (int) ev.getX();
        int curY = (int) ev.getY();

        final int top;
        final int bottom;
        final int start;
        final int end;
        boolean isInCurLay = false;
        boolean isInUplay = false;
        final FrameLayout frameLayout = findViewById(R.id.battery_bar_chart_layout);
        if (frameLayout != null) {
            int[] curLayPosition = new int[2];
            frameLayout.getLocationInWindow(curLayPosition);
            // Top is inset by topBubbleMargin, and bottom subtracts it again, so bottom equals the
            // chart's real bottom edge. Example: chart top 400, margin 20 and height 300 give top
            // 420 and bottom 700.
            top = curLayPosition[1] + (int) topBubbleMargin;
            bottom = top + frameLayout.getMeasuredHeight() - (int) topBubbleMargin;
            // The percent-label margin is taken from the start side in RTL and from the end side
            // otherwise. Example with inset 16, percentMargin 60, chart x 0 and width 1000: LTR
            // gives 16..924, RTL gives 76..984.
            if (LocaleUtils.isRtlLayout()) {
                start = (int) (getResources().getDimension(
                        R.dimen.magic_dimens_element_horizontal_small) + percentMargin);
                end = curLayPosition[0] + frameLayout.getMeasuredWidth() - (int) getResources()
                        .getDimension(R.dimen.magic_dimens_element_horizontal_small);
            } else {
                start = (int) (getResources().getDimension(
                        R.dimen.magic_dimens_element_horizontal_small));
                end = (int) (curLayPosition[0] + frameLayout.getMeasuredWidth()
                        - getResources().getDimension(
                        R.dimen.magic_dimens_element_horizontal_small) - percentMargin);
            }
            isInCurLay = curY >= top && curX >= start && curX <= end && curY <= bottom;
        }
        // A missing fragment or view model counts as not loaded. Selection clearing below only
        // happens once loading has finished.
        final boolean loadFinish = consumeDetailFragment != null
                && consumeDetailFragment.viewModel != null
                && consumeDetailFragment.viewModel.hasLoaded;
        // A press on the upper layout outside the chart area clears the chart selection.
        if (loadFinish && ev.getAction() == MotionEvent.ACTION_DOWN) {
            LinearLayout upperLinearLayout = findViewById(R.id.battery_history_upper_layout);
            if (upperLinearLayout != null) {
                int[] upperLayPosition = new int[2];
                upperLinearLayout.getLocationInWindow(upperLayPosition);
                final int upperStart = upperLayPosition[0];
                final int upperTop = upperLayPosition[1];
                final int upperEnd = upperStart + upperLinearLayout.getMeasuredWidth();
                final int upperBottom = upperTop + upperLinearLayout.getMeasuredHeight();
                // The top edge is exclusive here, while the other three edges are inclusive.
                isInUplay = curY > upperTop && curX >= upperStart && curX <= upperEnd
                        && curY <= upperBottom;
            }
            if (!isInCurLay && isInUplay) {
                if (consumeDetailFragment != null && consumeDetailFragment.barChart != null) {
                    consumeDetailFragment.barChart.clearSelection();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BlurBinder.update(this);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!SizeFormatter.isSplitMode(this));
        }
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        if (ScreenUtilsKt.isSmallScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home finishes the activity but still falls through to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
