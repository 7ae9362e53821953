/*
 * Stand-in for com.hihonor.android.widget.ErrorTipTextLayout (the vendor's input layout with an error
 * line below the field): a LinearLayout that shows the error text under its children, or hides it
 * when the error is null.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorTipTextLayout extends LinearLayout {
    private TextView mErrorView;

    public ErrorTipTextLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setError(CharSequence error) {
        if (mErrorView == null) {
            if (error == null) {
                return;
            }
            mErrorView = new TextView(getContext());
            addView(mErrorView);
        }
        mErrorView.setText(error);
        mErrorView.setVisibility(error == null ? View.GONE : View.VISIBLE);
    }
}
