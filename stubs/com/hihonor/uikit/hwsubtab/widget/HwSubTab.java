/*
 * Stand-in for com.hihonor.uikit.hwsubtab.widget.HwSubTab (one tab of the uikit's sub-tab row): its
 * label view, id, position and listener.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.view.Gravity;
import android.widget.TextView;

public class HwSubTab {
    /** Told when the tab is selected. */
    public interface HwSubTabListener {
        void onSubTabSelected(HwSubTab subTab);
    }

    final TextView mView;
    int mPosition = -1;
    HwSubTabListener mListener;

    HwSubTab(HwSubTabWidget widget, CharSequence text) {
        mView = new TextView(widget.getContext());
        mView.setText(text);
        mView.setGravity(Gravity.CENTER);
        mView.setOnClickListener(v -> widget.selectSubTab(this));
    }

    public void setSubTabId(int id) {
        mView.setId(id);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setSubTabListener(HwSubTabListener listener) {
        mListener = listener;
    }

    public CharSequence getText() {
        return mView.getText();
    }
}
