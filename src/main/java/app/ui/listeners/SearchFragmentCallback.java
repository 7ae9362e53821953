/*
 * Turns a data-change notice from the search loader into message 0 on the search fragment's
 * handler.
 */
package app.ui.listeners;

import app.search.SearchDataLoader;

import com.hihonor.securitycenter.permission.ui.activity.fragment.ApplicationSearchFragment;

public final class SearchFragmentCallback implements SearchDataLoader.Callback {

    private final ApplicationSearchFragment searchFragment;

    public SearchFragmentCallback(ApplicationSearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onDataChanged() {
        // The fragment's handler processes message 0 on its own looper, not on the caller's
        // thread.
        searchFragment.handler.sendEmptyMessage(0);
    }
}
