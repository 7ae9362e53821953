/*
 * Shows the host's scroll indicator only once the list has scrolled past its first row.
 */
package app.cynerix;

import android.view.View;
import android.widget.AbsListView;

public final class ScrollVisibilityListener implements AbsListView.OnScrollListener {
    public final BubbleSwitchPresenter host;

    public ScrollVisibilityListener(BubbleSwitchPresenter host) {
        this.host = host;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A firstVisibleItem of 0 hides it, and 1 or more shows it.
        this.host.scrollIndicator.setVisibility(firstVisibleItem < 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
