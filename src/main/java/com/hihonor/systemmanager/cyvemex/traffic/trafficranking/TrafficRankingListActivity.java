/*
 * Shows a searchable ranking of per-app traffic under a blurred toolbar with a floating search
 * view. onCreate picks the mode: with at least one SIM it titles the screen for mobile data,
 * settles the subscription id and leaves placing the list to the spinner's listener; with none it
 * hides the spinner and places a WLAN-only list under the tag TRAFFIC_RANKING.
 * createSearchFragment builds a search list from that tagged fragment's arguments plus a period
 * chosen from the static tab position. Each search text change or submit is then passed to that
 * search list.
 */
package com.hihonor.systemmanager.cyvemex.traffic.trafficranking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.SubTabWidget;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.netassistant.view.SearchViewBaseActivity;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import applock.util.SearchUiUtils;
import app.feature2.ScreenUtilsKt;
import hi.SystemUtilsKt;
import app.ui.BlurBinder;
import app.rankinginfo.TrafficRankingQuery;
import app.ui.BlurUtils;
import app.brain.util.BrainUtils;
import search.InputMethodUtils;
import app.log.HwLog2;

public class TrafficRankingListActivity extends SearchViewBaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Bundle key under which the chosen period value goes to the search list.
     */
    private static final String KEY_EXTRA_APP_PERIOD = "extra_app_period";

    /**
     * Shared numbers for both the tab positions read in createSearchFragment and the period values
     * written to the bundle.
     */
    private static final int HOUR_OF_DAYS = 0;

    private static final int DAY_OF_DAYS = 1;

    private static final int WEEK_OF_DAYS = 2;

    private static final int MONTH_OF_DAYS = 3;

    private static final String KEY_SUBID = "key_subid";

    private static final String TAG = "TrafficRankingListActivity";

    private static final String ACTION_BAR_UP_DESCRIPTION_ID = "@android:string/action_bar_up_description";

    public TrafficRankingFragment mDataFragment;

    /**
     * Static, so one value is shared by every instance of this activity in the process;
     * createSearchFragment reads it to pick the period.
     */
    public static int mTabPos = 0;

    public TrafficRankingFragment mWlanFragment;

    public FragmentManager fragmentManager;

    public FragmentTransaction fragmentTransaction;

    public HwTextView mTitleView;

    public String mStartPackage;

    /**
     * -1 means no subscription chosen yet; onCreate replaces it in data mode.
     */
    public int mSubId = -1;

    public int initSubId = -1;

    public HnBlurBasePattern mBlurPattern;

    public SubTabWidget mSubTabWidget;

    @Override
    public final Fragment getOriginFragment() {
        // The list on show: the WLAN-only list, or the one the spinner put in the container.
        return getFragmentManager().findFragmentByTag("TRAFFIC_RANKING");
    }

    @Override
    public final Fragment createSearchFragment() {
        // No search until the spinner has put a list in place (a search that the re-made screen
        // reopens): the spinner's listener then makes it over that list.
        if (getOriginFragment() == null) {
            return null;
        }
        // A new search list is made on each call and kept in mDataFragment, which the two search
        // callbacks below use.
        mDataFragment = new TrafficRankingFragment();
        final Bundle bundle = new Bundle();
        HwLog2.infoMessages(TAG, "mTabPos = ", mTabPos);
        // Maps the tab position to a period: tab 0 gives 2, tab 1 gives 3, tab 2 gives 1, and any
        // other value, such as 3, gives 2.
        switch (mTabPos) {
            case HOUR_OF_DAYS:
                bundle.putInt(KEY_EXTRA_APP_PERIOD, WEEK_OF_DAYS);
                break;
            case DAY_OF_DAYS:
                bundle.putInt(KEY_EXTRA_APP_PERIOD, MONTH_OF_DAYS);
                break;
            case WEEK_OF_DAYS:
                bundle.putInt(KEY_EXTRA_APP_PERIOD, DAY_OF_DAYS);
                break;
            default:
                bundle.putInt(KEY_EXTRA_APP_PERIOD, WEEK_OF_DAYS);
                break;
        }
        bundle.putBoolean("IsSearchMode", true);
        bundle.putString("key_cyvemex_settings_key", mStartPackage);
        // The search runs over the list on show: the card's mobile data, or Wi-Fi.
        bundle.putAll(getOriginFragment().getArguments());
        // putAll runs after the puts above, so any key the list's own arguments share with them
        // replaces the value set here.
        mDataFragment.setArguments(bundle);
        return mDataFragment;
    }

    @Override
    public final boolean onSearchTextChanged(String text) {
        // Uses the search list from the latest createSearchFragment call and returns whatever its
        // search returns.
        return mDataFragment.search(text);
    }

    @Override
    public final boolean onSearchSubmitted(String query) {
        return mDataFragment.search(query);
    }

    @Override
    public final void initViews() {
        BlurBinder.bind(this);
        toolbar = findViewById(R.id.blur_toolbar);
        mBlurPattern = findViewById(R.id.hn_blur_pattern);
        mSubTabWidget = findViewById(R.id.blur_hwsubtab);
        ActionBarEx.setDropdownBlurEnabled(toolbar, true);
        setActionBar(toolbar);
        setupActionBar(toolbar);
        setStatusBarColor(toolbar);
        searchView = findViewById(R.id.blur_hwsearchview);
        SearchUiUtils.setSearchTextMaxLength(searchView);
        // Widen the search view by the horizontal insets on both sides
        searchView.setPadding(searchView.getPaddingLeft() + SystemUtilsKt.getSafeInsetLeft(),
            searchView.getPaddingTop(),
            SystemUtilsKt.getSafeInsetRight() + searchView.getPaddingRight(),
            searchView.getPaddingBottom());
        searchView.setOnQueryTextListener(this);
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> setSearchMode(hasFocus));
        backgroundLayout = findViewById(R.id.rl_search_toolbar_container);
        searchPanel = findViewById(R.id.ll_search_mask_layer);
        searchIconView = findViewById(R.id.blur_search_back_img);
        String contentDescription = "";
        // getIdentifier gives 0 when the resource is absent, and getString(0) then throws, so the
        // description stays empty instead of failing.
        try {
            contentDescription = getString(
                getResources().getIdentifier(ACTION_BAR_UP_DESCRIPTION_ID, "string", "android"));
        } catch (Resources.NotFoundException e) {
            HwLog2.errorLog(TAG, "res id is not found");
        }
        searchIconView.setContentDescription(contentDescription);
        // The toolbar's back button reuses the search back image's drawable and the same
        // description, so both read alike.
        toolbar.setNavigationIcon(searchIconView.getDrawable());
        toolbar.setNavigationContentDescription(contentDescription);
        // The callback gets the toolbar's background as it is at this point; it is set only when
        // both views were found.
        if (mBlurPattern != null && toolbar != null) {
            Drawable background = toolbar.getBackground();
            mBlurPattern.setBlurCallBack(new BlurUtils.BlurCallback(toolbar, background));
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Binds the blur again after each configuration change the activity handles itself.
        BlurBinder.bind(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this precedes
        // super.onCreate, which may set the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before super.onCreate so it works on the saved state before the base class sees it.
        ScreenUtilsKt.removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // At least one SIM means data mode; an empty list means WLAN-only mode.
        if (HsmSubscriptionManager.getSubInfoList().size() > 0) {
            setTitle(R.string.cyvemex_traffic_ranking_data);
            final int subId = BrainUtils.getIntValueOrDefault(getIntent(), KEY_SUBID, -1);
            this.mSubId = subId;
            // -1 from the intent means no card was given, so the default data subscription is
            // mapped to its slot and back to a subscription id.
            if (this.mSubId == -1) {
                this.mSubId = SystemUtilsKt.getSubIdForSlot(
                    SystemUtilsKt.getSimSlotIndex(SystemUtilsKt.getDefaultDataSubscriberId()));
            }
            // In data mode the spinner's listener decides which list goes in the container.
            if (spinner != null) {
                spinner.setOnItemSelectedListener(
                    new RankingNetworkSelectedListener(this));
            }
        } else {
            spinner.setVisibility(View.GONE);
            this.setTitle(R.string.cyvemex_traffic_ranking_wlan);
            mTitleView = customActionBarView.findViewById(R.id.title);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(R.string.cyvemex_traffic_ranking_wlan);
            // This is the only place mWlanFragment is set. In data mode it stays null.
            mWlanFragment = TrafficRankingFragment.newInstance(TrafficRankingQuery.TYPE_WIFI, null);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.ll_search_fragment_container,
                mWlanFragment, "TRAFFIC_RANKING");
            // commitAllowingStateLoss lets the transaction go through even if the state has
            // already been saved.
            fragmentTransaction.show(mWlanFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The keyboard is hidden before leaving so it does not stay on screen.
            InputMethodUtils.hideInputMethod(this);
            onBackInvoked();
        }
        // Returns false for every item, home included, so the usual menu handling still runs.
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.blur_search_base_activity_layout;
    }

    @Override
    public final String[] getSpinnerItems() {
        // The order fixes each list's position in the spinner: data first, then WLAN.
        return new String[] { this.getString(R.string.cyvemex_traffic_ranking_data),
            this.getString(R.string.cyvemex_traffic_ranking_wlan) };
    }

    @Override
    public final boolean isSearchFloating() {
        return true;
    }

    public static SubTabWidget getSubTabWidget(TrafficRankingListActivity trafficRankingListActivity) {
        // Static accessor handing out the sub-tab widget found in initViews, which is null before
        // that runs.
        return trafficRankingListActivity.mSubTabWidget;
    }
}
