/*
 * Stand-in for com.hihonor.android.widget.AlphaIndexerListView (the vendor's vertical letter index
 * beside a list): a vertical LinearLayout of letters A-Z and '#'; touching a letter tells the listener
 * set by HwQuickIndexController.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlphaIndexerListView extends LinearLayout {
    /** Told the letter touched. */
    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }

    private boolean mShowPopup = true;
    private OnLetterSelectedListener mListener;

    public AlphaIndexerListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AlphaIndexerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AlphaIndexerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Lays out the letters A-Z, with '#' last or first. */
    public void buildIndexer(boolean digitLast, boolean portrait) {
        removeAllViews();
        if (!digitLast) {
            addLetter("#");
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            addLetter(String.valueOf(c));
        }
        if (digitLast) {
            addLetter("#");
        }
    }

    private void addLetter(String letter) {
        TextView view = new TextView(getContext());
        view.setText(letter);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
    }

    public void setShowPopup(boolean showPopup) {
        mShowPopup = showPopup;
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getChildCount() == 0) {
            return false;
        }
        int index = (int) (event.getY() * getChildCount() / Math.max(1, getHeight()));
        index = Math.max(0, Math.min(getChildCount() - 1, index));
        if (mListener != null && getChildAt(index) instanceof TextView) {
            mListener.onLetterSelected(((TextView) getChildAt(index)).getText().toString());
        }
        return true;
    }
}
