/*
 * Shows the result of an antivirus scan. It reads malicious-app records from MaliInfoModel, sorts
 * them into an unrestricted list (mMaliItems) and a restricted list (mRestrictedItems), and binds
 * each list to a RiskAbstractAdapter inside cards inflated from ViewStubs. Reloads go through
 * showAntivirus, which is called from onStart, the local refresh broadcast, package removal, the
 * handler's pending-reload path and one-click control; it clears the shared lists and counters,
 * refills them with loadScanResults and rebuilds views with selectItemView. sIsAbroad chooses
 * between a single list with uninstall buttons and a domestic layout with danger, restricted,
 * deep-manage and reminder cards where apps are restricted instead of uninstalled. Large lists are
 * loaded on HsmExecutor and handed back to the main thread through mHandler.
 */
package com.hihonor.securitycenter.antivirus.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionUtils;
import com.hihonor.securitycenter.antivirus.ai.ArtificialIntelligenceManager;
import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.logo.ILogoManager;
import com.hihonor.securitycenter.antivirus.logo.LogoManagerFactory;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusPluginHelper;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.MaliciousAppItem;
import com.hihonor.securitycenter.antivirus.ui.utils.RingDisplayModeUtils;
import com.hihonor.securitycenter.antivirus.ui.utils.ScreenUtils;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.event.EventInfo;
import com.hihonor.securitycenter.antivirus.utils.event.RiskEventInfo;
import com.hihonor.securitycenter.antivirus.utils.event.UserBehaviorInfo;
import com.hihonor.securitycenter.antivirus.utils.event.VirusEventReportUtils;
import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;
import com.hihonor.securitycenter.malicious.ui.RiskContainerActivity;
import com.hihonor.securitycenter.plugin.pluginsdk.AppBehaviorDataHelper;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.normal.ExpandBusinessController;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.notification2.PhoneUtil;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;

import app.log2.ElementDimens;
import app.log2.Logger2;

import app.helper.SystemHelper;

import app.callback.EnvironmentUtil;

import app.sync.ResultCallback;

import app.concurrent.HsmExecutor;

import app.context2.SystemUtils;

import app.brain.util.BrainUtils;

import stat.client.NorleLor;

import format.SizeFormatter;

import app.ui.BlurUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The lifecycle sets the order of work. onCreate checks the user and authorization, builds views
 * and registers both receivers. onStart reloads the data each time the screen becomes visible.
 * onResume may show the privacy dialog. onDestroy unregisters the receivers and drops pending
 * handler messages.
 */
public class AntiVirusActivity extends RingAdjustActivity {
    /**
     * Passed as the fourth argument to the reflectively invoked dialog method in
     * reflectInvokingPrivacyDialog.
     */
    private static final String ANTIVIRUS_NO_TIP_FILE = "antiviris_no_tip";

    /**
     * Initial capacity of the three per-category lists that loadVirusItems builds before merging
     * them into mMaliItems.
     */
    private static final int DEFAULT_CAPACITY = 16;

    /**
     * The method name and class name below are looked up by reflection, so they must match the
     * target's real names exactly or the privacy dialog fails with only a log line.
     */
    private static final String DIALOG_METHED_NAME = "createExpandDialog";

    private static final String EXPAND_CONTROLLER_NAME =
            "com.hihonor.systemmanager.mainscreen.normal.ExpandBusinessController";

    /**
     * Boolean extra read from a request-10004 result; when it is true, onActivityResult finishes
     * this activity.
     */
    private static final String IS_GLOBAL_SCAN_FINISH = "is_global_scan_finish";

    /**
     * Extra that tells UserPrivacyActivity whether this activity is running in split mode, as
     * reported by SizeFormatter.isSplitMode.
     */
    private static final String KEY_SPLIT_MODE = "isSplitMode";

    private static final int NUM_FOUR = 4;

    private static final String PKG_HN_SYSTEM_MANAGER = "com.hihonor.systemmanager";

    private static final String PRIVACY_ACTIVITY_CLS =
            "com.hihonor.systemmanager.useragreement.UserPrivacyActivity";

    /**
     * Request code 0 is the policy branch in onActivityResult: result -1 only logs, results 0 and
     * 1 finish the activity, and any other result is ignored.
     */
    private static final int REQUEST_CODE_POLICY = 0;

    /**
     * Used by uninstallPkg; onActivityResult reports a stat with 1 on RESULT_OK and 2 on
     * RESULT_CANCELED for this request.
     */
    private static final int REQUEST_UNINSTALL = 100;

    private static final String SETTINGS_ACTIVITY_CLS =
            "com.hihonor.systemmanager.mainscreen.SettingActivity";

    private static final String TAG = "AntiVirusActivity";

    /**
     * Prefix that turns a package name into the package: URI that ACTION_UNINSTALL_PACKAGE
     * expects, for example "package:" plus the app id.
     */
    private static final String UNINSTALL_PACKAGE_TAG = "package:";

    /**
     * Read once when the class loads and shared by all instances. It selects the abroad or
     * domestic branch in view setup, item loading, binding, menus and onCreate checks.
     */
    private static boolean sIsAbroad = SystemHelper.isNotOptb156();

    private final int RISK_UNINSTALL = 1;

    private final int CANCLE_RISK_UNINSTALL = 2;

    /**
     * Scene string attached to risk events and uninstall stats, unless FREE_SCAN is 2, in which
     * case reportEvent uses the free-scan scene instead.
     */
    private final String SCENES_VIRUS_ACTIVITY = "virus_activity";

    /**
     * Message code the background loader sends to mHandler once the lists are filled.
     */
    private final int RISK_LIST_REFRESH_MSG = 110;

    private final int CONTROLED_ALL_RISK_LIST_REFRESH_MSG = 113;

    /**
     * Threshold on mVirusManager.getRiskCount(). At 100 or fewer, loading and one-click control
     * run inline on the main thread; at 101 or more they run on HsmExecutor behind the loading
     * overlay.
     */
    private final int RISK_APP_MAX_COUNT = 100;

    /**
     * Delay in milliseconds before the privacy dialog is shown in split mode, passed to
     * postDelayed in onResume.
     */
    private final int ENTER_ANIMATION_DELAY = 500;

    /**
     * Its getRiskCount() decides inline versus background loading, in showAntivirus and in
     * onRestrictAllClick.
     */
    private VirusAppsManager mVirusManager = VirusAppsManager.getInstance();

    /**
     * Set to true by onBackPressed just before the activity finishes.
     */
    private AtomicBoolean mBackPressedFlag = new AtomicBoolean(false);

    /**
     * True from the moment the dialog is requested until its callback runs; onResume checks it so
     * that repeated resumes do not stack dialogs.
     */
    private boolean isPrivacyPolicyDialogShowed;

    /**
     * Progress overlay shown while a large list loads or is controlled in the background; the
     * handler hides it when loading completes.
     */
    private FrameLayout loadingLayout;

    private View mScrollView;

    private LinearLayout mScrollviewContent;

    private HwToolbar mToolbar;

    private Drawable mToolbarDrawable;

    private View mLandDividerLine;

    /**
     * Logo container. initScreenOrientation re-anchors it to antiVirus_land_ref in landscape.
     */
    private ViewGroup mLogoViewGroup;

    private RelativeLayout mTecSupport;

    private HwTextView mTecsupportTv;

    /**
     * Result header block. initScreenOrientation moves it between mVirusMain (landscape) and the
     * top of mScrollviewContent (portrait).
     */
    private RelativeLayout mAntivirusEnd;

    private RelativeLayout mVirusMain;

    /**
     * Application context set in onCreate before onStart's first reload; loadVirusItems uses it to
     * build items and the adapter uses it for divider padding.
     */
    private Context mContext;

    /**
     * Set to false in onCreate before initViews, so the orientation re-layout in initViews and
     * onConfigurationChanged runs only if this value changes.
     */
    private boolean mIsSupportOrientation;

    private RelativeLayout mScanResultSafeLayout;

    private LinearLayout mScanDangerItemsLayout;

    private LinearLayout mScanRestrictedItemsLayout;

    private HwTextView mSafeTextTitle;

    private HwRecyclerView mScanDangerItemsListView;

    private HwRecyclerView mScanRestrictedItemsListView;

    /**
     * Adapter over the same list object as mMaliItems, rebuilt by every selectItemView;
     * onClickRestrictBtn and onReminderCardClick call into it.
     */
    private RiskAbstractAdapter mRiskAbstractAdapter;

    /**
     * Adapter over mRestrictedItems in restricted mode, rebuilt by loadRestrictedItemLayout on
     * domestic reloads.
     */
    private RiskAbstractAdapter mRestrictedAbstractAdapter;

    private HwButton mBtnRestrictedAll;

    private AlertDialog mDialog;

    /**
     * These three flags come from the lists and mHighLevelRiskAppCount in loadScanResults,
     * setHighLevelRiskAppCount and updateItemLayout, and they drive card visibility and the result
     * icon.
     */
    private boolean mHasRiskApps = false;

    private boolean mHasRestrictedRiskApps = false;

    private boolean mHighRiskApps = false;

    /**
     * The adapters hold this same list object, so clearing or filling it changes what they show.
     * Copy-on-write lets the background loader add items while the main thread iterates, and
     * iterators work over a snapshot.
     */
    private List<MaliciousAppItem> mMaliItems = new CopyOnWriteArrayList<>();

    private List<MaliciousAppItem> mRestrictedItems = new CopyOnWriteArrayList<>();

    /**
     * Count shown on the deep-manage card: the size of mMaliItems minus mUninstallNums, recomputed
     * after each load and each single restriction.
     */
    private int mInstallNums = 0;

    /**
     * Reset to zero in clearItemData and subtracted from the list size when computing
     * mInstallNums.
     */
    private int mUninstallNums = 0;

    /**
     * Number of listed apps with dangerLevel 3. setHighLevelRiskAppCount increments it,
     * onClickRestrictBtn decrements it, and updateItemLayout sets mHighRiskApps when it is above
     * zero.
     */
    private int mHighLevelRiskAppCount = 0;

    /**
     * Main thread only. A reload asked for while a large list is loading waits for that load, so
     * that two loads never fill the lists at once.
     */
    private boolean mIsLoading = false;

    /**
     * Set when showAntivirus is called during a background load; the handler clears it and runs
     * one more reload, so any number of requests in that window collapse into one.
     */
    private boolean mReloadPending = false;

    /**
     * Registered in onCreate for package add and remove broadcasts and unregistered in onDestroy.
     */
    private MyPackageMonitor mPackageMonitor = new MyPackageMonitor();

    /**
     * These two flags make registering and unregistering idempotent, so a second call is a no-op
     * rather than a double registration.
     */
    private boolean isPackageMonitorRegistered = false;

    private boolean isRefreshRegistered = false;

    /**
     * These two fields are read when onActivityResult reports the outcome of an uninstall.
     */
    private int mRiskType;

    private String mPackageName;

    /**
     * Created on first registration in registerRefreshLocalReceiver;
     * unregisterRefreshLocalReceiver returns early while it is still null.
     */
    private BroadcastReceiver mReceiver;

    private RelativeLayout mDeepManageItemsLayout;

    private RelativeLayout mRiskContainerLayout;

    private HwTextView mRiskNums;

    private LinearLayout mOverseaScanDangerItemsLayout;

    private HwRecyclerView mOverseaScanDangerItemsListView;

    private HwSwitch mReminderSwitch;

    private HnListCardLayout mMessageReportCard;

    private LinearLayout mRiskReminderSettingsLayout;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so this
     * handler runs on the main thread. It receives the completion message from showAntivirus's
     * background load, rebuilds the views and hides the overlay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RISK_LIST_REFRESH_MSG) {
                // Cleared before the pending reload runs; otherwise showAntivirus would see a load
                // still in progress and only set mReloadPending again.
                mIsLoading = false;
                selectItemView();
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // Example: two refresh broadcasts arrive during a load. Both set this flag, and
                // exactly one extra reload runs here afterwards.
                if (mReloadPending) {
                    mReloadPending = false;
                    showAntivirus();
                }
            }
        }
    };

    /**
     * Stores 1; isAgreePrivacyPolicy treats any stored value except 2 as agreement.
     */
    private void agreePrivacyPolicy() {
        AntiVirusTools.setNetworkPolicyValue(this, 1);
    }

    /**
     * Runs at the start of every reload. Because the adapters share these lists, the shown rows go
     * empty until the lists are refilled and the adapters are notified.
     */
    private void clearItemData() {
        mMaliItems.clear();
        mRestrictedItems.clear();
        mInstallNums = 0;
        mUninstallNums = 0;
        mHighLevelRiskAppCount = 0;
    }

    /**
     * Marks every unrestricted item as controlled and reports feedback for each one. It then sends
     * one summary event whose CONTROL_NUM is the size of mMaliItems, and reloads on the main
     * thread, since onRestrictAllClick may run this on a worker.
     */
    private void controlAllRisk() {
        // The CopyOnWriteArrayList iterator walks a snapshot, so a reload that clears the list
        // during this loop does not disturb it.
        Iterator iterator = mMaliItems.iterator();
        while (iterator.hasNext()) {
            MaliciousAppItem maliciousAppItem = (MaliciousAppItem) iterator.next();
            // Items that are already restricted are skipped, so feedback is reported only for apps
            // newly put under control.
            if (!maliciousAppItem.isRestricted()) {
                String tmpPackageName = maliciousAppItem.getPackageName();
                PathIdProcessor.getInstance().setControlStatus(tmpPackageName, true);
                AppBehaviorDataHelper.getInstance().reportFeedBackData(
                        new UserBehaviorInfo(tmpPackageName, 1));
            }
        }
        EventInfo eventInfo = new EventInfo(4016);
        eventInfo.addParam("SELECT", "one_click_control");
        eventInfo.addParam("CONTROL_NUM", String.valueOf(mMaliItems.size()));
        VirusEventReportUtils.report(eventInfo);
        runOnUiThread(this::showAntivirus);
    }

    /**
     * Takes a local copy and nulls the field after dismissing, so a second call does nothing.
     */
    private void dismissDialog() {
        AlertDialog alertDialog = mDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Counts how many of the three named engine providers the plugin helper reports as supported,
     * giving a result from 0 to 3.
     */
    private int getSizeOfEngine() {
        int sizeOfEngine = 0;
        if (AntivirusPluginHelper.getInstance()
                .isSupportTargetEngine(
                        "com.hihonor.securitycenter.antivirus.newengine.provider."
                        + "TrustLookAntiVirusProvider")) {
            // The first match starts the count at 1; the next two checks add to it.
            sizeOfEngine = 0 + 1;
        }
        if (AntivirusPluginHelper.getInstance()
                .isSupportTargetEngine(
                        "com.hihonor.securitycenter.antivirus.newengine.provider.AviraAntivirusProvider")) {
            sizeOfEngine++;
        }
        if (AntivirusPluginHelper.getInstance()
                .isSupportTargetEngine(
                        "com.hihonor.securitycenter.antivirus.newengine.provider.QihooAntivirusProvider")) {
            sizeOfEngine++;
        }
        HwLog.info(TAG, "sizeOfEngine:" + sizeOfEngine);
        return sizeOfEngine;
    }

    private void initColumnLayoutAndStatusBar() {
        ScreenUtils.setSystemStatusBar(this);
    }

    /**
     * Copies the toolbar's background color into the status bar so the two match, and saves the
     * drawable so the blur callbacks can put it back.
     */
    private void initHwToolbar() {
        mToolbar = findViewById(R.id.hn_blur_top_view);
        mToolbar.setTitle(R.string.systemmanager_module_title_virus);
        mToolbarDrawable = mToolbar.getBackground();
        Drawable tmpDrawable = mToolbarDrawable;
        // Only a ColorDrawable background sets the status bar color; any other drawable leaves the
        // status bar as it was.
        if ((tmpDrawable instanceof ColorDrawable) && getWindow() != null) {
            int colorInt = ((ColorDrawable) tmpDrawable.mutate()).getColor();
            getWindow().setStatusBarColor(colorInt);
        }
        setActionBar(mToolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Allows the toolbar's dropdown to blur, which works together with the blur pattern bound
        // in initViews.
        ActionBarEx.setDropdownBlurEnabled(mToolbar, true);
    }

    /**
     * Picks one of three header states from mHasRiskApps and sIsAbroad, so updateItemLayout must
     * set those flags first. The safe-layout views are looked up only once. Domestic with risks:
     * risk icon, end text shown, safe text hidden, restrict-all wired, early return. Abroad with
     * risks: risk icon, safe text with the need-optimization title. No risks: safe icon, no-risk
     * title, reminder settings hidden.
     */
    private void initSafeLayout() {
        if (mScanResultSafeLayout == null) {
            mScanResultSafeLayout = (RelativeLayout) findViewById(R.id.antiVirus_safe_text);
            mSafeTextTitle = (HwTextView) mScanResultSafeLayout
                    .findViewById(R.id.antiVirus_safe_text_title);
            RingDisplayModeUtils2.applySideWidthPadding(mSafeTextTitle);
        }
        RelativeLayout endTextLayout =
                (RelativeLayout) findViewById(R.id.antiVirus_end_text);
        HwImageView endIconView = (HwImageView) findViewById(R.id.antiVirus_end_icon);
        int resId;
        if (mHasRiskApps) {
            if (mRiskReminderSettingsLayout != null) {
                mRiskReminderSettingsLayout.setVisibility(View.VISIBLE);
            }
            // Example: one listed app with dangerLevel 3 makes mHighRiskApps true and selects the
            // serious-risk icon; otherwise the plain risk icon is used.
            if (mHighRiskApps) {
                resId = R.drawable.ic_scan_result_serious_risk;
            } else {
                resId = R.drawable.ic_scan_result_risk;
            }
            endIconView.setImageResource(resId);
            if (!sIsAbroad) {
                mScanResultSafeLayout.setVisibility(View.GONE);
                endTextLayout.setVisibility(View.VISIBLE);
                // The restrict-all listener is set again on each refresh; setting it replaces the
                // previous listener, so repeated calls do not add handlers.
                mBtnRestrictedAll.setOnClickListener(this::onRestrictAllClick);
                return;
            }
            mScanResultSafeLayout.setVisibility(View.VISIBLE);
            mSafeTextTitle.setText(R.string.need_optimization_risk_notify_title);
        } else {
            mScanResultSafeLayout.setVisibility(View.VISIBLE);
            endIconView.setImageResource(R.drawable.ic_scan_result_safe);
            mSafeTextTitle.setText(R.string.no_risk_notify_title);
            if (mRiskReminderSettingsLayout != null) {
                mRiskReminderSettingsLayout.setVisibility(View.GONE);
            }
        }
        // Reached by the abroad-with-risks path and the no-risk path; only the domestic risk path
        // keeps the end text visible.
        endTextLayout.setVisibility(View.GONE);
    }

    /**
     * Moves the result header between the two-pane landscape layout and the single-column portrait
     * layout. A view can have only one parent, so it is detached before addView. Landscape width
     * is 5/12 of the screen; for example, 2400 px gives 1000 px. In portrait it becomes the first
     * child of the scroll content at full width.
     */
    private void initScreenOrientation() {
        boolean isLandScreen =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int screenWidth = EnvironmentUtil.getScreenWidth();
        ViewGroup antiViruEnd = mAntivirusEnd;
        int tecSupportAnchorId = -1;
        int anchorId = R.id.antiVirus_end;
        if (antiViruEnd == null) {
            mAntivirusEnd = (RelativeLayout) findViewById(R.id.antiVirus_end);
        } else {
            // On later calls the header is still attached to its previous container and must leave
            // it before being added to the other one.
            ViewGroup parent = (ViewGroup) antiViruEnd.getParent();
            if (parent != null) {
                parent.removeView(mAntivirusEnd);
            }
        }
        if (isLandScreen) {
            mVirusMain.addView(mAntivirusEnd);
            RelativeLayout.LayoutParams endLayoutParams =
                    (RelativeLayout.LayoutParams) mAntivirusEnd.getLayoutParams();
            endLayoutParams.width = (screenWidth * 5) / 12;
            endLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mAntivirusEnd.setLayoutParams(endLayoutParams);
            mLandDividerLine.setVisibility(View.VISIBLE);
        } else {
            mScrollviewContent.addView(mAntivirusEnd, 0);
            LinearLayout.LayoutParams endLayoutParams =
                    (LinearLayout.LayoutParams) mAntivirusEnd.getLayoutParams();
            endLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            endLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAntivirusEnd.setLayoutParams(endLayoutParams);
            mLandDividerLine.setVisibility(View.GONE);
        }
        // The scroll view sits after the header in landscape; portrait passes -1 instead of
        // R.id.antiVirus_end.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        if (!isLandScreen) {
            anchorId = -1;
        }
        layoutParams.addRule(RelativeLayout.END_OF, anchorId);
        mScrollView.setLayoutParams(layoutParams);
        // The logo and tech-support blocks follow antiVirus_land_ref in landscape and get -1 in
        // portrait, the same pattern used for the scroll view.
        layoutParams = (RelativeLayout.LayoutParams) mLogoViewGroup.getLayoutParams();
        layoutParams.addRule(RelativeLayout.END_OF, isLandScreen ? R.id.antiVirus_land_ref : -1);
        mLogoViewGroup.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) mTecSupport.getLayoutParams();
        if (isLandScreen) {
            tecSupportAnchorId = R.id.antiVirus_land_ref;
        }
        layoutParams.addRule(RelativeLayout.END_OF, tecSupportAnchorId);
        mTecSupport.setLayoutParams(layoutParams);
    }

    /**
     * Collects the long-lived view references, binds the blur pattern to the scroll view, and
     * inflates the card stubs for the active region. The lists themselves are bound later in
     * selectItemView, after data is loaded in onStart. The logo is set up last.
     */
    private void initViews() {
        mScrollView = findViewById(R.id.scrollview_container);
        mLandDividerLine = findViewById(R.id.land_divider_line);
        mLogoViewGroup = findViewById(R.id.logo_container);
        mAntivirusEnd = (RelativeLayout) findViewById(R.id.antiVirus_end);
        mVirusMain = (RelativeLayout) findViewById(R.id.virus_main);
        mScrollviewContent = (LinearLayout) findViewById(R.id.scrollview_content);
        mTecSupport = (RelativeLayout) findViewById(R.id.rl_tecsupport);
        mTecsupportTv = (HwTextView) findViewById(R.id.tv_tecsupport);
        mBtnRestrictedAll =
                (HwButton) findViewById(R.id.antiVirus_button_restrict_all);
        HwScrollView mScrollerView = (HwScrollView) findViewById(R.id.mScrollerView);
        HnBlurBasePattern privacyContentPattern =
                (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        HnPatternHelper.bindScrollView(mScrollerView, privacyContentPattern);
        // Scrolling under the top blur makes the toolbar transparent, and leaving it restores the
        // drawable saved in initHwToolbar. Bottom blur sets the split-bar background transparent.
        privacyContentPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                mToolbar.setBackground(new ColorDrawable(0));
            }

            @Override
            public void topBlurDisabled() {
                mToolbar.setBackground(mToolbarDrawable);
            }

            @Override
            public void bottomBlurEnabled() {
                ActionBarEx.setSplitBackgroundDrawable(mToolbar, new ColorDrawable(0));
            }

            @Override
            public void bottomBlurDisabled() {}
        });
        // Skipped while mIsSupportOrientation is false, which onCreate sets just before calling
        // initViews.
        if (mIsSupportOrientation) {
            initScreenOrientation();
        }
        // Only the stubs for the active region are inflated. The layout-loading methods for the
        // other region are not called, so their fields stay null.
        if (sIsAbroad) {
            loadOverseaDangerItemView();
        } else {
            loadDangerItemView();
            loadRiskReminderItemView();
            loadRestrictedItemView();
        }
        WindowManager windowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Example: abroad with two supported engines hides the tech-support text; with three it
        // stays visible.
        if (AntiVirusTools.isAbroad() && getSizeOfEngine() <= 2) {
            mTecsupportTv.setVisibility(View.GONE);
        }
        // The factory can return null, in which case no logo is shown.
        ILogoManager mLogoManager = LogoManagerFactory.newInstance(mLogoViewGroup);
        if (mLogoManager != null) {
            mLogoManager.initView();
            mLogoManager.showLogo(true);
        }
    }

    /**
     * Only the stored value 2 counts as not yet agreed; agreePrivacyPolicy writes 1.
     */
    private boolean isAgreePrivacyPolicy() {
        return AntiVirusTools.getNetworkPolicyValue(this) != 2;
    }

    /**
     * Example: with a risk count of 100, control runs inline and reloads at once. With 101, the
     * overlay is shown and control runs on HsmExecutor. Its reload is then posted to the UI thread
     * and, while the count is still above the threshold, loads in the background too, with the
     * handler hiding the overlay.
     */
    private void onRestrictAllClick(View v) {
        if (mVirusManager.getRiskCount() <= RISK_APP_MAX_COUNT) {
            controlAllRisk();
            return;
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        HsmExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                controlAllRisk();
            }
        });
    }

    /**
     * These static bridges let code holding an activity reference reach the private click and
     * dialog handlers; each one only delegates.
     */
    static void handleControlAllClick(AntiVirusActivity activity, View v) {
        activity.onRestrictAllClick(v);
    }

    static void handleReminderToggle(AntiVirusActivity activity, View v) {
        activity.onReminderCardClick(v);
    }

    static void onRiskContainerClick(AntiVirusActivity activity, View v) {
        activity.onRiskContainerClick(v);
    }

    static void onDeepManageCheckClick(AntiVirusActivity activity, View v) {
        activity.onCheckDetailClick(v);
    }

    public static void triggerPrivacyPolicyDialog(AntiVirusActivity activity) {
        activity.showPrivacyPolicyDialog();
    }

    /**
     * Both entries open RiskContainerActivity with request 10005. When it returns result 10000,
     * onActivityResult refreshes the deep-manage card.
     */
    private void onCheckDetailClick(View v) {
        startActivityForResult(new Intent(this, RiskContainerActivity.class), 10005);
    }

    private void onRiskContainerClick(View v) {
        startActivityForResult(new Intent(this, RiskContainerActivity.class), 10005);
    }

    /**
     * A card click flips the switch by hand. The new state is written to the Secure setting
     * through the model's own context, and the model's launcherEnabled field is updated. If that
     * context is null, only the switch changes and the error is logged; the model keeps its old
     * value, so the redrawn badges do not change.
     */
    private void onReminderCardClick(View v) {
        boolean checked = !mReminderSwitch.isChecked();
        mReminderSwitch.setChecked(checked);
        MaliInfoModel maliInfoModel = MaliInfoModel.getInstance();
        int launcherEnabled = checked ? 1 : 0;
        Context modelContext = maliInfoModel.context;
        if (modelContext == null) {
            Logger2.error("MaliInfoModel", "updateReminderStatus: mContext is null");
        } else {
            maliInfoModel.launcherEnabled = launcherEnabled;
            Settings.Secure.putInt(modelContext.getContentResolver(),
                    "hn_launcher_mali_app_info_enable", maliInfoModel.launcherEnabled);
        }
        // A full redraw makes onBindViewHolder re-read launcherEnabled, which decides whether the
        // badge on each unrestricted icon is visible.
        mRiskAbstractAdapter.notifyDataSetChanged();
        reportRiskReminders(checked);
    }

    /**
     * Creates a new adapter over mMaliItems on every reload. If the list view cannot be found,
     * both item lists are cleared so that the updateItemLayout call later in selectItemView hides
     * the risk cards.
     */
    private void loadDangerItemLayout() {
        mScanDangerItemsListView = (HwRecyclerView) findViewById(R.id.antivirus_danger_listview);
        if (mScanDangerItemsListView == null) {
            HwLog.error(TAG, "loadDangerItemLayout: mScanDangerItemsListView is null");
            mMaliItems.clear();
            mRestrictedItems.clear();
            return;
        }
        mScanDangerItemsListView.setLayoutManager(new LinearLayoutManager(this));
        mRiskAbstractAdapter = new RiskAbstractAdapter(mMaliItems, false);
        mScanDangerItemsListView.setAdapter(mRiskAbstractAdapter);
        mScanDangerItemsListView.setNestedScrollingEnabled(false);
        mScanDangerItemsListView.setExtensible(true);
        mScanDangerItemsListView.setFocusable(false);
        // Set here from the flag computed by loadScanResults; updateItemLayout sets it again after
        // single restrictions.
        mScanDangerItemsLayout.setVisibility(mHasRiskApps ? View.VISIBLE : View.GONE);
        HwLog.info(TAG, "mHasRiskApps:" + mHasRiskApps);
        if (!RingDisplayModeUtils2.isCurvedSideDisplay) {
            HwColumnLinearLayout dangerColumnLayout = (HwColumnLinearLayout) findViewById(R.id.virus_danger_column);
            dangerColumnLayout.setColumnType(15);
        }
    }

    /**
     * A ViewStub leaves the hierarchy once inflated, so findViewById returns null on later calls
     * and the inflate step is skipped; the inflated layout is then found by its own id.
     */
    private void loadDangerItemView() {
        ViewStub mDangerItemsStub = (ViewStub) findViewById(R.id.danger_items);
        if (mDangerItemsStub != null) {
            mDangerItemsStub.inflate();
        }
        mScanDangerItemsLayout = (LinearLayout) findViewById(R.id.antivirus_danger_items_layout);
    }

    /**
     * Domestic only. The stub is inflated once, the first time risks exist. Each call counts
     * mInstallNums on the card and shows the block only when it is above zero.
     */
    private void loadDeepManageItemLayout() {
        if (sIsAbroad) {
            return;
        }
        if (mHasRiskApps && mDeepManageItemsLayout == null) {
            ViewStub deepItemsStub = (ViewStub) findViewById(R.id.deep_manage_items);
            if (deepItemsStub != null) {
                deepItemsStub.inflate();
            }
            mDeepManageItemsLayout = (RelativeLayout) findViewById(R.id.virus_deep_manage_items_layout);
            mRiskContainerLayout = (RelativeLayout) findViewById(R.id.virus_risk_container_layout);
            LinearLayout riskContentLayout = (LinearLayout) findViewById(R.id.risk_content);
            // Places the risk text between the risk-control icon and the check button so long text
            // does not run under either.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.END_OF, R.id.risk_control);
            layoutParams.addRule(RelativeLayout.START_OF, R.id.check_btn);
            riskContentLayout.setLayoutParams(layoutParams);
            mRiskContainerLayout.setOnClickListener(this::onRiskContainerClick);
            mRiskNums = (HwTextView) findViewById(R.id.risk_hint);
            HwButton checkDetailBtn = (HwButton) findViewById(R.id.check_btn);
            checkDetailBtn.setOnClickListener(this::onCheckDetailClick);
        }
        if (mDeepManageItemsLayout != null) {
            // The plural form follows mInstallNums; for example, 1 selects the singular string and
            // 3 the plural, both filled with the number.
            mRiskNums.setText(
                    getResources().getQuantityString(R.plurals.scan_result_danger_risk_item,
                            mInstallNums, Integer.valueOf(mInstallNums)));
            mDeepManageItemsLayout.setVisibility(mInstallNums > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void loadOverseaDangerItemView() {
        ViewStub mOverseaDangerItemsStub = (ViewStub) findViewById(R.id.oversea_risk_items);
        if (mOverseaDangerItemsStub != null) {
            mOverseaDangerItemsStub.inflate();
        }
        mOverseaScanDangerItemsLayout =
                findViewById(R.id.oversea_antivirus_danger_items_layout);
    }

    /**
     * The abroad counterpart of loadDangerItemLayout: the same shared list, the same adapter mode
     * and the same visibility rule.
     */
    private void loadOverseaItemLayout() {
        mOverseaScanDangerItemsListView =
                (HwRecyclerView) findViewById(R.id.oversea_antivirus_danger_listview);
        mOverseaScanDangerItemsListView.setLayoutManager(new LinearLayoutManager(this));
        mRiskAbstractAdapter = new RiskAbstractAdapter(mMaliItems, false);
        mOverseaScanDangerItemsListView.setAdapter(mRiskAbstractAdapter);
        mOverseaScanDangerItemsListView.setNestedScrollingEnabled(false);
        mOverseaScanDangerItemsListView.setExtensible(true);
        mOverseaScanDangerItemsListView.setFocusable(false);
        mOverseaScanDangerItemsLayout.setVisibility(mHasRiskApps ? View.VISIBLE : View.GONE);
        HwLog.info(TAG, "sIsAbroad:" + sIsAbroad + ",mHasRiskApps: " + mHasRiskApps);
        if (!RingDisplayModeUtils2.isCurvedSideDisplay) {
            HwColumnLinearLayout oversea_column =
                    (HwColumnLinearLayout) findViewById(R.id.oversea_column);
            oversea_column.setColumnType(15);
        }
    }

    /**
     * The restricted adapter uses the restricted row layout with an arrow and no restrict button,
     * and it defers its card type to the base adapter.
     */
    private void loadRestrictedItemLayout() {
        mScanRestrictedItemsListView =
                (HwRecyclerView) findViewById(R.id.behavior_danger_listview);
        mScanRestrictedItemsListView.setLayoutManager(new LinearLayoutManager(this));
        mRestrictedAbstractAdapter = new RiskAbstractAdapter(mRestrictedItems, true);
        mScanRestrictedItemsListView.setAdapter(mRestrictedAbstractAdapter);
        mScanRestrictedItemsListView.setNestedScrollingEnabled(false);
        mScanRestrictedItemsListView.setExtensible(true);
        mScanRestrictedItemsListView.setFocusable(false);
        mScanRestrictedItemsLayout.setVisibility(
                mHasRestrictedRiskApps ? View.VISIBLE : View.GONE);
        HwLog.info(TAG, "mHasRestrictedRiskApps:" + mHasRestrictedRiskApps);
        if (!RingDisplayModeUtils2.isCurvedSideDisplay) {
            HwColumnLinearLayout risk_restricted_column =
                    (HwColumnLinearLayout) findViewById(R.id.risk_restricted_column);
            risk_restricted_column.setColumnType(15);
        }
    }

    private void loadRestrictedItemView() {
        ViewStub mRestrictedItemsStub = (ViewStub) findViewById(R.id.risk_restricted_items);
        if (mRestrictedItemsStub != null) {
            mRestrictedItemsStub.inflate();
        }
        mScanRestrictedItemsLayout = (LinearLayout) findViewById(R.id.behavior_danger_items_layout);
    }

    /**
     * Inflates the reminder stub once, in the same way as the danger stub; its visibility then
     * follows mHasRiskApps.
     */
    private void loadRiskReminderItemView() {
        ViewStub riskReminderItemsStub = (ViewStub) findViewById(R.id.risk_reminder_item);
        if (riskReminderItemsStub != null) {
            riskReminderItemsStub.inflate();
        }
        mRiskReminderSettingsLayout = (LinearLayout) findViewById(R.id.risk_reminder_items_layout);
    }

    /**
     * The switch starts checked only when the model's launcherEnabled is 1. If the card or switch
     * is missing, the whole reminder block is hidden and no click listener is attached.
     */
    private void loadRiskReminderLayout() {
        mMessageReportCard = (HnListCardLayout) findViewById(R.id.risk_reminder_card);
        mReminderSwitch = (HwSwitch) findViewById(R.id.risk_reminder_switch);
        if (mMessageReportCard == null || mReminderSwitch == null) {
            HwLog.error(TAG, "risk_reminder_card is null");
            mRiskReminderSettingsLayout.setVisibility(View.GONE);
            return;
        }
        int launcherEnabled = MaliInfoModel.getInstance().launcherEnabled;
        mReminderSwitch.setChecked(launcherEnabled == 1);
        mMessageReportCard.setOnClickListener(this::onReminderCardClick);
    }

    /**
     * For large lists this runs on the worker thread, so the lists, counters and flags are written
     * off the main thread; the handler reads them after the completion message.
     */
    private void loadScanResults() {
        loadVirusItems();
        boolean hasRestricted = true;
        mHasRiskApps = mMaliItems.size() != 0;
        if (mRestrictedItems.size() == 0) {
            hasRestricted = false;
        }
        mHasRestrictedRiskApps = hasRestricted;
    }

    /**
     * Builds the item lists from every stored record. Abroad, each kept item goes into mMaliItems
     * in query order. Domestic, restricted items go to mRestrictedItems, and the rest are grouped
     * virus, then fraud, then behavior. Example: categories 323, 303 and 314 with dangerLevel 2
     * come out as 303, 323, 314.
     */
    private void loadVirusItems() {
        String msg;
        ArrayList<MaliAppInfo> maliciousInfoBeanList = MaliInfoModel.getInstance().queryAll();
        List virusItems = new ArrayList(DEFAULT_CAPACITY);
        List fraudItems = new ArrayList(DEFAULT_CAPACITY);
        List behaviorItems = new ArrayList(DEFAULT_CAPACITY);
        for (MaliAppInfo maliAppInfo : maliciousInfoBeanList) {
            // Null records and records for uninstalled apks are logged and skipped.
            if (maliAppInfo == null || AntiVirusTools.isUninstalledApk(maliAppInfo.appId)) {
                msg = "MaliciousInfoBean is null or uninstall";
            } else {
                // Records with dangerLevel 0 or 1, or with restrict 2, are left out without
                // logging.
                if (maliAppInfo.dangerLevel == 1
                        || maliAppInfo.dangerLevel == 0
                        || maliAppInfo.restrict == 2) {
                    continue;
                }
                String pathId = maliAppInfo.pathId;
                // A record with an empty pathId, or one that contains the marker string shown, is
                // also left out.
                if (TextUtils.isEmpty(pathId) || pathId.contains("2300008")) {
                    continue;
                }
                int category = maliAppInfo.category;
                // Here, restrict 0 is what marks an item as restricted.
                boolean restricted = maliAppInfo.restrict == 0;
                String packageName = maliAppInfo.appId;
                ScanResultEntity scanResultEntity = ScanResultEntity
                        .getByPackageNameEntity(packageName, category);
                MaliciousAppItem maliciousAppItem = new MaliciousAppItem()
                        .getMaliciousApp(mContext, restricted, scanResultEntity);
                // A null item falls through to the error log below.
                if (maliciousAppItem != null) {
                    if (sIsAbroad) {
                        mMaliItems.add(maliciousAppItem);
                        setHighLevelRiskAppCount(maliAppInfo);
                        continue;
                    }
                    if (restricted) {
                        mRestrictedItems.add(maliciousAppItem);
                        continue;
                    }
                    boolean highRiskApp = setHighLevelRiskAppCount(maliAppInfo);
                    HwLog.info(TAG, "mHighRiskApps: " + mHighRiskApps
                            + "entity.getDangerLevel()" + maliAppInfo.dangerLevel);
                    int type = category;
                    // Categories 303, 305 and 313 form the virus group and match the group that
                    // selectType builds for card styling.
                    if (type == 303 || type == 305 || type == 313) {
                        virusItems.add(maliciousAppItem);
                    } else if (type == 323) {
                        fraudItems.add(maliciousAppItem);
                    } else if (type == 314) {
                        // High-level behavior risks are listed together with virus items.
                        if (!highRiskApp) {
                            behaviorItems.add(maliciousAppItem);
                        } else {
                            // Retyping to 305 puts the high-level behavior item in the virus card
                            // group when rows are styled.
                            maliciousAppItem.getEntity().type = 305;
                            virusItems.add(maliciousAppItem);
                        }
                    }
                    // A category outside these branches is dropped without being added or logged.
                    continue;
                }
                msg = "MaliciousAppItem is null";
            }
            HwLog.error(TAG, msg);
        }
        mMaliItems.addAll(virusItems);
        mMaliItems.addAll(fraudItems);
        mMaliItems.addAll(behaviorItems);
        // Example: 7 listed items with mUninstallNums at 0 give mInstallNums 7 on the deep-manage
        // card.
        mInstallNums = mMaliItems.size() - mUninstallNums;
        msg = "mRestrictedItems:" + mRestrictedItems.size() + ",virusItemList:" + virusItems.size()
                + ",fraudItemList:" + fraudItems.size() + ",behaviorItemList:"
                + behaviorItems.size();
        HwLog.info(TAG, msg);
    }

    /**
     * Calls createExpandDialog through reflection with this activity, the summary title, a null
     * ViewGroup, the no-tip file name and the callback. Each failure type logs its own message;
     * any other exception keeps the generic text. On failure the callback never runs.
     */
    private void reflectInvokingPrivacyDialog(ResultCallback resultCallback) {
        String exceptionTips = "reflectInvokingPrivacyDialog occur unknown Exception.";
        String expandTitle = getString(R.string.title_network_virus_scan_summary);
        try {
            Class.forName(EXPAND_CONTROLLER_NAME).getMethod(DIALOG_METHED_NAME,
                    new Class[]{Context.class, String.class, ViewGroup.class, String.class,
                            ResultCallback.class}).invoke(ExpandBusinessController.class, this,
                    expandTitle, null,
                    ANTIVIRUS_NO_TIP_FILE,
                    resultCallback);
            return;
        } catch (InvocationTargetException e) {
            exceptionTips = "InvocationTargetException error.";
        } catch (NoSuchMethodException e) {
            exceptionTips = "NoSuchMethodException error.";
        } catch (IllegalAccessException e) {
            exceptionTips = "IllegalAccessException error.";
        } catch (ClassNotFoundException e) {
            exceptionTips = "ClassNotFoundException error.";
        } catch (Exception e) {
            // ignore
        }
        HwLog.error(TAG, exceptionTips);
    }

    /**
     * The package broadcasts carry a package: data URI, and an IntentFilter with actions but no
     * data scheme would not match them, so the scheme is required.
     */
    private void registerPackageReceiver() {
        String tips = "registerPackageReceiver: isPackageMonitorRegistered = "
                + isPackageMonitorRegistered;
        HwLog.info(TAG, tips);
        if (!isPackageMonitorRegistered) {
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addDataScheme("package");
            registerReceiver(mPackageMonitor, packageFilter);
            isPackageMonitorRegistered = true;
        }
    }

    /**
     * Any local broadcast with this action triggers a full reload.
     */
    private void registerRefreshLocalReceiver() {
        String tips = "registerRefreshLocalReceiver: isRefreshRegistered = "
                + isRefreshRegistered;
        HwLog.info(TAG, tips);
        if (!isRefreshRegistered) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showAntivirus();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                    new IntentFilter("com.hihonor.securitycenter.antivirusrefresh.broadcast"));
            isRefreshRegistered = true;
        }
    }

    /**
     * riskType starts at 302 and is replaced by the category of the first MaliInfoBean. A null
     * first bean or a null activity intent aborts without reporting. Example: FREE_SCAN 2 with
     * first category 323 reports scene free_scan_virus_activity and risk type 323.
     */
    private void reportEvent(MaliciousAppItem maliciousAppItem, int mDangerLevel) {
        int riskType = 302;
        List<MaliInfoBean> maliInfoBeans = maliciousAppItem.getMaliInfoBeans();
        if (maliInfoBeans != null && maliInfoBeans.size() > 0) {
            MaliInfoBean infoBean = maliInfoBeans.get(0);
            if (infoBean == null) {
                return;
            }
            riskType = infoBean.category;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int isFreeScan = intent.getIntExtra("FREE_SCAN", 0);
        String scense =
                isFreeScan == 2 ?
                        "free_scan_virus_activity" : SCENES_VIRUS_ACTIVITY;
        String packageName = maliciousAppItem.getPackageName();
        RiskEventInfo mRiskEvent = new RiskEventInfo(4012);
        mRiskEvent.setScenes(scense);
        mRiskEvent.setStatus(3);
        mRiskEvent.setPkgName(packageName);
        mRiskEvent.setRiskType(riskType);
        mRiskEvent.setNotHint(2);
        mRiskEvent.setRiskLevel(mDangerLevel);
        VirusEventReportUtils.report(mRiskEvent);
        AppBehaviorDataHelper.getInstance().reportFeedBackData(
                new UserBehaviorInfo(packageName, 1));
    }

    /**
     * Records the reminder switch state as "1" for on and "0" for off.
     */
    private void reportRiskReminders(boolean isReminderOpen) {
        NorleLor.statEventValues(9995, BrainUtils.constructParams("KEY",
                "RISK_REMINDERS", "VAL", isReminderOpen ? "1" : "0"));
    }

    /**
     * Must run after the lists are loaded. It builds fresh adapters for the active region,
     * refreshes the deep-manage card, then lets updateItemLayout recompute the flags and
     * visibilities.
     */
    private void selectItemView() {
        if (sIsAbroad) {
            loadOverseaItemLayout();
        } else {
            loadDangerItemLayout();
            loadDeepManageItemLayout();
            loadRestrictedItemLayout();
            loadRiskReminderLayout();
        }
        updateItemLayout();
    }

    /**
     * Example: dangerLevels 2, 3, 2 return false, true, false, leave the count at 1 and set
     * mHighRiskApps to true. Here the flag can only change from false to true; updateItemLayout
     * resets it from the count.
     */
    private boolean setHighLevelRiskAppCount(MaliAppInfo bean) {
        boolean isHigh = bean.dangerLevel == 3;
        if (isHigh) {
            mHighLevelRiskAppCount++;
        }
        if (!mHighRiskApps) {
            mHighRiskApps = isHigh;
        }
        return isHigh;
    }

    /**
     * Gives a row the click selector background and makes it clickable and focusable.
     */
    private void setViewHolderClickBkg(View view) {
        view.setClickable(true);
        view.setFocusable(true);
        view.setBackground(getDrawable(R.drawable.common_item_click_selector));
    }

    /**
     * Reloads everything. The risk count is read before clearing. At or below RISK_APP_MAX_COUNT
     * the load and view rebuild run inline. Above it, the worker only fills the lists and
     * counters, and view work waits for the handler. A reload asked for meanwhile runs after it.
     */
    private void showAntivirus() {
        if (mIsLoading) {
            mReloadPending = true;
            return;
        }
        int riskCount = mVirusManager.getRiskCount();
        clearItemData();
        // Small lists load and bind in the same call, so the views are current when showAntivirus
        // returns.
        if (riskCount <= RISK_APP_MAX_COUNT) {
            loadScanResults();
            selectItemView();
            return;
        }
        // Large risk lists are loaded off the main thread, then refreshed via the handler.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // The shown lists were cleared, so their adapters are told before the worker fills them.
        if (mRiskAbstractAdapter != null) {
            mRiskAbstractAdapter.notifyDataSetChanged();
        }
        if (mRestrictedAbstractAdapter != null) {
            mRestrictedAbstractAdapter.notifyDataSetChanged();
        }
        // Set before the task starts, so any showAntivirus call until the handler clears it only
        // marks a pending reload.
        mIsLoading = true;
        HsmExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                loadScanResults();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(RISK_LIST_REFRESH_MSG);
                }
            }
        });
    }

    /**
     * Does nothing once the policy is agreed. Agreeing stores the value, and declining finishes
     * the activity. The flag is set after the request so onResume skips further attempts while a
     * dialog may be up.
     */
    private void showPrivacyPolicyDialog() {
        if (isAgreePrivacyPolicy()) {
            return;
        }
        reflectInvokingPrivacyDialog(new ResultCallback() {
            @Override
            public void result(boolean ret) {
                if (ret) {
                    agreePrivacyPolicy();
                } else {
                    HwLog.info(TAG, "User disagrees with privacy statement.");
                    finish();
                }
                isPrivacyPolicyDialogShowed = false;
            }

            public void noTip() {}
        });
        isPrivacyPolicyDialogShowed = true;
    }

    /**
     * Forwards the FREE_SCAN extra to the detail screen and asks it to show a restrict button only
     * in the domestic branch.
     */
    private void startRiskDetailActivity(String pkg) {
        if (pkg.isEmpty()) {
            HwLog.error(TAG, "startDetailActivity, pkg is empty");
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int isFreeScan = intent.getIntExtra("FREE_SCAN", 0);
        Intent detailIntent = new Intent(this, RiskAppDetailActivity.class);
        detailIntent.putExtra("FREE_SCAN", isFreeScan);
        detailIntent.putExtra("mali_package", pkg);
        detailIntent.putExtra("showRestrictButton", !sIsAbroad);
        startActivity(detailIntent);
    }

    /**
     * EXTRA_RETURN_RESULT makes the system uninstaller return RESULT_OK or RESULT_CANCELED, which
     * onActivityResult turns into a stat for REQUEST_UNINSTALL.
     */
    private void uninstallPkg(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.error(TAG, "mPackageName is empty");
            return;
        }
        Intent intent;
        Uri packageURI;
        intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        packageURI = Uri.parse(UNINSTALL_PACKAGE_TAG + packageName);
        intent.setData(packageURI);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, REQUEST_UNINSTALL);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch turns that into a log line.
     */
    private void unregisterPackageReceiver() {
        HwLog.info(TAG, "unregisterPackageReceiver");
        try {
            if (isPackageMonitorRegistered) {
                unregisterReceiver(mPackageMonitor);
                isPackageMonitorRegistered = false;
            }
        } catch (Exception e) {
            HwLog.error(TAG, "unregisterPackageReceiver exception");
        }
    }

    private void unregisterRefreshLocalReceiver() {
        BroadcastReceiver broadcastReceiver;
        HwLog.info(TAG, "unregisterRefreshLocalReceiver");
        broadcastReceiver = mReceiver;
        if (broadcastReceiver == null) {
            return;
        }
        try {
            if (isRefreshRegistered) {
                LocalBroadcastManager.getInstance(this)
                        .unregisterReceiver(broadcastReceiver);
                isRefreshRegistered = false;
            }
        } catch (Exception e) {
            HwLog.error(TAG, "unregisterRefreshLocalReceiver exception");
        }
    }

    /**
     * Recomputes the flags from the current lists and counter instead of relying on earlier
     * values. Example: after the last dangerLevel-3 app is restricted, the count drops to 0,
     * mHighRiskApps becomes false, and initSafeLayout switches to the plain risk icon. It sets
     * visibility on each card field that is non-null.
     */
    private void updateItemLayout() {
        boolean hasHighRisk = false;
        mHasRiskApps = mMaliItems.size() != 0;
        mHasRestrictedRiskApps = mRestrictedItems.size() != 0;
        if (mHighLevelRiskAppCount > 0) {
            hasHighRisk = true;
        }
        mHighRiskApps = hasHighRisk;
        if (mScanDangerItemsLayout != null) {
            mScanDangerItemsLayout.setVisibility(mHasRiskApps ? View.VISIBLE : View.GONE);
        }
        if (mScanRestrictedItemsLayout != null) {
            mScanRestrictedItemsLayout.setVisibility(mHasRestrictedRiskApps
                    ? View.VISIBLE : View.GONE);
        }
        if (mOverseaScanDangerItemsLayout != null) {
            mOverseaScanDangerItemsLayout.setVisibility(mHasRiskApps
                    ? View.VISIBLE : View.GONE);
        }
        if (mRiskReminderSettingsLayout != null) {
            mRiskReminderSettingsLayout.setVisibility(mHasRiskApps ? View.VISIBLE : View.GONE);
        }
        initSafeLayout();
    }

    /**
     * Dismisses any open dialog before finishing so the dialog is not left attached to a finishing
     * window.
     */
    public void finishActivity() {
        dismissDialog();
        finish();
    }

    /**
     * The base implementation runs first. Request 0 is the policy result. REQUEST_UNINSTALL
     * reports uninstalled (1) or cancelled (2). Request 10004 finishes once the global scan is
     * done. Request 10005 with result 10000 refreshes the deep-manage card. Other requests return
     * without action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean globalScanFinished = false;
        super.onActivityResult(requestCode, resultCode, data);
        HwLog.info(TAG, "requestCode:" + requestCode);
        if (requestCode != 0) {
            if (requestCode == REQUEST_UNINSTALL) {
                if (resultCode != RESULT_OK) {
                    // Results other than RESULT_OK and RESULT_CANCELED are ignored without a stat.
                    if (resultCode != RESULT_CANCELED) {
                        return;
                    }
                    HwLog.info(TAG, "cancle uninstall package name:" + mPackageName);
                    AntiVirusTools.statRiskConst(mPackageName, SCENES_VIRUS_ACTIVITY, 4012, mRiskType, 2);
                } else {
                    HwLog.info(TAG, "uninstall package name:" + mPackageName);
                    AntiVirusTools.statRiskConst(mPackageName, SCENES_VIRUS_ACTIVITY, 4012, mRiskType, 1);
                }
                return;
            } else if (requestCode == 10004) {
                if (data != null) {
                    globalScanFinished = data.getBooleanExtra(IS_GLOBAL_SCAN_FINISH, false);
                }
                if (!globalScanFinished) {
                    return;
                }
            } else if (requestCode == 10005) {
                if (resultCode != 10000) {
                    return;
                }
                loadDeepManageItemLayout();
                return;
            } else {
                return;
            }
        } else if (resultCode == -1) {
            HwLog.info(TAG, "onActivityResult: User agree Privacy Service statement.");
            return;
        } else {
            if (resultCode != 0 && resultCode != 1) {
                return;
            }
        }
        // Reached only by request 0 with result 0 or 1, and by request 10004 when the global-scan
        // flag is true.
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        mBackPressedFlag.set(true);
        finishActivity();
    }

    /**
     * Views are kept across the change, so the header is moved again, the window blur style and
     * status bar are reapplied, and the side padding of the scroll view is recomputed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIsSupportOrientation) {
            initScreenOrientation();
        }
        BlurUtils.applyWindowStyle(this);
        initColumnLayoutAndStatusBar();
        RingDisplayModeUtils.setViewPadding(this, mScrollView);
    }

    /**
     * The order matters. Non-owner users leave at once. A domestic user without enhance-service
     * authorization is sent to the privacy activity. Receivers and the list download service start
     * next. Window features must be requested before setContentView, and mContext must be set
     * before onStart's first reload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PhoneUtil.checkCurrentUserOwner(true)) {
            finish();
            return;
        }
        // When the privacy activity cannot be found, the error is logged and the screen is still
        // built normally.
        if (!(sIsAbroad || AntiVirusTools.isEnhanceServiceAuthorized())) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.systemmanager",
                    "com.hihonor.systemmanager.useragreement.UserPrivacyActivity");
            intent.putExtra(KEY_SPLIT_MODE, SizeFormatter.isSplitMode(this));
            intent.putExtra("from", 4);
            try {
                startActivity(intent);
                finish();
                return;
            } catch (ActivityNotFoundException e) {
                HwLog.error(TAG, "onCreate: UserPrivacyActivity not found.");
            }
        }
        registerRefreshLocalReceiver();
        Intent serviceIntent = new Intent(this, VirusBWListDownloadService.class);
        serviceIntent.setAction("com.hihonor.securitycenter.action.update_virus_bw_list");
        startService(serviceIntent);
        mIsSupportOrientation = false;
        BlurUtils.applyWindowStyle(this);
        // requestWindowFeature must come before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.virus_main);
        loadingLayout = (FrameLayout) findViewById(R.id.progress_container);
        initHwToolbar();
        mContext = getApplicationContext();
        if (AiProtectionUtils.isSupport()) {
            ArtificialIntelligenceManager.getInstance().initManager();
        }
        initViews();
        RingDisplayModeUtils.setViewPadding(this, mScrollView);
        initColumnLayoutAndStatusBar();
        registerPackageReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings menu is inflated only in the domestic branch.
        if (!sIsAbroad) {
            getMenuInflater().inflate(R.menu.antivirus_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Matches the early exit in onCreate: a non-owner never registered anything, so only the
        // base teardown runs.
        if (!PhoneUtil.checkCurrentUserOwner(true)) {
            super.onDestroy();
            return;
        }
        unregisterPackageReceiver();
        unregisterRefreshLocalReceiver();
        if (sIsAbroad || AntiVirusTools.isEnhanceServiceAuthorized()) {
            dismissDialog();
            // Dropping queued messages keeps a load that finished before destroy from rebuilding
            // the views of a destroyed activity.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HwLog.debug(TAG, "onNewIntent");
    }

    public void onNumberChanged(int number) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button follows the same path as the system back button. The settings item opens
        // the named component explicitly; in both cases the base result is returned after
        // handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.antivirus_go_settings) {
            Intent intent = new Intent("com.android.settings.action.EXTRA_APP_SETTINGS");
            intent.setComponent(new ComponentName("com.hihonor.systemmanager",
                    "com.hihonor.systemmanager.mainscreen.SettingActivity"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HwLog.error(TAG, "get ActivityNotFoundException: SystemManager$SettingActivity");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        HwLog.info(TAG, "on resume");
        // Only domestic users who have not agreed get the dialog. In split mode it is posted on
        // mScrollView with ENTER_ANIMATION_DELAY instead of being shown at once.
        if (!sIsAbroad && !isPrivacyPolicyDialogShowed) {
            if (!SizeFormatter.isSplitMode(this)) {
                showPrivacyPolicyDialog();
            } else {
                mScrollView.postDelayed(this::showPrivacyPolicyDialog, (long) ENTER_ANIMATION_DELAY);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning from the detail screen, the uninstaller or settings
        // shows fresh data.
        showAntivirus();
        HwLog.info(TAG, "on start");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Caches a row's subviews once per inflated row. The adapter reuses the row for many
     * positions, so each bind must reset any state it changes.
     */
    public static class RiskAbsViewHolder extends RecyclerView.ViewHolder {

        private View mRiskView;

        private HwTextView mAppNameView;

        private HwImageView mAppIconView;

        private HwImageView mArrowView;

        private HwImageView mAppIconBadgeView;

        private HwTextView mAppRiskView;

        private HwButton mRestrictBtn;

        private LinearLayout mAppContentLayout;

        private HwTextView mAppRiskTipsView;

        private View mRiskItemBottomSpace;

        private RiskAbsViewHolder(View itemView) {
            super(itemView);
            mRiskView = itemView.findViewById(R.id.risk_container_item);
            mAppNameView = (HwTextView) itemView.findViewById(R.id.app_name);
            mAppIconView = (HwImageView) itemView.findViewById(R.id.risk_app_icon);
            mAppIconBadgeView = (HwImageView) itemView.findViewById(R.id.icon_badge);
            mAppRiskView = (HwTextView) itemView.findViewById(R.id.risk_hint);
            // The risk line is limited to two lines.
            mAppRiskView.setMaxLines(2);
            mArrowView = (HwImageView) itemView.findViewById(R.id.arrow_view);
            mRestrictBtn = (HwButton) itemView.findViewById(R.id.restrict_btn);
            mAppContentLayout =
                    (LinearLayout) itemView.findViewById(R.id.app_content);
            mAppRiskTipsView = (HwTextView) itemView.findViewById(R.id.risk_tips);
            mRiskItemBottomSpace =
                    itemView.findViewById(R.id.risk_item_bottom_space);
        }
    }

    /**
     * Binds MaliciousAppItem rows and holds the same list object the activity owns.
     * isRestrictedView picks the row layout, the right-hand control and the card type; for
     * unrestricted rows it also computes card shapes from neighboring rows.
     */
    public class RiskAbstractAdapter extends HnAbsCardAdapter<RiskAbsViewHolder> {

        /**
         * Codes that tell selectItemPadding which vertical edges get padding.
         */
        private final int TYPE_BOTTOM_AND_TOP_PADDING = 201;

        private final int TYPE_TOP_PADDING = 202;

        private final int TYPE_BOTTOM_PADDING = 203;

        private List<MaliciousAppItem> mItems;

        private boolean isRestrictedView;

        /**
         * A null list is replaced by a new empty list rather than stored.
         */
        private RiskAbstractAdapter(List<MaliciousAppItem> items, boolean isRestrictedView) {
            this.isRestrictedView = isRestrictedView;
            if (items == null) {
                this.mItems = new ArrayList(16);
            } else {
                this.mItems = items;
            }
        }

        /**
         * Keeps the row's horizontal padding and sets the top, the bottom or both to the 2dp
         * dimension rounded to pixels; other codes leave the padding as it is.
         */
        private void selectItemPadding(@NonNull RiskAbsViewHolder itemViewHolder, int itemType) {
            int horizontalPaddingLeft = itemViewHolder.mRiskView.getPaddingLeft();
            int horizontalPaddingRight = itemViewHolder.mRiskView.getPaddingRight();
            int verticalPadding = Math.round(getResources().getDimension(R.dimen.custom_dimen_2dp));

            switch (itemType) {
                case TYPE_BOTTOM_AND_TOP_PADDING:
                    itemViewHolder.mRiskView.setPadding(horizontalPaddingLeft, verticalPadding, horizontalPaddingRight, verticalPadding);
                    break;

                case TYPE_TOP_PADDING:
                    itemViewHolder.mRiskView.setPadding(horizontalPaddingLeft, verticalPadding, horizontalPaddingRight, 0);
                    break;
                case TYPE_BOTTOM_PADDING:
                    itemViewHolder.mRiskView.setPadding(horizontalPaddingLeft, 0, horizontalPaddingRight, verticalPadding);
                    break;
                default:
                    break;
            }
        }

        /**
         * Maps 303, 305 and 313 to 305 so that all virus categories count as one card group.
         * Example: rows typed 313 and 303 next to each other share a card, while a 323 row after
         * them starts a new one.
         */
        private int selectType(int currentType) {
            switch (currentType) {
                case 303:
                case 305:
                case 313:
                    return 305;
                default:
                    return currentType;
            }
        }

        /**
         * The bottom and single styles show the row's tip text only in the domestic branch;
         * isShowSpace adds the gap that separates this card from the next group.
         */
        private void selectUnrestrictedItemBottomStyle(@NonNull RiskAbsViewHolder itemViewHolder,
                                                       boolean isShowSpace) {
            if (isShowSpace) {
                itemViewHolder.mRiskItemBottomSpace.setVisibility(View.VISIBLE);
            }
            itemViewHolder.mAppRiskTipsView.setVisibility(sIsAbroad ? View.GONE : View.VISIBLE);
            itemViewHolder.mRiskView.setBackground(getDrawable(R.drawable.card_layout_bottom_background));
            selectItemPadding(itemViewHolder, TYPE_BOTTOM_PADDING);
        }

        private void selectUnrestrictedItemSingleStyle(@NonNull RiskAbsViewHolder itemViewHolder,
                                                       boolean isShowSpace) {
            if (isShowSpace) {
                itemViewHolder.mRiskItemBottomSpace.setVisibility(View.VISIBLE);
            }
            itemViewHolder.mAppRiskTipsView.setVisibility(sIsAbroad ? View.GONE : View.VISIBLE);
            itemViewHolder.mRiskView.setBackground(getDrawable(R.drawable.card_layout_single_background));
            selectItemPadding(itemViewHolder, TYPE_BOTTOM_AND_TOP_PADDING);
        }

        private void selectUnrestrictedItemTopStyle(@NonNull RiskAbsViewHolder itemViewHolder) {
            itemViewHolder.mRiskView.setBackground(getDrawable(R.drawable.card_risk_unrestrict_top_background));
            selectItemPadding(itemViewHolder, TYPE_TOP_PADDING);
        }

        /**
         * Places the text block between the left icon and the right control: the badge and arrow
         * for restricted rows, the icon group and restrict button otherwise.
         */
        private void setItemLayoutParams(@NonNull RiskAbsViewHolder riskItemViewHolder) {
            RelativeLayout.LayoutParams itemLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int rightViewId;
            if (isRestrictedView) {
                itemLayoutParams.addRule(RelativeLayout.END_OF, R.id.icon_badge);
                rightViewId = R.id.arrow_view;
            } else {
                itemLayoutParams.addRule(RelativeLayout.END_OF, R.id.rl_risk_icon);
                rightViewId = R.id.restrict_btn;
            }
            itemLayoutParams.addRule(RelativeLayout.START_OF, rightViewId);
            riskItemViewHolder.mAppContentLayout.setLayoutParams(itemLayoutParams);
        }

        /**
         * The button is enabled again on each bind because onClickRestrictBtn disables it and rows
         * are recycled. Abroad, the button uninstalls; domestic, it restricts. A row click opens
         * the detail screen unless the app is uninstalled or has no MaliInfoBeans.
         */
        private void setViewParams(@NonNull RiskAbsViewHolder holder, MaliciousAppItem item,
                                   int position) {
            holder.mAppRiskTipsView.setText(item.getEntity().getVirusDetailSpannable(
                    AntiVirusActivity.this));
            holder.mRestrictBtn.setEnabled(true);
            holder.mRestrictBtn.setOnClickListener((v) -> {
                if (v.getId() == R.id.restrict_btn) {
                    if (sIsAbroad) {
                        uninstallPkg(item.getPackageName());
                    } else {
                        onClickRestrictBtn(holder, item, position);
                    }
                } else {
                    HwLog.info(TAG, "invalid id");
                }
            });
            holder.mRiskView.setOnClickListener((v) -> {
                if (position > mItems.size()) {
                    HwLog.error(TAG, "Click too quick");
                    return;
                }
                HwLog.info(TAG, "start delete apk name " + item.getAppName());
                if (item.getEntity().isUninstalledApk
                        || item.getMaliInfoBeans() == null
                        || item.getMaliInfoBeans().isEmpty()) {
                    return;
                }
                String pkg = item.getPackageName();
                startRiskDetailActivity(pkg);
            });
        }

        /**
         * Moves one item from the unrestricted list to the restricted list without a full reload.
         * The button is disabled first to block repeated taps. mItems here is mMaliItems, so
         * removing from it also updates the activity's counts.
         */
        private void onClickRestrictBtn(@NonNull RiskAbsViewHolder holder, MaliciousAppItem item,
                                        int position) {
            holder.mRestrictBtn.setEnabled(false);
            PathIdProcessor.getInstance().setControlStatus(item.getPackageName(), true);
            mItems.remove(position);
            if (mItems.isEmpty()) {
                mHasRiskApps = false;
            }
            Optional<MaliAppInfo> bean = MaliInfoModel.getInstance().findAppInfo(item.getPackageName());
            int dangerLevel = bean.isPresent() ? bean.get().dangerLevel : 0;
            if (dangerLevel == 3) {
                mHighLevelRiskAppCount--;
            }
            notifyItemRemoved(position);
            mRiskAbstractAdapter.setData(mItems);
            item.setRestricted(true);
            mRestrictedItems.add(item);
            if (!mRestrictedItems.isEmpty()) {
                mHasRestrictedRiskApps = true;
            }
            // Example: the restricted list had 2 items and now has 3, so the index is 2. Row 1 is
            // redrawn so its card style can change, and row 2 is inserted.
            int mRestrictedSize = mRestrictedItems.size() - 1;
            if (mRestrictedSize > 0) {
                mRestrictedAbstractAdapter.notifyItemChanged(mRestrictedSize - 1);
            }
            mRestrictedAbstractAdapter.notifyItemInserted(mRestrictedSize);
            // Recomputes the flags and card visibilities, so the danger card hides when the last
            // unrestricted item is gone.
            updateItemLayout();
            // The risk card counts the apps still unrestricted, as the next reload does.
            mInstallNums = mMaliItems.size() - mUninstallNums;
            loadDeepManageItemLayout();
            reportEvent(item, dangerLevel);
        }

        /**
         * Chooses a row's card shape from the groups of its neighbors. Example with types 305,
         * 305, 323: row 0 matches the next row, so it gets the top style. Row 1 matches the
         * previous row but not the next, so it gets the bottom style with a gap. Row 2 is last and
         * differs from row 1, so it gets the single style with no gap.
         */
        private void showUnRestrictedView(@NonNull RiskAbsViewHolder itemViewHolder, int position) {
            int currDetailType = selectType(mItems.get(position).getEntity().type);
            if (mItems.size() == 1) {
                selectUnrestrictedItemSingleStyle(itemViewHolder, false);
                return;
            }
            int nextPosition = position + 1;
            if (nextPosition < mItems.size()) {
                int nextDetailType =
                        selectType(mItems.get(nextPosition).getEntity().type);
                if (position == 0) {
                    if (currDetailType != nextDetailType) {
                        selectUnrestrictedItemSingleStyle(itemViewHolder, true);
                    } else {
                        selectUnrestrictedItemTopStyle(itemViewHolder);
                    }
                } else {
                    int lastDetailType =
                            selectType(mItems.get(position - 1).getEntity().type);
                    // A row that matches both neighbors gets the middle background and keeps the
                    // padding it already has.
                    if (currDetailType == nextDetailType && currDetailType == lastDetailType) {
                        itemViewHolder.mRiskView.setBackground(getDrawable(R.drawable.card_risk_unrestrict_middle_background));
                    } else if (currDetailType != nextDetailType &&
                            currDetailType != lastDetailType) {
                        selectUnrestrictedItemSingleStyle(itemViewHolder, true);
                    } else {
                        if (currDetailType == lastDetailType) {
                            selectUnrestrictedItemBottomStyle(itemViewHolder, true);
                        } else {
                            selectUnrestrictedItemTopStyle(itemViewHolder);
                        }
                    }
                }
            } else if (nextPosition == mItems.size()) {
                int lastDetailType = selectType(mItems.get(position - 1).getEntity().type);
                itemViewHolder.mAppRiskTipsView.setVisibility(sIsAbroad ? View.GONE : View.VISIBLE);
                if (currDetailType == lastDetailType) {
                    selectUnrestrictedItemBottomStyle(itemViewHolder, false);
                } else {
                    selectUnrestrictedItemSingleStyle(itemViewHolder, false);
                }
            }
        }

        /**
         * Unrestricted rows return 4 because their card shapes come from showUnRestrictedView;
         * restricted rows use the base adapter's grouping.
         */
        @Override
        public int getCardType(int position) {
            if (isRestrictedView) {
                return super.getCardType(position);
            }
            return 4;
        }

        @Override
        public int getDividerPaddingEnd(int position) {
            return -1;
        }

        @Override
        public int getDividerPaddingStart(int position) {
            return ElementDimens.getHorizontalXlargeSpacing(mContext);
        }

        /**
         * All rows report group 0.
         */
        @Override
        public int getGroupId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Out-of-range positions only hide the row. Otherwise the tip text is hidden first and
         * shown again only by the style helpers, and the right-hand control is chosen by region
         * and list type.
         */
        @Override
        public void onBindViewHolder(@NonNull RiskAbsViewHolder holder, int position) {
            if (position >= mItems.size() || position < 0) {
                holder.mRiskView.setVisibility(View.GONE);
            } else {
                holder.mAppRiskTipsView.setVisibility(View.GONE);
                setViewHolderClickBkg(holder.mRiskView);
                if (sIsAbroad) {
                    holder.mArrowView.setVisibility(View.GONE);
                    holder.mRestrictBtn.setVisibility(View.VISIBLE);
                    holder.mRestrictBtn.setText(R.string.common_uninstall);
                    showUnRestrictedView(holder, position);
                } else if (isRestrictedView) {
                    holder.mRestrictBtn.setVisibility(View.GONE);
                    holder.mArrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.mArrowView.setVisibility(View.GONE);
                    holder.mRestrictBtn.setVisibility(View.VISIBLE);
                    holder.mRiskItemBottomSpace.setVisibility(View.GONE);
                    showUnRestrictedView(holder, position);
                }
                MaliciousAppItem item = mItems.get(position);
                if (item == null) {
                    HwLog.info(TAG, "get item from mItems is null");
                    return;
                }
                holder.mAppNameView.setText(item.getAppName());
                holder.mAppRiskView.setText(item.getRiskString());
                ViewGroup.LayoutParams layoutParams = holder.mAppIconView.getLayoutParams();
                layoutParams.height =
                        getResources().getDimensionPixelSize(R.dimen.custom_dimen_40dp);
                if (item.getAppIcon() != null) {
                    layoutParams.width =
                            getResources().getDimensionPixelSize(R.dimen.custom_dimen_40dp);
                    holder.mAppIconView.setLayoutParams(layoutParams);
                    holder.mAppIconView.setImageDrawable(item.getAppIcon());
                    // The badge is hidden with alpha instead of visibility so the icon area keeps
                    // the same size either way.
                    boolean isShowIconBadge = !isRestrictedView
                            && MaliInfoModel.getInstance().launcherEnabled == 1;
                    if (isShowIconBadge) {
                        Drawable iconBadgeDrawable =
                                getDrawable(R.drawable.ic_malicious_badge);
                        holder.mAppIconBadgeView.setImageDrawable(iconBadgeDrawable);
                        holder.mAppIconBadgeView.setAlpha(1.0f);
                    } else {
                        holder.mAppIconBadgeView.setAlpha(0.0f);
                    }
                }
                // An item without a scan entity is filled from VirusAppsManager. If it is still
                // null, binding stops before the click listeners and layout params are set.
                if (item.getEntity() == null) {
                    item.setEntity(VirusAppsManager.getInstance().queryScanResultForInstalledPkg(
                            SystemUtils.appContext, item.getPackageName()));
                }
                if (item.getEntity() == null) {
                    return;
                }
                setViewParams(holder, item, position);
                setItemLayoutParams(holder);
                // The base card adapter binds after this class's own settings.
                super.onBindViewHolder(holder, position);
            }
        }

        @Override
        @NonNull
        public RiskAbsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row layout depends only on this adapter's mode, so viewType is not used.
            boolean isRestrictedView = this.isRestrictedView;
            View newView = LayoutInflater.from(AntiVirusActivity.this).inflate(
                    isRestrictedView ? R.layout.risk_container_restricted_item :
                            R.layout.risk_container_item, parent, false);
            return new RiskAbsViewHolder(newView);
        }

        /**
         * A non-null list replaces the reference and triggers a full redraw.
         */
        public void setData(List<MaliciousAppItem> items) {
            if (items == null) {
                mItems = new ArrayList(16);
            } else {
                mItems = items;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A package removal triggers a full reload so the uninstalled app leaves the lists. An
     * addition is only logged, and any other action is logged as an error.
     */
    public class MyPackageMonitor extends BroadcastReceiver {
        private MyPackageMonitor() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String message;
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
                int uid = intent.getIntExtra("android.intent.extra.UID", -1);
                String pkg = intent.getDataString();
                showAntivirus();
                message = "package removed for uid = " + uid + ",pkg = " + pkg;
            } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
                int uid = intent.getIntExtra("android.intent.extra.UID", -1);
                String pkg = intent.getDataString();
                message = "package added for uid = " + uid + ",pkg = " + pkg;
            } else {
                HwLog.error(TAG,
                        "received unknown action for antivirus activity ");
                return;
            }
            HwLog.info(TAG, message);
        }
    }
}
