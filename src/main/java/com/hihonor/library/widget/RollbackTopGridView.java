/*
 * Grid view that registers a receiver for the status bar click broadcast on attach or when
 * scroll-to-top is enabled, and unregisters it on detach or when disabled. A rollback detector is
 * started on attach, stopped on detach, and receives every touch event in between. The enable flag
 * comes from a styled attribute that defaults to true. receiverRegistered keeps register and
 * unregister calls paired.
 */
package com.hihonor.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.HwGridView;
import com.hihonor.uikit.hwrecyclerview.widget.HwRollbackRuleDetectorProxy;

import app.hideicon.CallbackRouter;

import app.res.PackageHelper;

/**
 * Grid view that listens for status bar clicks to scroll back to the top.
 */
public final class RollbackTopGridView extends HwGridView {
    public static final int DEFAULT_VALUE = 0;

    public boolean scrollTopEnable;

    public final HwRollbackRuleDetectorProxy rollbackDetector;

    public boolean unusedFlag;

    /**
     * Guards the paired calls: it prevents double registration, and unregisterReceiver, which
     * throws for a receiver that is not registered, runs only while this is set.
     */
    public boolean receiverRegistered;

    /**
     * One instance per view, so the receiver that was registered is the same one later
     * unregistered.
     */
    public final RollbackTopGridView$scrollToTopReceiver$1 scrollToTopReceiver =
        new RollbackTopGridView$scrollToTopReceiver$1(this);

    public RollbackTopGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollbackTopGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray =
            context.obtainStyledAttributes(attrs, PackageHelper.ScrollTopAttrs, defStyle, 0);
        try {
            scrollTopEnable = typedArray.getBoolean(0, true);
        } finally {
            typedArray.recycle();
        }

        // The router, built from 1 and this grid, is handed to the detector.
        CallbackRouter scrollOffsetCallback = new CallbackRouter(1, this);
        rollbackDetector = new HwRollbackRuleDetectorProxy(scrollOffsetCallback);
    }

    // 当前的纵向滚动偏移
    public static int getScrollOffset(RollbackTopGridView gridView) {
        // Static accessor for the protected computeVerticalScrollOffset.
        return gridView.computeVerticalScrollOffset();
    }

    public final void registerStatusBarReceiver() {
        if (scrollTopEnable && !receiverRegistered) {
            IntentFilter filter = new IntentFilter("com.hihonor.intent.action.CLICK_STATUSBAR");
            Context context = getContext();
            if (context != null) {
                // Broadcasts are delivered only from senders holding the named permission;
                // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver.
                context.registerReceiver(scrollToTopReceiver, filter,
                    "hihonor.permission.CLICK_STATUSBAR_BROADCAST", null,
                    Context.RECEIVER_EXPORTED);
            }
            receiverRegistered = true;
        }
    }

    public final boolean getScrollTopEnable() {
        return scrollTopEnable;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerStatusBarReceiver();
        rollbackDetector.start(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            Context context = getContext();
            if (context != null) {
                context.unregisterReceiver(scrollToTopReceiver);
            }
            receiverRegistered = false;
        }
        rollbackDetector.stop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event before the grid handles it; the grid's own result is
        // returned unchanged.
        rollbackDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public final void setScrollTopEnable(boolean scrollTopEnable) {
        // An unchanged value returns early, so repeated calls neither register nor unregister
        // again.
        if (scrollTopEnable == this.scrollTopEnable) {
            return;
        }
        this.scrollTopEnable = scrollTopEnable;
        if (scrollTopEnable) {
            registerStatusBarReceiver();
        } else if (receiverRegistered) {
            Context context = getContext();
            if (context != null) {
                context.unregisterReceiver(scrollToTopReceiver);
            }
            receiverRegistered = false;
        }
    }
}
