/*
 * Stand-in for com.hihonor.android.widget.SubTabWidget (the vendor's row of sub tabs under the action
 * bar): a horizontal LinearLayout of tab labels; one is selected at a time and its listener is told.
 */
package com.hihonor.android.widget;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SubTabWidget extends LinearLayout {
    /** Told when a tab is selected, reselected or left. */
    public interface SubTabListener {
        void onSubTabSelected(SubTab subTab, FragmentTransaction fragmentTransaction);

        default void onSubTabUnselected(SubTab subTab, FragmentTransaction fragmentTransaction) {
        }

        default void onSubTabReselected(SubTab subTab, FragmentTransaction fragmentTransaction) {
        }
    }

    /** One tab: its label, id, position and listener. */
    public class SubTab {
        private final TextView mView;
        private int mPosition = -1;
        private SubTabListener mListener;

        SubTab(CharSequence text) {
            mView = new TextView(getContext());
            mView.setText(text);
            mView.setGravity(Gravity.CENTER);
            mView.setOnClickListener(v -> selectSubTab(this));
        }

        public void setSubTabId(int id) {
            mView.setId(id);
        }

        public int getPosition() {
            return mPosition;
        }

        public void setSubTabListener(SubTabListener listener) {
            mListener = listener;
        }

        public CharSequence getText() {
            return mView.getText();
        }

        public void setText(CharSequence text) {
            mView.setText(text);
        }
    }

    private final List<SubTab> mTabs = new ArrayList<>();
    private SubTab mSelected;

    public SubTabWidget(Context context) {
        super(context);
    }

    public SubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SubTab newSubTab(CharSequence text) {
        return new SubTab(text);
    }

    public void addSubTab(SubTab tab, boolean setSelected) {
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

    public SubTab getSubTabAt(int position) {
        return position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    public int getSelectedSubTabPostion() {
        return mSelected == null ? -1 : mSelected.mPosition;
    }

    public void setSubTabSelected(int position) {
        SubTab tab = getSubTabAt(position);
        if (tab != null) {
            selectSubTab(tab);
        }
    }

    public void selectSubTab(SubTab tab) {
        FragmentTransaction transaction = getContext() instanceof Activity
                ? ((Activity) getContext()).getFragmentManager().beginTransaction() : null;
        if (mSelected == tab) {
            if (tab.mListener != null) {
                tab.mListener.onSubTabReselected(tab, transaction);
            }
        } else {
            SubTab old = mSelected;
            mSelected = tab;
            if (old != null) {
                old.mView.setSelected(false);
                if (old.mListener != null) {
                    old.mListener.onSubTabUnselected(old, transaction);
                }
            }
            tab.mView.setSelected(true);
            if (tab.mListener != null) {
                tab.mListener.onSubTabSelected(tab, transaction);
            }
        }
        if (transaction != null && !transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
        }
    }
}
