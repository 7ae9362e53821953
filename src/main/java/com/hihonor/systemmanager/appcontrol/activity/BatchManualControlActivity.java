/*
 * Shows a batch manual control list and swaps in a search fragment while the user types a query.
 * createContentFragment builds one BatchManuControlFragment and stores it in both rootFragment and
 * batchManualFragment. onCreate builds the SearchViewFragment and keeps it in targetFragment. The
 * query callbacks switch between the two: blank text returns to rootFragment, and any other text
 * shows targetFragment and passes the text on to it. Back, from the system or the toolbar home
 * button, compares the stored fragments and then either restores the title and root list or leaves
 * it to the base class.
 */
package com.hihonor.systemmanager.appcontrol.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.hihonor.library.component.SearchToolbarActivity;
import com.hihonor.systemmanager.R;

import appcontrol.BatchManuControlFragment;

import app.helper.SystemHelper;

import app.log.HwLog2;

import search.InputMethodUtils;

import app.cyvemex.search.SearchViewFragment;

public final class BatchManualControlActivity extends SearchToolbarActivity implements SearchView.OnQueryTextListener {
    /**
     * Same instance as rootFragment, set in createContentFragment; onBackInvoked does nothing
     * while this is still null.
     */
    public BatchManuControlFragment batchManualFragment;
    /**
     * Search fragment made in onCreate; it loads its data when the search bar appears and gets
     * every non-blank query.
     */
    public SearchViewFragment targetFragment;
    /**
     * Fragment shown again when the query turns blank or when back is handled here instead of
     * closing.
     */
    public BatchManuControlFragment rootFragment;

    @Override
    public final Fragment createContentFragment() {
        BatchManuControlFragment manuControlFragment = new BatchManuControlFragment();
        this.rootFragment = manuControlFragment;
        this.batchManualFragment = manuControlFragment;
        return manuControlFragment;
    }

    @Override
    public final void animateSearchBelowActionBar(View view, boolean showWithSearch) {
        // The base animation runs first; data is loaded only when the bar is being shown, not when
        // it hides.
        super.animateSearchBelowActionBar(view, showWithSearch);
        if (showWithSearch) {
            SearchViewFragment searchViewFragment = this.targetFragment;
            if (searchViewFragment != null) {
                searchViewFragment.loadData();
            }
        }
    }

    @Override
    public final void onBackInvoked() {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag,
                    "BatchManualControlActivity:batchManualFragment =  " + this.batchManualFragment);
        }
        if (this.batchManualFragment == null) {
            return;
        }
        // The Object cast lets two differently typed fields be compared by identity; when they
        // match, back returns to the root list with the original title instead of finishing.
        if ((Object) this.batchManualFragment == this.targetFragment) {
            setToolbarTitle(R.string.startup_batch_manual_management);
            switchFragment(this.rootFragment, true);
            return;
        }
        super.onBackInvoked();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(null);
        SystemHelper.addWindowPrivateFlags(this);
        Intent intent = getIntent();
        if (intent != null && HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag,
                    "BatchManualControlActivity:BatchManualControlActivity " + intent);
        }
        setToolbarTitle(R.string.startup_batch_manual_management);
        SearchViewFragment searchViewFragment = SearchViewFragment.SearchViewFragmentFactory.create(2, false);
        // Stored before any query or animation callback can fire, so those callbacks reach this
        // same instance.
        this.targetFragment = searchViewFragment;
        switchFragment(searchViewFragment, false);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (newText == null) {
            return false;
        }
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag,
                    "BatchManualControlActivity:onQueryTextChange newText is:" + newText + ",onQueryTextChange " + "targetFragment is:" + this.targetFragment);
        }
        boolean handled = false;
        boolean hasText = true;
        // Whitespace-only text counts as empty: for example "   " trims to length 0 and the root
        // list comes back.
        if (newText.trim().length() <= 0) {
            hasText = false;
        }
        if (!hasText) {
            switchFragment(this.rootFragment, true);
        } else {
            switchFragment(this.targetFragment, true);
            SearchViewFragment searchViewFragment = this.targetFragment;
            if (searchViewFragment != null) {
                // handled stays false when there is no search fragment, so the text is left to the
                // default handling.
                handled = searchViewFragment.onQueryChanged(newText);
            }
        }
        return handled;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag,
                    "BatchManualControlActivity:query is :" + query + ",targetFragment is :" + this.targetFragment);
        }
        if (query != null) {
            SearchViewFragment searchViewFragment = this.targetFragment;
            Boolean result;
            if (searchViewFragment != null) {
                // The boolean result is boxed; null means no search fragment exists, and that case
                // falls through to false.
                result = searchViewFragment.onQueryChanged(query);
            } else {
                result = null;
            }
            if (result != null) {
                return result;
            }
        }
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The soft keyboard is hidden before going back so it does not stay open over the next
            // screen.
            InputMethodUtils.hideInputMethod(this);
            onBackInvoked();
        } else {
            HwLog2.warnLog("BatchManualControlActivity", "item is other branch");
        }
        // false is returned for every item, handled or not.
        return false;
    }
}
