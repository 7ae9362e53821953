/*
 * Stand-in for com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget (the uikit's row of sub tabs): a
 * horizontal LinearLayout of tab labels; one is selected at a time and its listener is told.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> mTabs = new ArrayList<>();
    private HwSubTab mSelected;

    public HwSubTabWidget(Context context) {
        super(context);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The detector of keyboard shortcuts between tabs; subclasses supply their own. */
    public HwKeyEventDetector createKeyEventDetector() {
        return new HwKeyEventDetector(getContext());
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    public void addSubTab(HwSubTab tab, boolean setSelected) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (setSelected || mSelected == null) {
            selectSubTab(tab);
        }
    }

    public int getSubTabCount() {
        return mTabs.size();
    }

    public int getSelectedSubTabPostion() {
        return mSelected == null ? -1 : mSelected.mPosition;
    }

    public void setSubTabSelected(int position) {
        if (position >= 0 && position < mTabs.size()) {
            selectSubTab(mTabs.get(position));
        }
    }

    void selectSubTab(HwSubTab tab) {
        if (mSelected == tab) {
            return;
        }
        if (mSelected != null) {
            mSelected.mView.setSelected(false);
        }
        mSelected = tab;
        tab.mView.setSelected(true);
        if (tab.mListener != null) {
            tab.mListener.onSubTabSelected(tab);
        }
    }
}
