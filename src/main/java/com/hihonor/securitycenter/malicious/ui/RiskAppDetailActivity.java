/*
 * Shows the detail screen for one app flagged as risky. onCreate reads the package name from the
 * launch intent, looks up its MaliInfoModel record and a ScanResultEntity, then fills in the icon,
 * name, danger level, type and virus detail text, and closes when either lookup yields nothing.
 * uninstallApp starts the system uninstaller with request code 100, and onActivityResult reports
 * that outcome through reportStatus, closing the screen on success. updateIconLayout picks default
 * or widened icon bounds from the launcher setting, the restriction state and the region flag. A
 * package receiver, registered in onCreate and unregistered in onDestroy, only logs package adds
 * and removals.
 */
package com.hihonor.securitycenter.malicious.ui;

import app.helper.LogUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.behavior.BehaviorNotificationHelper;
import com.hihonor.securitycenter.antivirus.ui.RingAdjustActivity;
import com.hihonor.securitycenter.antivirus.ui.utils.RingDisplayModeUtils;
import com.hihonor.securitycenter.antivirus.ui.utils.ScreenUtils;
import com.hihonor.securitycenter.antivirus.utils.ActiveAdminUtil;
import com.hihonor.securitycenter.antivirus.utils.IconBitmapUtils;
import com.hihonor.securitycenter.antivirus.utils.event.RiskEventInfo;
import com.hihonor.securitycenter.antivirus.utils.event.UserBehaviorInfo;
import com.hihonor.securitycenter.antivirus.utils.event.VirusEventReportUtils;
import com.hihonor.securitycenter.plugin.pluginsdk.AppBehaviorDataHelper;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.callback.EnvironmentUtil;
import app.dispatch3.TaskRunnable;
import app.hideicon.CallbackRouter;
import app.helper.SystemHelper;
import app.log2.Logger2;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import app.ui.BlurUtils;
import welvotix.AppDetailBlurCallback;
import welvotix.AppDetailClickListener;
import welvotix.SetDrawableConsumer;

import java.util.Objects;
import java.util.Optional;

/**
 * Most fields are set during onCreate. When onCreate stops filling the screen early because data
 * is missing, views and icon state can stay null, zero or empty.
 */
public class RiskAppDetailActivity extends RingAdjustActivity {
    /**
     * One shared static instance is used for each detail text view, both as its own params and in
     * addView.
     */
    public static final ViewGroup.LayoutParams fullWidthLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Evaluated once when the class loads. It picks the layout, hides the switch card path and
     * disables the padded icon for the whole process.
     */
    public static boolean isOversea = SystemHelper.isNotOptb156();
    public PackageChangeReceiver packageReceiver = new PackageChangeReceiver();
    public String packageName;
    public ScanResultEntity scanResult;
    public LinearLayout virusDetailsLayout;
    public LinearLayout aiDescriptionLayout;
    public RelativeLayout aiAntivirusLogo;
    public HwTextView appNameText;
    public HwTextView appTypeText;
    public HwButton uninstallButton;
    public HwImageView appIcon;
    public ViewGroup.LayoutParams paddedIconParams;
    public ViewGroup.LayoutParams defaultIconParams;
    public int iconPadding = 0;
    /**
     * Both icons stay empty until assigned. When one is empty, updateIconLayout still changes the
     * bounds and padding but leaves the current drawable unchanged.
     */
    public Optional<Drawable> anonymousIcon = Optional.empty();
    public Optional<Drawable> paddedIcon = Optional.empty();
    public HwToolbar toolbar;
    public Handler handler = new Handler();
    public int riskLevel;
    public int riskType;
    public HwTextView summaryDangerLevel;
    public HwTextView summaryVirusName;
    public ColorDrawable cardBackground;
    /**
     * True when the app's MaliAppInfo.restrict value is 0. Read by updateIconLayout to choose the
     * icon bounds.
     */
    public boolean isRestricted;

    public interface StateChangeListener {}

    /**
     * Told by the switch card when the app's restriction changes, so the badge follows it.
     */
    public interface RiskDetailCallback {
        void onRiskIconChanged(boolean restricted);
    }

    public final class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive with a null context or intent. These are ignored so getAction
            // is never called on null.
            if (context == null || intent == null) {
                return;
            }
            String actionStr = intent.getAction();
            if (TextUtils.equals(actionStr, "android.intent.action.PACKAGE_REMOVED")) {
                // The UID extra falls back to -1 when absent, so the log still prints a value.
                int uid = intent.getIntExtra("android.intent.extra.UID", -1);
                String dataString = intent.getDataString();
                Logger2.logInfo("RiskAppDetailActivity", new StringBuilder().append("package removed for uid = ")
                        .append(uid).append(",pkg = ").append(dataString).toString());
            } else if (TextUtils.equals(actionStr, "android.intent.action.PACKAGE_ADDED")) {
                int uid = intent.getIntExtra("android.intent.extra.UID", -1);
                String dataString = intent.getDataString();
                Logger2.logInfo("RiskAppDetailActivity", new StringBuilder().append("package added for uid = ")
                        .append(uid).append(",pkg = ").append(dataString).toString());
            } else {
                // Only ADDED and REMOVED are in the filter built in onCreate, so this branch is
                // just a guard.
                Logger2.logError("RiskAppDetailActivity", "received unknown action for antivirus activity ");
            }
        }
    }

    /**
     * Builds a 4012 event for the current package with the cached riskType and riskLevel. Callers
     * pass status 1 after an uninstall and 2 after a cancel.
     */
    public final void reportStatus(int status) {
        RiskEventInfo riskEventInfo = new RiskEventInfo(4012);
        int isFreeScan = getIntent().getIntExtra("FREE_SCAN", 0);
        // FREE_SCAN defaults to 0, so a missing extra gives "risk_detail". Only the values 1 and 2
        // select the free-scan scene.
        String scene = 1 == isFreeScan || 2 == isFreeScan ? "free_scan_risk_details" : "risk_detail";
        riskEventInfo.setScenes(scene);
        riskEventInfo.setStatus(status);
        riskEventInfo.setPkgName(this.packageName);
        riskEventInfo.setRiskType(this.riskType);
        riskEventInfo.setNotHint(2);
        riskEventInfo.setRiskLevel(this.riskLevel);
        VirusEventReportUtils.report(riskEventInfo);
    }

    public final void uninstallApp() {
        Logger2.logVerbose("RiskAppDetailActivity", "onClick: uninstall");
        // Without a package name there is no URI to uninstall, so no intent is started and no
        // result arrives.
        if (TextUtils.isEmpty(this.packageName)) {
            Logger2.logError("RiskAppDetailActivity", "mPackageName is empty");
            return;
        }
        // Android refuses to uninstall an active device admin, so admin rights are removed before
        // the uninstaller opens.
        ActiveAdminUtil.removeAppActiveAdmin(getApplicationContext(), this.packageName);
        Intent uninstall = new Intent("android.intent.action.UNINSTALL_PACKAGE");
        // Produces a URI like "package:com.example.app", the form the uninstall action expects.
        uninstall.setData(Uri.parse(LogUtil.newBuilder("package:").append(this.packageName).toString()));
        // Asks the uninstaller to return a result code. onActivityResult relies on that code to
        // tell success from cancel.
        uninstall.putExtra("android.intent.extra.RETURN_RESULT", true);
        // The request code 100 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(uninstall, 100);
    }

    public final void updateIconLayout() {
        // The padded layout is used only when three things hold: the launcher flag equals 1, the
        // app is not restricted, and isOversea is false. Every other case falls through to the
        // default bounds with no padding.
        boolean enablePaddingIcon = true;
        if (MaliInfoModel.getInstance().launcherEnabled != 1) {
            enablePaddingIcon = false;
        }
        if (enablePaddingIcon && !this.isRestricted && !isOversea) {
            this.appIcon.setLayoutParams(this.paddedIconParams);
            // Only the left side is padded, by half the extra width. With iconPadding 31 that is
            // 15 px, because integer division drops the remainder.
            this.appIcon.setPadding(this.iconPadding / 2, 0, 0, 0);
            Optional<Drawable> optional = this.paddedIcon;
            final HwImageView hwImageView = this.appIcon;
            Objects.requireNonNull(hwImageView);
            optional.ifPresent(new SetDrawableConsumer(hwImageView, 1));
            return;
        }
        this.appIcon.setLayoutParams(this.defaultIconParams);
        this.appIcon.setPadding(0, 0, 0, 0);
        Optional<Drawable> icon = this.anonymousIcon;
        final HwImageView iconView = this.appIcon;
        Objects.requireNonNull(iconView);
        icon.ifPresent(new SetDrawableConsumer(iconView, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests are ignored.
        if (requestCode == 100) {
            // Any result code other than RESULT_OK and RESULT_CANCELED returns without a report,
            // and the screen stays open.
            if (resultCode != RESULT_OK) {
                if (resultCode == RESULT_CANCELED) {
                    Logger2.logInfo("RiskAppDetailActivity",
                            LogUtil.newBuilder("cancel uninstall package name:").append(this.packageName).toString());
                    reportStatus(2);
                    return;
                }
                return;
            }
            // A successful uninstall removes the app this screen describes, so the event is
            // reported with status 1 and the activity finishes.
            Logger2.logInfo("RiskAppDetailActivity",
                    LogUtil.newBuilder("uninstall package name:").append(this.packageName).toString());
            reportStatus(1);
            finish();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        // Reapplies the blur style, the status bar and the detail padding that onCreate set up,
        // because these can depend on the new configuration.
        super.onConfigurationChanged(newConfiguration);
        BlurUtils.applyBlurStyle(this);
        ScreenUtils.setSystemStatusBar(this);
        RingDisplayModeUtils.setViewPadding(this, findViewById(R.id.virus_detail_layout));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already false when the parent's onCreate runs.
        this.mIsContainListView = false;
        super.onCreate(savedInstanceState);
        BlurUtils.applyBlurStyle(this);
        // Window features must be requested before setContentView, which comes next, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(isOversea ? R.layout.oversea_risk_container_detail : R.layout.risk_container_detail);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package broadcasts carry a package: data URI. Without this scheme the filter would not
        // match them.
        packageFilter.addDataScheme("package");
        // Registered before any early finish below, so onDestroy always has a matching
        // registration to remove.
        registerReceiver(this.packageReceiver, packageFilter);
        this.scanResult = null;
        Intent launchIntent = getIntent();
        Optional<String> packageOptional;
        if (launchIntent == null) {
            Logger2.logWarning("RiskAppDetailActivity", "Intent is null");
            packageOptional = Optional.empty();
        } else {
            boolean isBehaviorNotification = launchIntent.getBooleanExtra("behavior_notification", false);
            String maliPackage = launchIntent.getStringExtra("mali_package");
            // Feedback is sent only when the screen was opened from a behavior notification and
            // names a non-empty package.
            if (isBehaviorNotification && !TextUtils.isEmpty(maliPackage)) {
                AppBehaviorDataHelper.getInstance().reportFeedBackData(new UserBehaviorInfo(maliPackage, 4));
            }
            // A missing extra gives an empty Optional and finishes at the else below. An empty
            // string is present but fails the isEmpty check and also finishes.
            packageOptional = Optional.ofNullable(maliPackage);
        }
        if (packageOptional.isPresent()) {
            this.packageName = packageOptional.get();
            if (!TextUtils.isEmpty(this.packageName)) {
                // Cancels any behavior notification still shown for this package, since its
                // details are now open.
                BehaviorNotificationHelper.getInstance().cancelNotification(this.packageName);
                // If the model has no record for the package, scanResult stays null, and the null
                // checks later in onCreate close the activity.
                Optional<MaliAppInfo> info = MaliInfoModel.getInstance().findAppInfo(this.packageName);
                if (info.isPresent()) {
                    MaliAppInfo maliAppInfo = info.get();
                    this.isRestricted = maliAppInfo.restrict == 0;
                    this.riskLevel = maliAppInfo.dangerLevel;
                    Logger2.logInfo("RiskAppDetailActivity",
                            LogUtil.newBuilder("loadData mIsRestricted:").append(this.isRestricted).toString());
                    this.scanResult = ScanResultEntity.getByPackageNameEntity(maliAppInfo.appId, maliAppInfo.category);
                }
            } else {
                Logger2.logError("RiskAppDetailActivity", "mPackageName is null");
                // finish only schedules the close. The rest of onCreate still runs and binds
                // views, and the later scanResult checks keep the data steps from running.
                finish();
            }
        } else {
            finish();
        }
        this.toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        this.toolbar.setTitle(R.string.risk_container_detail_title);
        Drawable background = this.toolbar.getBackground();
        // The instanceof test also rejects a null background. mutate keeps the color read from
        // working on a shared drawable state.
        if ((background instanceof ColorDrawable) && getWindow() != null) {
            int color = ((ColorDrawable) background.mutate()).getColor();
            getWindow().setStatusBarColor(color);
        }
        setActionBar(this.toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.virusDetailsLayout = (LinearLayout) findViewById(R.id.virus_details_layout);
        this.aiDescriptionLayout = (LinearLayout) findViewById(R.id.ai_description_layout);
        this.aiAntivirusLogo = (RelativeLayout) findViewById(R.id.ai_antivirus_logo);
        this.appIcon = (HwImageView) findViewById(R.id.app_icon);
        this.appNameText = (HwTextView) findViewById(R.id.app_name);
        this.appTypeText = (HwTextView) findViewById(R.id.app_type);
        this.summaryDangerLevel = (HwTextView) findViewById(R.id.summary_danger_lever);
        // A third of the screen width, for example 360 px on a 1080 px screen. It is the minimum
        // width of the summary fields and the basis for the virus name limit.
        int minWidth = getResources().getDisplayMetrics().widthPixels / 3;
        this.summaryDangerLevel.setMinWidth(minWidth);
        this.uninstallButton = (HwButton) findViewById(R.id.uninstall_button);
        this.uninstallButton.setOnClickListener(new AppDetailClickListener(this, 0));
        Intent intent = getIntent();
        if (intent == null) {
            Logger2.logError("RiskAppDetailActivity", "Intent is null when Activity.getIntent()");
        } else if (!intent.getBooleanExtra("showRestrictButton", true)) {
            findViewById(R.id.two_button_layout).setVisibility(View.GONE);
            findViewById(R.id.one_button_layout).setVisibility(View.VISIBLE);
            // uninstallButton is pointed at the single-layout button, so later code works on the
            // visible one. It gets its own listener variant.
            this.uninstallButton = (HwButton) findViewById(R.id.uninstall_button_single);
            int screenWidth = EnvironmentUtil.getScreenWidth();
            // At least half the screen width, for example 540 px on a 1080 px screen.
            this.uninstallButton.setMinWidth((int) (screenWidth * 0.5d));
            this.uninstallButton.setOnClickListener(new AppDetailClickListener(this, 1));
        }
        if (this.scanResult == null) {
            Logger2.logWarning("RiskAppDetailActivity", "No virus info");
            finish();
        } else {
            this.defaultIconParams = this.appIcon.getLayoutParams();
            // Widened icon bounds leave room for the padding used when the icon is shifted. They are
            // a copy of the icon's LinearLayout params, so the default bounds stay as laid out.
            ViewGroup.LayoutParams iconParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) this.defaultIconParams);
            // About 31.7% of the icon height, truncated. A 100 px tall icon gets iconPadding 31,
            // and the padded width grows by 31 px.
            this.iconPadding = Float.valueOf(iconParams.height * 0.317f).intValue();
            iconParams.width += this.iconPadding;
            this.paddedIconParams = iconParams;
            Optional<Drawable> iconOptional = IconBitmapUtils.getAnonymousIcon(this, this.scanResult.getAppIcon(this));
            this.anonymousIcon = iconOptional;
            // Runs only when an anonymous icon was produced from the scan result's app icon.
            iconOptional.ifPresent(new ActionConsumer(11, this));
            if (isOversea) {
                this.appNameText = (HwTextView) findViewById(R.id.app_name);
                this.summaryVirusName = (HwTextView) findViewById(R.id.summary_virus_name);
                this.summaryVirusName.setMinWidth(minWidth);
                HwTextView textVirusName = (HwTextView) findViewById(R.id.virus_name);
                int paddingM = getResources().getIdentifier("padding_m", "dimen", "androidhnext");
                int size = getResources().getDimensionPixelSize(paddingM);
                // Two summary columns minus three m-paddings. With minWidth 360 and a 24 px
                // padding that gives 720 - 72 = 648 px.
                int paddingWedth = (minWidth * 2) - (size * 3);
                textVirusName.setMaxWidth(paddingWedth);
            } else if (getFragmentManager().findFragmentById(R.id.settingsFragment) instanceof RiskDetailSwitchCard) {
                RiskDetailSwitchCard riskDetailSwitchCard = (RiskDetailSwitchCard) getFragmentManager().findFragmentById(R.id.settingsFragment);
                String cardPackageName = this.packageName;
                int cardRiskType = this.scanResult.type;
                riskDetailSwitchCard.pkgName = cardPackageName;
                riskDetailSwitchCard.riskType = cardRiskType;
                riskDetailSwitchCard.context = this;
                riskDetailSwitchCard.detailCallback = new CallbackRouter(8, this);
            }
        }
        RingDisplayModeUtils.setViewPadding(this, findViewById(R.id.virus_detail_layout));
        HnBlurBasePattern blurPattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        HwScrollView scrollView = (HwScrollView) findViewById(R.id.hn_blur_content_view);
        this.cardBackground = new ColorDrawable(getResources().getColor(R.color.magic_color_bg_cardview));
        // Ties the scroll view to the blur pattern so the blur follows scrolling. The callback is
        // set on the same pattern.
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new AppDetailBlurCallback(this));
        ScreenUtils.setSystemStatusBar(this);
        // The same guard again, because the earlier finish did not stop onCreate.
        if (this.scanResult == null) {
            Logger2.logWarning("RiskAppDetailActivity", "No virus info");
            finish();
        } else {
            // The AI description and logo sections are always hidden on this screen.
            this.aiDescriptionLayout.setVisibility(View.GONE);
            this.aiAntivirusLogo.setVisibility(View.GONE);
            Context context = getApplicationContext();
            ScanResultEntity scanResultEntity = this.scanResult;
            // The name shown comes from getAnonymousLabel, given the scan result's name, package
            // and icon. Oversea builds overwrite it below.
            String appName = IconBitmapUtils.getAnonymousLabel(context, scanResultEntity.appName, scanResultEntity.packageName, scanResultEntity.getAppIcon(this));
            // Cached here so reportStatus can send it with the uninstall event.
            this.riskType = this.scanResult.type;
            this.appNameText.setText(appName);
            HwTextView hwTextView = this.summaryDangerLevel;
            hwTextView.setText(scanResultEntity.getDangerLevelText(context, scanResultEntity.getAppType()));
            String type = scanResultEntity.getAppTypeText(context, scanResultEntity.type);
            this.appTypeText.setText(type);
            // Must run after the icon params and anonymousIcon were set above, because it applies
            // them to the view.
            updateIconLayout();
            // Cleared first, so the container holds exactly one text view with the virus detail.
            this.virusDetailsLayout.removeAllViews();
            LinearLayout viewGroup = this.virusDetailsLayout;
            String content = this.scanResult.getVirusDetail(context);
            HwTextView tv = new HwTextView(this);
            tv.setLayoutParams(fullWidthLayoutParams);
            tv.setText(content);
            Resources resources = getResources();
            int theme = resources.getIdentifier("magic_text_size_body2", "dimen", "androidhnext");
            // The body2 size is read in pixels, so it is applied in pixels and not rescaled as sp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(theme));
            TypedValue colorValue = new TypedValue();
            // Resolves the theme's secondary text color to a resource id and then to a color.
            getTheme().resolveAttribute(android.R.attr.textColorSecondary, colorValue, true);
            tv.setTextColor(getColor(colorValue.resourceId));
            resources.getIdentifier("padding_m", "dimen", "androidhnext");
            tv.setPadding(0, 0, 0, 0);
            viewGroup.addView(tv, fullWidthLayoutParams);
            // Oversea builds show the raw appName in place of the anonymous label, plus the virus
            // name bound earlier in that branch.
            if (isOversea) {
                this.appNameText.setText(this.scanResult.appName);
                this.summaryVirusName.setText(this.scanResult.getVirusName(getApplicationContext()));
            }
        }
        // Column type 15 is applied only when the display is not a curved-side one.
        if (!RingDisplayModeUtils2.isCurvedSideDisplay) {
            ((HwColumnLinearLayout) findViewById(R.id.virus_layout)).setColumnType(15);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, which runs on every creation path.
        unregisterReceiver(this.packageReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posted again on every resume, 500 ms later, on the handler created with the activity.
        this.handler.postDelayed(new TaskRunnable(21, this), 500L);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
