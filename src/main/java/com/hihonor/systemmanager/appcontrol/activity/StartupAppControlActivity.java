/*
 * Shows the startup management list, swaps in a search fragment while the user types, and offers
 * menu actions for batch control, showing or hiding system programs, and history.
 * createContentFragment reads the "come_from" extra to choose whether system programs start
 * visible and passes that to the list fragment. onCreate stops at once for a non-owner user.
 * Otherwise it puts a callback on the shared StartupCallbackHolder that turns the batch control
 * item on or off, and onDestroy removes that callback again. Menu item fields stay null until
 * onCreateOptionsMenu runs, and every use of them checks for null first.
 */
package com.hihonor.systemmanager.appcontrol.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.library.component.SearchToolbarActivity;
import com.hihonor.systemmanager.R;

import appcontrol.ListCacheFragment;

import app.callback.CallbackHolder;
import app.callback.EnvironmentUtil;
import app.callback.ResultCallback;
import app.callback.StartupCallbackHolder;

import app.helper.SystemHelper;

import app.listdisplay.ListDisplayModeUtils;

import app.log.HwLog2;

import search.InputMethodUtils;

import app.cyvemex.search.SearchViewFragment;

import stat.client.NorleLor;

import app.notification2.PhoneUtil;

public class StartupAppControlActivity extends SearchToolbarActivity {
    public SearchViewFragment appListController;
    /**
     * Null until the options menu is inflated; the holder callbacks skip it until then.
     */
    public MenuItem batchControlMenuItem;
    public ListCacheFragment contentFragment;
    /**
     * Shared singleton whose callback this activity sets in onCreate and clears in onDestroy.
     */
    public StartupCallbackHolder menuStateHolder;
    /**
     * Shared singleton whose current callback, if any, gets onSuccess once the menu exists.
     */
    public CallbackHolder menuStateSource;
    public MenuItem showSystemMenuItem;
    /**
     * Starts true, is set to false by a launch from one key power optimize, and is flipped later
     * by the show-system menu item.
     */
    public boolean showSystemProgram = true;
    public ListCacheFragment startupFragment;

    @Override
    public final Fragment createContentFragment() {
        String comeFrom;
        Intent intent = getIntent();
        // A missing intent or an extra that cannot be read both leave comeFrom null, which keeps
        // the default of true.
        if (intent == null) {
            comeFrom = null;
        } else {
            try {
                // Reading an extra can throw BadParcelableException when the extras bundle cannot
                // be unparceled, so that case is logged and treated as no source.
                comeFrom = intent.getStringExtra("come_from");
            } catch (BadParcelableException unused) {
                HwLog2.errorLog("StartupAppControlActivity", "buildFragment:BadParcelableException");
                comeFrom = null;
            }
        }
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag,
                    "StartupAppControlActivity:activityFrom: " + comeFrom);
        }
        // Calling equals on the constant keeps a null comeFrom from throwing.
        if ("come_from_one_key_power_optimize".equals(comeFrom)) {
            this.showSystemProgram = false;
        }
        this.startupFragment = new ListCacheFragment();
        Bundle bundle = new Bundle();
        // The flag goes in as fragment arguments so the list knows which apps to show before it is
        // attached.
        bundle.putBoolean("app_show_type", this.showSystemProgram);
        Fragment fragment = this.startupFragment;
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        ListCacheFragment contentFragment = this.startupFragment;
        // contentFragment and startupFragment refer to the same list fragment.
        this.contentFragment = contentFragment;
        return contentFragment;
    }

    @Override
    public final void animateSearchBelowActionBar(View view, boolean showSearchBar) {
        super.animateSearchBelowActionBar(view, showSearchBar);
        if (showSearchBar) {
            SearchViewFragment searchViewFragment = this.appListController;
            if (searchViewFragment != null) {
                searchViewFragment.loadData();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(null);
        // A non-owner user finishes here, so none of the setup below runs and menuStateHolder
        // stays null for onDestroy.
        if (!PhoneUtil.checkCurrentUserOwner(true)) {
            finish();
            HwLog2.infoLog("StartupAppControlActivity", "launch StartupAppControl is not owner.");
            return;
        }
        SystemHelper.addWindowPrivateFlags(this);
        EnvironmentUtil.setStatusBarTransparent(this);
        setToolbarTitle(R.string.startup_management_title);
        this.menuStateHolder = StartupCallbackHolder.SingletonHolder.INSTANCE;
        StartupCallbackHolder startupCallbackHolder = this.menuStateHolder;
        // onFail disables and onSuccess enables the batch control item; neither does anything
        // before onCreateOptionsMenu has found the item.
        startupCallbackHolder.setCallback(new ResultCallback() {
            @Override
            public final void onFail() {
                MenuItem batchControlMenuItem = StartupAppControlActivity.this.batchControlMenuItem;
                if (batchControlMenuItem != null) {
                    batchControlMenuItem.setEnabled(false);
                }
            }

            @Override
            public final void onSuccess() {
                MenuItem batchControlMenuItem = StartupAppControlActivity.this.batchControlMenuItem;
                if (batchControlMenuItem != null) {
                    batchControlMenuItem.setEnabled(true);
                }
            }
        });
        this.menuStateSource = CallbackHolder.SingletonHolder.INSTANCE;
        SearchViewFragment searchViewFragment = SearchViewFragment.SearchViewFragmentFactory.create(1, true);
        this.appListController = searchViewFragment;
        // The search fragment is switched in during creation and kept in appListController for the
        // query callbacks.
        switchFragment(searchViewFragment, false);
        ActionBarEx.setDropdownBlurEnabled(getToolbar(), true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // With a null menu nothing is inflated and both item fields stay null.
        if (menu != null) {
            menuInflater.inflate(R.menu.startup_control_menu, menu);
            this.batchControlMenuItem = menu.findItem(R.id.batch_control_menu);
            this.showSystemMenuItem = menu.findItem(R.id.show_system_program);
            // After a launch from power optimize, system programs start hidden, so the item shows
            // the other title.
            if (!this.showSystemProgram) {
                MenuItem menuItem = this.showSystemMenuItem;
                if (menuItem != null) {
                    menuItem.setTitle(R.string.hidden_system_program);
                }
            }
        }
        CallbackHolder callbackHolder = this.menuStateSource;
        if (callbackHolder == null) {
            return true;
        }
        // Runs after the items are looked up so that enabling them can take effect; true is
        // returned in every case.
        ResultCallback resultCallback = callbackHolder.callback;
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
        return true;
    }

    @Override
    public final void onBackInvoked() {
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag,
                    "StartupAppControlActivity:mCurrentFragment = " + this.currentFragment);
        }
        // Back is ignored while no content fragment exists yet.
        if (this.contentFragment == null) {
            return;
        }
        // When the stored content fragment is not the search fragment, the base class handles back
        // normally.
        if ((Object) this.contentFragment != this.appListController) {
            super.onBackInvoked();
            return;
        }
        setToolbarTitle(R.string.startup_management_title);
        switchFragment(this.startupFragment, true);
        // With no startup list to go back to, back falls through to the base class and logs what
        // the fragment manager holds under the activity tag.
        if (this.startupFragment == null) {
            super.onBackInvoked();
            HwLog2.warnLog("StartupAppControlActivity", "fragment is null, containedFragment=" + getFragmentManager().findFragmentByTag("search_toolbar_activity_fragment_tag"));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the callback on the shared holder stops it from calling into this destroyed
        // activity.
        this.menuStateSource = null;
        StartupCallbackHolder startupCallbackHolder = this.menuStateHolder;
        if (startupCallbackHolder != null) {
            if (startupCallbackHolder != null) {
                startupCallbackHolder.callback = null;
            }
            this.menuStateHolder = null;
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        boolean hasText = false;
        // Null or whitespace-only text, for example "  ", shows the startup list again.
        if (!(newText == null || newText.trim().length() == 0)) {
            hasText = true;
        }
        if (!hasText) {
            switchFragment(this.startupFragment, true);
        } else {
            switchFragment(this.appListController, true);
            SearchViewFragment searchViewFragment = this.appListController;
            if (searchViewFragment != null) {
                return searchViewFragment.onQueryChanged(newText);
            }
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Boolean result;
        // Returns early when there is no query or no search fragment.
        if (query == null || this.appListController == null) {
            return false;
        }
        SearchViewFragment searchViewFragment = this.appListController;
        if (searchViewFragment == null) {
            result = null;
        } else {
            result = searchViewFragment.onQueryChanged(query);
        }
        // null only when there is no fragment, which gives false.
        if (result == null) {
            return false;
        }
        return result;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                InputMethodUtils.hideInputMethod(this);
                onBackInvoked();
                break;
            case R.id.batch_control_menu:
                // Opens the batch manual screen and records stat event 1018 first.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), BatchManualControlActivity.class);
                if (HwLog2.infoEnabled) {
                    Log.i(HwLog2.logTag, "StartupAppControlActivity:statEID: 1018 user open BatchManualCtrl");
                }
                NorleLor.statSingle(1018);
                startActivity(intent);
                break;
            case R.id.show_system_program:
                // The toggle returns the new visibility, which is stored and sent to the search
                // fragment so both lists agree.
                this.showSystemProgram = ListDisplayModeUtils.toggleSystemProgramVisibility(menuItem, this.startupFragment);
                SearchViewFragment searchViewFragment = this.appListController;
                if (searchViewFragment != null) {
                    searchViewFragment.onChecked(this.showSystemProgram);
                    break;
                }
                break;
            case R.id.startup_his_menu:
                if (HwLog2.infoEnabled) {
                    Log.i(HwLog2.logTag, "StartupAppControlActivity:statEID: 1017 user open record");
                }
                // Records stat event 1017 before opening the startup history screen.
                NorleLor.statSingle(1017);
                startActivity(new Intent(getApplicationContext(), StartupAppHistoryActivity.class));
                break;
            default:
                HwLog2.warnLog("StartupAppControlActivity", "item is other branch");
                break;
        }
        // false is returned for every item, handled or not.
        return false;
    }
}
