/*
 * A list view that keeps an alphabet indexer in step with scrolling and hides its header rows from
 * callers. setOnScrollListener wraps the given listener: on each scroll it hides the indexer on
 * tablets, and elsewhere dims and disables it when every item fits on screen, then forwards the
 * first visible position minus headerCount. setSelection adds headerCount back, so callers count
 * positions from the first row after the headers. headerCount starts at 1 in both constructors.
 */
package com.hihonor.notificationmanager.ui.supernotification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.hihonor.android.widget.AlphaIndexerListView;
import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;

import app.callback.EnvironmentUtil;
import app.feature2.ScreenUtilsKt;

public final class SuperNotificationListView extends ListView {
    public AlphaIndexerListView alphaIndexerListView;
    public int headerCount;
    /**
     * Holds the totalItemCount from the last indexer update, so the indexer's alpha and enabled
     * state are recomputed only when the item count changes.
     */
    public int lastFirstVisibleItem;

    public SuperNotificationListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.headerCount = 1;
        this.lastFirstVisibleItem = 0;
    }

    public SuperNotificationListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.headerCount = 1;
        this.lastFirstVisibleItem = 0;
    }

    public void setAppAlphaIndexListView(AlphaIndexerListView alphaIndexerListView) {
        // On phones this must be set before the first scroll, because the scroll callback calls
        // setAlpha on it directly.
        this.alphaIndexerListView = alphaIndexerListView;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    // Wraps the listener so the alpha indexer follows the list and positions exclude the headers.
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // State changes are forwarded in every case, tablets included.
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(absListView, scrollState);
                }
            }

            @Override
            public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (ScreenUtilsKt.isTablet()) {
                    // On tablets the indexer is hidden and the wrapped listener's onScroll is
                    // never called.
                    EnvironmentUtil.setVisibility(View.GONE, SuperNotificationListView.this.alphaIndexerListView);
                } else {
                    EnvironmentUtil.setVisibility(View.VISIBLE, SuperNotificationListView.this.alphaIndexerListView);
                    if (SuperNotificationListView.this.lastFirstVisibleItem != totalItemCount && visibleItemCount != 0) {
                        boolean enabled = false;
                        // For example, 12 visible of 8 total dims and disables the indexer, while
                        // 12 visible of 40 gives full alpha and enables it.
                        if (visibleItemCount >= totalItemCount) {
                            SuperNotificationListView.this.alphaIndexerListView.setAlpha(SuperNotificationListView.this.getResources().getFloat(R.dimen.magic_disabled_alpha));
                        } else {
                            SuperNotificationListView.this.alphaIndexerListView.setAlpha(1.0f);
                            enabled = true;
                        }
                        SuperNotificationListView.this.alphaIndexerListView.setEnabled(enabled);
                        SuperNotificationListView.this.alphaIndexerListView.setShowPopup(enabled);
                        SuperNotificationListView.this.lastFirstVisibleItem = totalItemCount;
                    }
                    if (onScrollListener != null) {
                        // Headers are subtracted only when the result stays non-negative: with
                        // headerCount 1, position 5 becomes 4 and position 0 stays 0.
                        if (firstVisibleItem - SuperNotificationListView.this.headerCount >= 0) {
                            firstVisibleItem -= SuperNotificationListView.this.headerCount;
                        }
                        onScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }
        });
    }

    @Override
    public void setSelection(int position) {
        // With headerCount 1, setSelection(0) selects row 1, the first row after the header.
        super.setSelection(this.headerCount + position);
    }
}
