/*
 * Lists the installed apps that the security service reports as malicious, split into a restricted
 * list and an unrestricted list, each a non-scrolling RecyclerView inside one ScrollView. onStart
 * either fills both lists on the main thread and redraws them, or, when the risk count is above
 * 100, shows a progress view and runs ContainerRefreshTask on HsmExecutor. A message with what 110
 * sent to refreshHandler redraws the lists and hides the progress view. Both adapters share the
 * activity's item lists, so loadRiskApps refills those lists in place and refreshViews only has to
 * notify. Restricted rows get a badged icon and an arrow, and unrestricted rows get a restrict
 * button.
 */
package com.hihonor.securitycenter.malicious.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import appinfo.AppInfoHelper;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.IHwSecService;
import com.hihonor.securitycenter.antivirus.behavior.RiskContainerConsumer;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.ui.RingAdjustActivity;
import com.hihonor.securitycenter.antivirus.ui.utils.RingDisplayModeUtils;
import com.hihonor.securitycenter.antivirus.ui.utils.ScreenUtils;
import com.hihonor.securitycenter.antivirus.utils.BehaviorCommonUtils;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.log2.ElementDimens;
import app.log2.Logger2;

import app.concurrent.HsmExecutor;

import app.antivirus.ui.RiskActionConsumer;

import app.feature2.FilterPredicate;

import app.helper.LogUtil;
import app.helper.SystemHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import app.hideapp.AppItemClickListener;

import app.risk.MaliciousAppManager;
import app.risk.MaliciousBadgeHelper;

import perf.PerfTraceLogger;
import welvotix.ContainerClickListener;
import welvotix.ContainerRefreshTask;

public class RiskContainerActivity extends RingAdjustActivity {
    public static final int NONE = 0;

    public LinearLayout restrictedTag;

    public LinearLayout unrestrictedTag;

    public RiskAppAdapter restrictedAdapter;

    public RiskAppAdapter unrestrictedAdapter;

    /**
     * Backing list of restrictedAdapter; the adapter holds this same list object, so it must be
     * cleared and refilled, never replaced, or the adapter keeps showing the old list.
     */
    public ArrayList<AppItem> restrictedItems = new ArrayList<>(10);

    /**
     * Backing list of unrestrictedAdapter, shared with it in the same way as restrictedItems.
     */
    public ArrayList<AppItem> unrestrictedItems = new ArrayList<>(10);

    public ScrollView riskScrollView;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the activity; only messages with what 110 do anything.
     */
    public RefreshHandler refreshHandler;

    /**
     * Shown while a background refresh runs and hidden only by refreshHandler; null-checked at
     * each use.
     */
    public FrameLayout progressContainer;

    public RiskContainerActivity() {
        refreshHandler = new RefreshHandler();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risk_container_main);
        HwToolbar toolbar = findViewById(R.id.hwtoolbar);
        toolbar.setTitle(R.string.app_management_item);
        Drawable background = toolbar.getBackground();
        // Only a solid ColorDrawable background gives a single color that can be copied to the
        // status bar; any other background leaves the status bar color alone.
        if (background instanceof ColorDrawable && getWindow() != null) {
            Drawable drawable = background.mutate();
            int color = ((ColorDrawable) drawable).getColor();
            getWindow().setStatusBarColor(color);
        }
        setActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        riskScrollView = findViewById(R.id.risk_container_scroll);
        progressContainer = findViewById(R.id.progress_container);
        RelativeLayout relativeLayout = findViewById(R.id.risk_container_layout);
        // scrollView is the same view as riskScrollView.
        ScrollView scrollView = findViewById(R.id.risk_container_scroll);
        scrollView.setFocusableInTouchMode(false);
        scrollView.requestFocus();

        unrestrictedTag = findViewById(R.id.unrestricted_tag);
        restrictedTag = findViewById(R.id.restricted_tag);

        HwRecyclerView restrictedApplist = findViewById(R.id.restricted_app_list);
        // UnScrollableLayoutManager stops the list from scrolling on its own, leaving scrolling to
        // the outer ScrollView.
        restrictedApplist.setLayoutManager(
                new UnScrollableLayoutManager(this));
        if (restrictedApplist.getItemAnimator() != null) {
            // 设置增删动画的时长
            restrictedApplist.getItemAnimator().setAddDuration(250);
            restrictedApplist.getItemAnimator().setRemoveDuration(250);
        }
        restrictedAdapter = new RiskAppAdapter(restrictedItems);
        restrictedApplist.setAdapter(restrictedAdapter);

        HwRecyclerView unrestrictedApplist =
                findViewById(R.id.unrestricted_app_list);
        unrestrictedApplist.setLayoutManager(
                new UnScrollableLayoutManager(this));
        if (unrestrictedApplist.getItemAnimator() != null) {
            // 设置增删动画的时长
            unrestrictedApplist.getItemAnimator().setAddDuration(250);
            unrestrictedApplist.getItemAnimator().setRemoveDuration(250);
        }
        unrestrictedAdapter = new RiskAppAdapter(unrestrictedItems);
        unrestrictedApplist.setAdapter(unrestrictedAdapter);

        ScreenUtils.setSystemStatusBar(this);
        RingDisplayModeUtils.setViewPadding(this, riskScrollView);
        // Default result 10001; loadRiskApps replaces it with 10000 when it finds nothing to show
        // and finishes the activity.
        setResult(10001);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.setSystemStatusBar(this);
        // Reapplies the same status bar and padding setup as onCreate, because the configuration
        // those values were computed for has changed.
        RingDisplayModeUtils.setViewPadding(this, riskScrollView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Up to 100 risk apps are loaded and drawn right here on the main thread. Above that, the
        // work goes to ContainerRefreshTask on HsmExecutor, and the progress view stays up until
        // refreshHandler receives message 110.
        if (VirusAppsManager.getInstance().getRiskCount() <= 100) {
            loadRiskApps();
            refreshViews();
        } else {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            HsmExecutor.INSTANCE.execute(
                    new ContainerRefreshTask(this));
        }
    }

    /**
     * Rebuilds restrictedItems and unrestrictedItems from the security service. It intersects the
     * installed packages with the service's malicious package list, builds one AppItem per match
     * from its MaliInfoBean records, and puts each item into a list by its restricted flag. It
     * changes no list views itself, so onStart follows it with refreshViews.
     */
    public final void loadRiskApps() {
        // 读取已安装的应用列表
        PackageManager packageManager = getPackageManager();
        if (packageManager == null) {
            return;
        }
        PerfTraceLogger.trace("loadMaliAppData", "读取应用软件列表");
        List<PackageInfo> installedPackages =
                packageManager.getInstalledPackages(0);
        // A null package list finishes the activity without touching either item list.
        if (installedPackages == null) {
            Logger2.logError("RiskContainerActivity", "No pkgs installed!");
            finish();
            return;
        }
        // The lists are cleared only after the package list is read, so the early returns above
        // leave the previous items in place.
        restrictedItems.clear();
        unrestrictedItems.clear();
        MaliciousAppManager maliciousAppManager = MaliciousAppManager.getInstance();
        // The service field may still be null after ensureService; allMaliPkgs then stays null and
        // becomes an empty list below.
        maliciousAppManager.ensureService();
        IHwSecService secService = maliciousAppManager.service;
        List<String> allMaliPkgs = null;
        if (secService != null) {
            try {
                // The service returns the package names under the key "data"; a null bundle is
                // treated as an empty list.
                Bundle bundle = secService.call("queryAllMaliPkgs", null);
                if (bundle == null) {
                    allMaliPkgs = new ArrayList<>(0);
                } else {
                    allMaliPkgs = bundle.getStringArrayList("data");
                }
            } catch (RemoteException | ArrayIndexOutOfBoundsException e) {
                Logger2.logError("MaliciousAppManager",
                        LogUtil.newBuilder("queryAllMaliPkgs : ").append(e.getMessage()).toString());
            }
        }
        if (allMaliPkgs == null) {
            allMaliPkgs = new ArrayList<>(0);
        }
        // Holds only packages that are both installed and on the service's list; the set drops
        // duplicates, and its iteration order decides row order. Example: installed a, b, c with
        // list b, c, d gives {b, c}; d is not installed and is ignored.
        HashSet<String> installedPkgs = new HashSet<>(10);
        for (PackageInfo packageInfo : installedPackages) {
            if (allMaliPkgs.contains(packageInfo.packageName)) {
                installedPkgs.add(packageInfo.packageName);
            }
        }
        for (String pkg : installedPkgs) {
            List<MaliInfoBean> infoList =
                    MaliciousAppManager.getInstance().queryMaliAppInfoByPkg(
                        -1, pkg);
            AppInfoHelper appInfoHelper = AppInfoHelper.getInstance();
            String appName = appInfoHelper.getAppLabel(pkg);
            Drawable appIcon = appInfoHelper.getAppIcon(pkg);
            ArrayList<Integer> reasonList = new ArrayList<>(10);
            boolean appRestricted = false;
            boolean isAIDetect = false;
            // Restriction is read from the first record only. Any record with reportSource
            // "ai_detect" marks the app as AI-detected for the consumer that fills reasonList.
            // With no records, both flags stay false.
            if (!infoList.isEmpty()) {
                appRestricted = infoList.get(0).restrictStatus == 0;
                for (MaliInfoBean bean: infoList) {
                    if ("ai_detect".equals(bean.reportSource)) {
                        isAIDetect = true;
                        break;
                    }
                }
            }
            // Each record passes through RiskActionConsumer and then two FilterPredicate checks.
            // Records that pass both let RiskContainerConsumer add string resource ids to
            // reasonList. An empty infoList adds nothing, so that package gets no row.
            infoList.stream()
                    .peek(new RiskActionConsumer(6))
                    .filter(new FilterPredicate(22))
                    .filter(new FilterPredicate(23))
                    .forEach(new RiskContainerConsumer(
                            reasonList, isAIDetect, this));

            Optional<AppItem> appItemOptional;
            // Only the first reason becomes the row's hint text; the AppItem still keeps every
            // record.
            if (!reasonList.isEmpty()) {
                String reason = getString(reasonList.get(0));
                AppItem newAppItem =
                        new AppItem(appIcon, reason, appRestricted, infoList);
                newAppItem.packageName = pkg;
                newAppItem.appName = appName;
                appItemOptional = Optional.of(newAppItem);
            } else {
                Logger2.logWarning("RiskContainerActivity", "invalid item");
                appItemOptional = Optional.empty();
            }
            // With no reason, the log treats the database as out of step with the virus records.
            // updateToMaliciousAppManager is called, once for each such package, and the package
            // gets no row.
            if (!appItemOptional.isPresent()) {
                Logger2.logError("RiskContainerActivity",
                        "Database not same with Virus, update it");
                VirusAppsManager.getInstance().updateToMaliciousAppManager(this);
            } else if (VirusAppsManager.getInstance()
                    .queryVirusLevel(pkg) == 314
                    && !BehaviorCommonUtils.isHigherRiskLevel(pkg)) {
                Logger2.logError("RiskContainerActivity",
                        "not higher risk level");
            } else {
                AppItem item = appItemOptional.get();
                if (item != null) {
                    if (item.restricted) {
                        restrictedItems.add(item);
                    } else {
                        unrestrictedItems.add(item);
                    }
                } else {
                    Logger2.logError("RiskContainerActivity", "item is null");
                }
            }
        }
        // With both lists empty, the result becomes 10000 and the activity finishes; when this
        // runs from onStart, refreshViews still runs afterwards.
        if (unrestrictedItems.isEmpty() && restrictedItems.isEmpty()) {
            Logger2.logError("RiskContainerActivity",
                    "Restricted App & UnRestricted App are empty");
            setResult(10000);
            finish();
        }
    }

    /**
     * Hides each section tag while its list is empty and redraws both lists from their shared item
     * lists. It touches views, so it belongs on the main thread, which is why the background path
     * reaches it through refreshHandler.
     */
    public final void refreshViews() {
        if (unrestrictedTag != null) {
            if (unrestrictedItems.isEmpty()) {
                unrestrictedTag.setVisibility(View.GONE);
            } else {
                unrestrictedTag.setVisibility(View.VISIBLE);
            }
        }
        if (restrictedTag != null) {
            if (restrictedItems.isEmpty()) {
                restrictedTag.setVisibility(View.GONE);
            } else {
                restrictedTag.setVisibility(View.VISIBLE);
            }
        }
        restrictedAdapter.notifyDataSetChanged();
        unrestrictedAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including message 110, so no refresh reaches a destroyed
        // activity.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Data for one row. packageName and appName are not constructor arguments and are set
     * afterwards by loadRiskApps; restricted decides both the list and the row layout.
     */
    public static final class AppItem {
        public Drawable icon;

        public String hint;

        public boolean restricted;

        public String packageName;

        public String appName;

        /**
         * All records for the package, including ones the stream in loadRiskApps filtered out of
         * the hint.
         */
        public List<MaliInfoBean> maliInfos;

        public AppItem(Drawable icon, String hint, boolean restricted,
                List<MaliInfoBean> maliInfos) {
            this.icon = icon;
            this.hint = hint;
            this.restricted = restricted;
            this.maliInfos = maliInfos;
        }
    }

    /**
     * Caches the views of one risk_container_item row; the hint text is capped at two lines.
     */
    public static final class AppViewHolder extends RecyclerView.ViewHolder {

        public View contentView;

        public HwTextView appNameView;

        public HwImageView iconView;

        public HwTextView hintView;

        public HwImageView arrowView;

        public LinearLayout appContent;

        public HwButton restrictButton;

        public AppViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            appNameView = itemView.findViewById(R.id.app_name);
            iconView = itemView.findViewById(R.id.risk_app_icon);
            hintView = itemView.findViewById(R.id.risk_hint);
            hintView.setMaxLines(2);
            arrowView = itemView.findViewById(R.id.arrow_view);
            restrictButton = itemView.findViewById(R.id.restrict_btn);
            appContent = itemView.findViewById(R.id.app_content);
        }
    }

    /**
     * Opens RiskAppDetailActivity for pkg with the extra mali_package, and with showRestrictButton
     * set to the negation of SystemHelper.isNotOptb156(). An empty pkg only logs a warning.
     */
    public static void startDetailActivity(RiskContainerActivity activity, String pkg) {
        if (pkg.isEmpty()) {
            Logger2.logWarning("RiskContainerActivity",
                    "startDetailActivity, pkg is empty");
            return;
        }
        Intent intent = new Intent(activity,
                RiskAppDetailActivity.class);
        intent.putExtra("mali_package", pkg);
        intent.putExtra("showRestrictButton", !SystemHelper.isNotOptb156());
        activity.startActivity(intent);
    }

    /**
     * Card-style adapter for one section. Both sections use the same row layout, and each row's
     * form follows its own item's restricted flag.
     */
    public final class RiskAppAdapter extends HnAbsCardAdapter {

        /**
         * The screen that starts the detail page of a tapped row.
         */
        public final RiskContainerActivity activity = RiskContainerActivity.this;

        public List<AppItem> items;

        /**
         * A non-null list is kept as the same object, so later changes to it show after a notify;
         * null gets a new empty list.
         */
        public RiskAppAdapter(ArrayList<AppItem> items) {
            if (items == null) {
                this.items = new ArrayList<>(10);
            } else {
                this.items = items;
            }
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final int getGroupId(int position) {
            return 0;
        }

        @Override
        public final int getDividerPaddingStart(int position) {
            return ElementDimens.getHorizontalXlargeSpacing(
                    RiskContainerActivity.this);
        }

        @Override
        public final int getDividerPaddingEnd(int position) {
            return -1;
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            // A position past the end hides the row instead of reading out of range.
            if (position >= items.size()) {
                appHolder.contentView.setVisibility(View.GONE);
                return;
            }

            final AppItem item = items.get(position);
            appHolder.appNameView.setText(item.appName);
            appHolder.hintView.setText(item.hint);
            RelativeLayout.LayoutParams contentParams =
                    new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

            Resources resources = RiskContainerActivity.this.getResources();
            final int buttonSize = resources.getDimensionPixelSize(
                    R.dimen.custom_dimen_40dp);
            final int iconSize = resources.getDimensionPixelSize(
                    R.dimen.custom_dimen_40dp);
            ViewGroup.LayoutParams params =
                    appHolder.iconView.getLayoutParams();
            // Only the height is set here; the width is set in each branch and applied only when
            // an icon is shown.
            params.height = iconSize;

            if (item.restricted) {
                // 应用已限制
                final int spaceWidth = resources.getDimensionPixelSize(
                        R.dimen.custom_dimen_40dp);
                // Restricted rows are clickable as a whole and show an arrow instead of the
                // restrict button.
                appHolder.contentView.setClickable(true);
                Drawable drawable = item.icon;
                // The badged icon is wider than the plain one: if the 40dp size is 120 px, the
                // width becomes (int) (120 * 1.1585) = 139 px. The icon is only set when addBadge
                // returns a drawable.
                Optional<Drawable> optional = MaliciousBadgeHelper.addBadge(
                        RiskContainerActivity.this, drawable);
                if (optional.isPresent()) {
                    params.width = (int) (spaceWidth * 1.1585f);
                    appHolder.iconView.setLayoutParams(params);
                    appHolder.iconView.setImageDrawable(optional.get());
                }
                appHolder.arrowView.setVisibility(View.VISIBLE);
                appHolder.restrictButton.setVisibility(View.GONE);
                contentParams.addRule(RelativeLayout.END_OF,
                        R.id.risk_app_icon);
                contentParams.addRule(RelativeLayout.START_OF, R.id.arrow_view);
                appHolder.appContent.setLayoutParams(contentParams);
                // padding_l is looked up by name in the androidhnext package, and the start
                // padding is reduced by half of 0.317 times the icon size. Example: basePadding 48
                // px and spaceWidth 120 px give 48 - (int) 19.02 = 29 px; a result of zero or less
                // falls back to basePadding.
                final String padding = "padding_l";
                final String type = "dimen";
                final String packageName = "androidhnext";
                final int paddingRes = resources.getIdentifier(
                        padding, type, packageName);
                int basePadding = resources.getDimensionPixelSize(paddingRes);
                int leftPadding = basePadding - Float.valueOf(spaceWidth * 0.317f / 2F)
                        .intValue();
                int spacing = leftPadding > 0 ? leftPadding : basePadding;
                // Only the start padding changes; the other three sides are read back so they keep
                // their current values.
                int endPadding = appHolder.appContent.getPaddingEnd();
                int topPadding = appHolder.appContent.getPaddingTop();
                int bottomPadding = appHolder.appContent.getPaddingBottom();
                appHolder.appContent.setPadding(
                        spacing, topPadding, endPadding, bottomPadding);
                // ContainerClickListener gets 0 as its last argument here and 1 for unrestricted
                // rows.
                appHolder.contentView.setOnClickListener(
                        new ContainerClickListener(
                            this, item, 0));
            } else { // 应用未限制的情况
                final int spaceWidth = resources.getDimensionPixelSize(
                        R.dimen.custom_dimen_40dp);
                // Unrestricted rows show the plain icon at the base width and an enabled restrict
                // button.
                appHolder.contentView.setClickable(false);
                if (item.icon != null) {
                    params.width = spaceWidth;
                    appHolder.iconView.setLayoutParams(params);
                    appHolder.iconView.setImageDrawable(item.icon);
                }
                appHolder.arrowView.setVisibility(View.GONE);
                appHolder.restrictButton.setVisibility(View.VISIBLE);
                appHolder.restrictButton.setEnabled(true);
                contentParams.addRule(RelativeLayout.END_OF,
                        R.id.risk_app_icon);
                contentParams.addRule(RelativeLayout.START_OF,
                        R.id.restrict_btn);
                appHolder.appContent.setLayoutParams(contentParams);
                // The restrict button's listener captures the position and holder as they are at
                // this bind.
                appHolder.restrictButton.setOnClickListener(
                        new AppItemClickListener(
                            this, position, appHolder, item));
                appHolder.contentView.setOnClickListener(
                        new ContainerClickListener(
                            this, item, 1));
            }

            // Forces a layout pass so the new params and padding apply to a recycled row, then
            // lets HnAbsCardAdapter finish the bind.
            appHolder.contentView.requestLayout();
            super.onBindViewHolder(appHolder, position);
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            // Inflated against parent without attaching, so RecyclerView can attach the row
            // itself.
            View view = LayoutInflater.from(RiskContainerActivity.this)
                    .inflate(R.layout.risk_container_item, parent, false);

            return new AppViewHolder(view);
        }
    }

    /**
     * Handler bound to this activity: a message with what 110 redraws both lists and hides the
     * progress view, and every other message is ignored.
     */
    public final class RefreshHandler extends Handler {
        private RefreshHandler() {
        }

        @Override
        public final void handleMessage(android.os.Message msg) {
            if (msg.what == 110) {
                refreshViews();
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
