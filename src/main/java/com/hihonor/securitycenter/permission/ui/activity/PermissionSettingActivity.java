/*
 * An activity for one permission setting screen that hosts one of three fragments, chosen by the
 * "fragmentType" extra, and adds a search view on type 0. onCreate copies any intent that carries
 * an action into customIntent, which getIntent then returns, reads the permission code from it,
 * picks a layout and runs initToolbar and then initFragments. Typing in the search view swaps the
 * list fragment for the search fragment through switchFragment, which tracks currentFragment, the
 * blur mask and searchActive. An empty query switches back. The warning counter survives
 * recreation through the saved-state bundle.
 */
package com.hihonor.securitycenter.permission.ui.activity;

import app.helper.FragmentUtils;

import applock.util.SearchUiUtils;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionAndCloudSwitchFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionGroupFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingSearchFragment;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;


import java.math.BigInteger;
import java.util.Arrays;

import app.sensor.utils.SensorDataUtils;

import app.permission.util.PermissionUtils;

import app.dispatch3.TaskRunnable;

import app.log2.ActionBarUtils;

import app.log2.Logger2;

import app.helper.LogUtil;

import app.permission.util.CommonFunctionUtil;

import app.permission.model.PermissionBits;

import permission.ui.PermissionClickListener;

import app.utils.CommonHelper;

import app.callback.EnvironmentUtil;

import app.permission.ops.AppOpsHelper;

import app.ui.BlurUtils;

import app.permission.data.PermissionDataAdapter;

/**
 * Supplies SensorDataUtils.Condition2 through check(); the other members drive the fragment and
 * toolbar setup.
 */
public class PermissionSettingActivity extends BaseFragmentActivity implements SensorDataUtils.Condition2 {
    /**
     * Returned by getPermissionCode when the intent has no extras or no "permissionType" key.
     */
    public static final BigInteger ZERO = BigInteger.valueOf(0L);
    /**
     * Static, so one listener is shared by every instance; each call to setDestroyListener
     * replaces the previous one.
     */
    public static DestroyListener destroyListener;
    /**
     * 0 hosts PermissionSettingFragment with search, 1 hosts PermissionGroupFragment and 2 hosts
     * PermissionAndCloudSwitchFragment; initFragments returns without adding a fragment for any
     * other value.
     */
    public int fragmentType = 0;
    public PermissionSettingFragment settingFragment;
    public PermissionSettingSearchFragment searchFragment;
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    /**
     * The fragment that initFragments found or created; an empty search query switches back to it.
     */
    public Fragment pendingFragment;
    public HwTextView descriptionView;
    public View mmsDefaultView;

    public HnBlurBasePattern searchBlurPattern;
    public HnBlurBasePattern groupBlurPattern;

    public PermissionSettingActivity activityInstance;
    public BigInteger permissionType;

    public FragmentTransaction currentTransaction;
    /**
     * When non-null it replaces the launch intent in getIntent; it is set in onCreate for intents
     * with an action and in onNewIntent.
     */
    public Intent customIntent;

    public HwToolbar toolbar;
    public com.hihonor.android.widget.SearchView searchView;
    public View blurMaskView;
    public HwImageView backImage;
    /**
     * Counts calls to check(); it is saved under "show_warning_count" so the limit carries over
     * when the activity is recreated.
     */
    public int warningCount = 0;
    /**
     * Mirrors the blur mask's visibility; switchFragment updates it only when both blurMaskView
     * and settingFragment exist.
     */
    public boolean searchActive;
    // The search fragment's view once it has been shown; the search back button hides it.
    public View contentView;

    public static void setDestroyListener(DestroyListener destroyListenerObj) {
        destroyListener = destroyListenerObj;
    }

    // Allows the warning to be shown at most twice.
    @Override
    public final boolean check() {
        // The counter is raised before the comparison, so calls 1 and 2 return true and call 3
        // onward returns false.
        warningCount++;
        if (warningCount <= 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads through the overridden getIntent, so the extras written into customIntent are seen.
     * Any extra type is turned into text with String.valueOf before parsing; the BigInteger string
     * stored in onCreate round-trips unchanged.
     */
    public final BigInteger getPermissionCode() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Object intentPermType = getIntent().getExtras().get("permissionType");
            if (intentPermType == null) {
                Logger2.logError("PermissionSettingActivity", "intent bundle get PermissionType is empty!");
                return ZERO;
            } else {
                Logger2.logInfo("PermissionSettingActivity", "getPermissionCode intentPermType = " + intentPermType);
                return PermissionUtils.parseBigInteger(String.valueOf(intentPermType));
            }
        } else {
            return ZERO;
        }
    }

    public final boolean isSearchActive() {
        return searchActive;
    }

    /**
     * Call only after setContentView, because the type 0 branch looks up views from the search
     * layout. It reuses a fragment already registered under the computed tag and otherwise creates
     * one by reflection.
     */
    public final void initFragments() {
        Class<? extends Fragment> fragmentClass;
        switch (fragmentType) {
            case 0:
                fragmentClass = PermissionSettingFragment.class;
                searchView = (com.hihonor.android.widget.SearchView) findViewById(R.id.blur_hwsearchview);
                blurMaskView = findViewById(R.id.hn_blur_mask_view);
                backImage = (HwImageView) findViewById(R.id.blur_search_back_img);
                RingDisplayModeUtils2.applySideWidthPadding(searchView);
                searchView.setOnQueryTextListener(searchQueryListener);
                if (backImage != null) {
                    backImage.setContentDescription(ActionBarUtils.getUpDescription(this));
                }
                // Search is hidden on the microphone and camera screens and shown for every other
                // permission.
                if (PermissionUtils.isMicPermission(permissionType) || PermissionUtils.isCameraPermission(permissionType)) {
                    searchView.setVisibility(View.GONE);
                } else {
                    searchView.setVisibility(View.VISIBLE);
                }
                // A new search fragment is made on every call, so onNewIntent drops any earlier
                // one together with its state.
                searchFragment = new PermissionSettingSearchFragment();
                break;
            case 1:
                fragmentClass = PermissionGroupFragment.class;
                break;
            case 2:
                fragmentClass = PermissionAndCloudSwitchFragment.class;
                break;
            default:
                return;
        }
        String tagString = null;
        String tag = null;
        if (fragmentType == 0) {
            // The tag joins the class name and the permission code, so a fragment kept for one
            // permission is not reused for another.
            tag = fragmentClass.getSimpleName() + getPermissionCode();
            pendingFragment = getSupportFragmentManager().findFragmentByTag(tag);
        } else {
            tagString = fragmentClass.getSimpleName();
            pendingFragment = getSupportFragmentManager().findFragmentByTag(tagString);
        }
        currentTransaction = getSupportFragmentManager().beginTransaction();
        // Null means the fragment manager holds no fragment under this tag, so a new one replaces
        // the container's contents.
        if (pendingFragment == null) {
            try {
                pendingFragment = fragmentClass.newInstance();
            } catch (InstantiationException e) {
                Logger2.logError("PermissionSettingActivity", "initFragments InstantiationException:" + e);
            } catch (IllegalAccessException e) {
                Logger2.logError("PermissionSettingActivity", "initFragments IllegalAccessException:" + e);
            }
            if (fragmentType == 0) {
                currentTransaction.replace(R.id.permission_fragment_layout, pendingFragment, tag);
            } else {
                currentTransaction.replace(R.id.permission_fragment_layout, pendingFragment, tagString);
            }
        } else {
            // An existing fragment is attached again instead of being recreated, which keeps its
            // state.
            currentTransaction.attach(pendingFragment);
        }
        // commit is asynchronous, but currentFragment is assigned at once so later calls already
        // treat this fragment as shown.
        currentTransaction.commit();
        currentFragment = pendingFragment;
        // settingFragment is set only for type 0; switchFragment needs it before it will toggle
        // the blur mask.
        if (currentFragment instanceof PermissionSettingFragment) {
            settingFragment = (PermissionSettingFragment) currentFragment;
        }
    }

    /**
     * The toolbar becomes the action bar with an up arrow; pressing it reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    public final void initToolbar() {
        toolbar = (HwToolbar) findViewById(R.id.blur_toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returning the rewritten copy lets every reader of getIntent see the settings extras added in
     * onCreate.
     */
    @Override
    public final Intent getIntent() {
        return this.customIntent == null ? super.getIntent() : this.customIntent;
    }

    public final void setDescriptionVisible(boolean visible) {
        if (descriptionView != null) {
            descriptionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On first use the target is added to the container and the current fragment is hidden.
     * Afterwards the two are only hidden and shown, so both keep their views. fragmentManager must
     * already be set, which onCreate does before initFragments.
     */
    public final void switchFragment(Fragment targetFrag, boolean showSearchResultPage) {
        Logger2.logInfo("PermissionSettingActivity", "switchFragment, targetFrag = " + targetFrag);
        currentTransaction = fragmentManager.beginTransaction();
        if (!targetFrag.isAdded()) {
            if (currentFragment != null) {
                Logger2.logInfo("PermissionSettingActivity", "hide currentFrag");
                currentTransaction.hide(currentFragment);
            }
            currentTransaction.add(R.id.permission_fragment_layout, targetFrag);
        } else {
            Logger2.logInfo("PermissionSettingActivity", "show: " + targetFrag);
            currentTransaction.hide(currentFragment).show(targetFrag);
        }
        // Runs synchronously, so targetFrag.getView() just below already returns the view of a
        // newly added fragment.
        currentTransaction.commitNowAllowingStateLoss();
        currentFragment = targetFrag;
        if (targetFrag == searchFragment) {
            contentView = targetFrag.getView();
        }
        // Only type 0 screens have a settingFragment, so the mask and searchActive stay unchanged
        // on the other screen types.
        if (blurMaskView != null && settingFragment != null) {
            blurMaskView.setVisibility(showSearchResultPage ? View.VISIBLE : View.GONE);
            // Screen readers skip the mask.
            blurMaskView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            searchActive = showSearchResultPage;
        }
    }

    @Override
    public final void onBackPressed() {
        Logger2.logInfo("PermissionSettingActivity", LogUtil.newBuilder("mCurrentFragment = ").append(currentFragment).toString());
        // With no fragment shown, the back press is ignored and the activity stays open.
        if (currentFragment == null) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The warning count is taken out first. Clearing the bundle before super.onCreate leaves
        // the base class nothing to restore, so initFragments rebuilds the fragments.
        if (savedInstanceState != null) {
            warningCount = savedInstanceState.getInt("show_warning_count", 0);
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        // When this returns true, the rest of the setup is skipped.
        if (SearchUiUtils.startUserPrivacyActivity(this, getComponentName().getClassName())) {
            return;
        }
        CommonHelper.addSystemFlagToWindow(this);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Every intent with an action becomes a type 0 copy. For example, the camera
                // action gets permissionBit10 as its permissionType text and the camera name.
                // Unmatched actions keep settings_intent_status false and add no permission type.
                this.customIntent = new Intent(intent);
                this.customIntent.putExtra("fragmentType", 0);
                this.customIntent.putExtra("settings_intent_status", true);
                if (action.equals("com.hihonor.settings.PERMISSION_MICROPHONE")) {
                    this.customIntent.putExtra("permissionType", PermissionBits.permissionBit7.toString());
                    this.customIntent.putExtra("permissionName", getString(R.string.hsm_perm_name_microphone));
                } else if (action.equals("com.hihonor.settings.PERMISSION_CAMERA")) {
                    this.customIntent.putExtra("permissionType", PermissionBits.permissionBit10.toString());
                    this.customIntent.putExtra("permissionName", getString(R.string.hsm_perm_name_camera));
                } else {
                    this.customIntent.putExtra("settings_intent_status", false);
                    Logger2.logInfo("PermissionSettingActivity", "getAction not match settings intent");
                }
            }
        }

        getConfiguredWindow().setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
        BlurUtils.initBlur(this);
        // Read through getIntent, so intents with an action always give type 0 here.
        fragmentType = getIntent().getIntExtra("fragmentType", 0);
        permissionType = getPermissionCode();
        activityInstance = this;
        // The chosen layout provides the views that initToolbar and initFragments look up, so it
        // has to be set before they run.
        if (fragmentType == 0) {
            setContentView(R.layout.perm_fragment_blur_toolbar_searchview);
            searchBlurPattern = (HnBlurBasePattern) findViewById(R.id.perm_search_setting_blur_pattern);
        } else {
            setContentView(R.layout.permission_fragment_blur_hwtoolbar);
            groupBlurPattern = (HnBlurBasePattern) findViewById(R.id.perm_group_setting_blur_pattern);
        }
        fragmentManager = getSupportFragmentManager();
        initToolbar();
        initFragments();
        descriptionView = (HwTextView) findViewById(R.id.permission_description);
        if (descriptionView != null) {
            descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Posting defers the task until the description view has been attached and measured.
            descriptionView.post(new TaskRunnable(23, this));
            RingDisplayModeUtils2.applySideWidthPadding(descriptionView);
        }
        // The default-SMS stub is inflated only when activityInstance is set, the permission code
        // is known to CommonFunctionUtil and FragmentUtils.hideDefaultMmsSetting is false.
        if (!(activityInstance == null || !CommonFunctionUtil.isKnownPermCode(permissionType) || FragmentUtils.hideDefaultMmsSetting)) {
            ViewStub mmsDefaultViewContainer = (ViewStub) findViewById(R.id.viewstub_set_default_mms);
            if (mmsDefaultViewContainer != null) {
                mmsDefaultView = mmsDefaultViewContainer.inflate();
                RingDisplayModeUtils2.applySideWidthPadding(mmsDefaultView);
            }
        }
        // The type 0 layout blurs the toolbar and the top view; the other layout blurs only the
        // toolbar.
        if (searchBlurPattern != null && toolbar != null) {
            BlurUtils.bindBlurTargets(searchBlurPattern, Arrays.asList(new View[]{toolbar, findViewById(R.id.permission_fragment_top_view)}));
        }
        if (groupBlurPattern != null && toolbar != null) {
            BlurUtils.bindBlurToolbar(groupBlurPattern, toolbar);
        }
        EnvironmentUtil.setAutoOrientation(this);
        AppOpsHelper.getInstance().refresh();
    }

    @Override
    public final void onDestroy() {
        // The static field is read once, so the null check and the call use the same listener.
        DestroyListener listener = destroyListener;
        if (listener != null) {
            // Notify the host that registered the callback.
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is kept as-is, without the action rewrite done in onCreate. initFragments
        // still uses the fragmentType and permissionType read in onCreate, but its tag uses the
        // new intent's code.
        this.customIntent = intent;
        initFragments();
        initToolbar();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation is routed through onBackPressed, so it ignores presses the same way when
        // no fragment is shown. The method returns false for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Sensor watching runs while the screen is paused and is stopped again in onResume, only
        // when the permission type passes SensorDataUtils.isDefaultValue.
        if (SensorDataUtils.isDefaultValue(permissionType)) {
            PermissionDataAdapter.getInstance().startSensorWatching();
        }
        // Cleared here and set in onResume, so the flag is true only while the activity is in the
        // foreground.
        AppOpsHelper.getInstance().resumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppOpsHelper.getInstance().resumed = true;
        // The header is checked on every resume because the default SMS app can change while the
        // activity is paused. The click listener on the set button is attached each time the
        // header is shown.
        if (mmsDefaultView != null) {
            View headerView = mmsDefaultView.findViewById(R.id.default_app_header);
            if (headerView != null) {
                boolean isDefaultSmsApp = CommonFunctionUtil.isDefaultSmsApp(activityInstance, "com.hihonor.mms");
                if (isDefaultSmsApp) {
                    headerView.setVisibility(View.GONE);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                    ((HwButton) mmsDefaultView.findViewById(R.id.default_mms_set_button))
                            .setOnClickListener(new PermissionClickListener(this, 1));
                }
            }
        }
        if (searchBlurPattern != null) {
            searchBlurPattern.setBlurEnabled(true);
        }
        if (SensorDataUtils.isDefaultValue(permissionType)) {
            PermissionDataAdapter.getInstance().stopSensorWatching();
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate before the bundle is cleared.
        savedInstanceState.putInt("show_warning_count", warningCount);
    }

    public final SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public final boolean onQueryTextSubmit(String query) {
            // A submitted query goes straight to the search fragment, which decides the return
            // value.
            return searchFragment.startSearch(query);
        }

        @Override
        public final boolean onQueryTextChange(String newText) {
            // A blank or whitespace-only query such as "  " returns to pendingFragment, shows the
            // blur mask and the description, and returns false.
            if (newText.trim().length() == 0) {
                switchFragment(pendingFragment, true);
                setDescriptionVisible(true);
                return false;
            }
            setDescriptionVisible(false);
            // The search back button gets its listener once a real query exists.
            if (backImage != null) {
                backImage.setOnClickListener(new PermissionClickListener(PermissionSettingActivity.this, 0));
            }
            // Once added, the search fragment is shown again and searched directly. Before that,
            // the query goes in the "query" argument and the method returns true without calling
            // startSearch.
            if (searchFragment.isAdded()) {
                switchFragment(searchFragment, false);
                return searchFragment.startSearch(newText);
            }
            Bundle bundle = new Bundle();
            bundle.putString("query", newText);
            searchFragment.setArguments(bundle);
            switchFragment(searchFragment, false);
            return true;
        }
    };

    /**
     * Lets a host register through setDestroyListener to learn when any instance of this activity
     * is destroyed.
     */
    public interface DestroyListener {
        void onDestroy();
    }
}
