/*
 * Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubblePop (the uikit's pop-up bubble with a message
 * that points at an anchor view). The bubble is this view, shown in a PopupWindow below the anchor,
 * or at an anchor location on screen when one is given.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HnBubblePop extends FrameLayout {
    /** Told when the bubble is dismissed. */
    public interface OnBubbleDismissListener {
        void onDismissed();
    }

    /** Told when the bubble is shown. */
    public interface OnBubbleShowListener {
        void onShown();
    }

    private PopupWindow mWindow;
    private View mAnchor;
    private int mAnchorX = -1;
    private int mAnchorY = -1;
    private TextView mMessageView;
    private OnBubbleDismissListener mDismissListener;
    private OnBubbleShowListener mShowListener;
    private HnBubbleStyle.ArrowDirection mArrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;

    public HnBubblePop(Context context) {
        super(context);
    }

    /**
     * This stub ignores the style argument, so the bubble keeps a plain FrameLayout look.
     */
    public HnBubblePop(Context context, int style) {
        super(context);
    }

    public HnBubblePop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubblePop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopupWindow getBubbleWindow() {
        if (mWindow == null) {
            mWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setOnDismissListener(() -> {
                if (mDismissListener != null) {
                    mDismissListener.onDismissed();
                }
            });
        }
        return mWindow;
    }

    public void setOutsideTouchable(boolean touchable) {
        getBubbleWindow().setOutsideTouchable(touchable);
    }

    public void setBubbleFocusable(boolean focusable) {
        getBubbleWindow().setFocusable(focusable);
    }

    public void setBubbleTouchable(boolean touchable) {
        getBubbleWindow().setTouchable(touchable);
    }

    /** A stock PopupWindow has no background blur: the switch is only kept. */
    public void setWindowBlurEnable(boolean enable) {
    }

    public void setShadowLevel(int level) {
        getBubbleWindow().setElevation(level);
    }

    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        mDismissListener = listener;
    }

    public void setOnBubbleShowListener(OnBubbleShowListener listener) {
        mShowListener = listener;
    }

    public HnBubblePop setAnchorView(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HnBubblePop setAnchorLocation(int x, int y) {
        mAnchorX = x;
        mAnchorY = y;
        return this;
    }

    public HnBubblePop setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        mArrowDirection = direction;
        return this;
    }

    /**
     * In this stub, this setter and the next two ignore their argument and only return the bubble
     * for chaining, so arrow space, RTL mirroring and edge space do not change where the window is
     * placed.
     */
    public HnBubblePop setArrowPointSpace(int space) {
        return this;
    }

    public HnBubblePop setSupportRTL(boolean support) {
        return this;
    }

    public HnBubblePop setBubbleEdgeSpace(int space) {
        return this;
    }

    public void setMessage(String message) {
        if (mMessageView == null) {
            mMessageView = new TextView(getContext());
            addView(mMessageView);
        }
        mMessageView.setText(message);
    }

    public boolean isShowing() {
        return mWindow != null && mWindow.isShowing();
    }

    /**
     * This is a fixed false because this stub shows and dismisses the window with no animation of
     * its own.
     */
    public boolean isShowAnim() {
        return false;
    }

    public void show() {
        showAsDropDown();
    }

    public void showAsDropDown() {
        if (mAnchor == null || isShowing()) {
            return;
        }
        PopupWindow window = getBubbleWindow();
        if (mAnchorX >= 0 && mAnchorY >= 0) {
            int y = mArrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM ? mAnchorY - getMeasuredHeight() : mAnchorY;
            window.showAtLocation(mAnchor, Gravity.NO_GRAVITY, mAnchorX, y);
        } else {
            window.showAsDropDown(mAnchor);
        }
        if (mShowListener != null) {
            mShowListener.onShown();
        }
    }

    public void updateBubbleAsDropDown() {
        if (isShowing() && mAnchorX >= 0 && mAnchorY >= 0) {
            mWindow.update(mAnchorX, mAnchorY, -1, -1);
        }
    }

    public void dismiss() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }
}
