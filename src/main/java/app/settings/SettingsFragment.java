/*
 * Builds the system manager's main settings screen as a preference fragment, then keeps the
 * antivirus auto-update row and its progress dialog in step with update results. onCreate loads
 * the preference XML and removes or wires each row according to the launch intent, a settings
 * content-provider call, SystemHelper checks, local cleanup, and whether an ANTI_VIRUS update
 * operation exists. onCreateView inflates the page layout, sets the version text, builds the
 * clickable agreement and privacy text, and attaches the list and a navigation-height callback to
 * a blur pattern found in the container's root view. The GenericHandler created in onCreate
 * delivers messages to onMessage on the main looper: code 200 ends an update and refreshes the
 * antivirus summary, and code 201 is a timeout that stops every update. onDestroy dismisses the
 * dialog and stops all updates, so none keep running after the fragment is gone.
 */
package app.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.preference.TextArrowPreference;
import com.hihonor.android.widget.ListView;
import com.hihonor.frameworkwrap.RingLinearLayout;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;
import com.hihonor.systemmanager.mainscreen.normal.ExpandBusinessController;
import com.hihonor.systemmanager.ui.SettingsAppInfoPreference;
import com.hihonor.uikit.hnblurbasepattern.widget.BottomInsetsHeightCallback;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.notification2.PhoneUtil;

import app.hw.TabletStringIds;

import app.notification.ui.PreferenceClickListener;

import java.util.Arrays;
import java.util.LinkedHashMap;

import app.rainbow.config2.CloudSwitchHelperKt;

import app.cleanup.TrashUtils;

import app.helper.SystemHelper;
import app.brain.util.BrainUtils;
import app.helper2.AppDataHelper;
import app.context2.SystemUtils;
import app.res.PackageHelper;
import app.hw.ListenerClickableSpan;
import app.preference.TextArrowPreferenceHelper;
import app.autoupdate.AutoUpdateManager;
import app.ui3.GenericHandler;
import app.log.HwLog2;
import device.capability.DeviceCapabilityUtils;

/**
 * Implements GenericHandler.MessageCallback so that the handler built in onCreate can route
 * update-finished and timeout messages back to onMessage.
 */
public final class SettingsFragment extends PreferenceFragment implements GenericHandler.MessageCallback {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "SettingsFragment";
    /**
     * Created in onCreate on the main looper; onMessage dereferences it without a null check, so
     * messages must not arrive before onCreate has run.
     */
    public GenericHandler handler;
    /**
     * Set only when onCreate finds the ANTI_VIRUS operation; it stays null otherwise, and
     * onMessage then skips the summary refresh.
     */
    public TextArrowPreferenceHelper antiVirusPreference;
    /**
     * Read from the FLAG_FROM_SETTINGS extra, defaulting to false; it decides whether the app-info
     * row stays and which activity title is shown.
     */
    public boolean fromSettings;
    /**
     * Supplies the cynoLin interface that reads and writes the auto-clean status, and formats
     * last-update times for the antivirus summary.
     */
    public final com.hihonor.systemmanager.mainscreen.normal.AutoUpdateController cleanerHolder = new com.hihonor.systemmanager.mainscreen.normal.AutoUpdateController();
    /**
     * Each dismissal path (finish, timeout, destroy) first checks isShowing, so dismissing a
     * dialog that is not showing is avoided.
     */
    public ProgressDialog progressDialog;
    public boolean hasPendingDialog;
    /**
     * Captured in onCreateView; it is null if the layout has no android.R.id.list view, and the
     * blur pattern calls receive that value as is.
     */
    public ListView listView;
    /**
     * Only the bottom padding changes, and only through the navigation-height callback below.
     */
    public RingLinearLayout fraudLogoLayout;
    /**
     * Of the three callbacks, only the navigation height has an effect; keyboard and total-bottom
     * heights are ignored.
     */
    public final BottomInsetsHeightCallback bottomInsetsCallback = new BottomInsetsHeightCallback() {
        @Override
        public final void onKeyboardHeightReceived(int keyboardHeight) {
        }

        @Override
        public final void onNavigationHeightReceived(int navigationHeight) {
            HwLog2.infoMessages(SettingsFragment.TAG, "onNavigationHeightReceived  navigationHeight:", navigationHeight);
            RingLinearLayout ringLinearLayout = SettingsFragment.this.fraudLogoLayout;
            // Null before onCreateView runs or when the layout lacks R.id.app_fraud_logo_layout,
            // so the padding update is skipped.
            if (ringLinearLayout == null) {
                return;
            }
            // Keeps left, top and right padding and replaces the bottom; for example, a
            // navigationHeight of 120 gives a bottom padding of exactly 120, not the old padding
            // plus 120.
            ringLinearLayout.setPadding(ringLinearLayout.getPaddingLeft(), ringLinearLayout.getPaddingTop(),
                    ringLinearLayout.getPaddingRight(), navigationHeight);
        }

        @Override
        public final void onTotalBottomHeightReceived(int bottomHeight) {
        }
    };
    /**
     * Raw map cleared in onDestroyView, so its entries last only as long as the view.
     */
    public LinkedHashMap pendingItems = new LinkedHashMap();

    @Override
    public final void onMessage(Message msg) {
        // Only a String payload names the operation; any other object leaves operationType null,
        // which still dismisses the dialog on 200 but skips the summary refresh.
        Object payload = msg.obj;
        String operationType = null;
        if (payload instanceof String) {
            operationType = (String) payload;
        }
        int what = msg.what;
        // Code 200 marks an update as finished.
        if (what == 200) {
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "SettingsFragment:update finish: " + operationType);
            }
            GenericHandler genericHandler = this.handler;
            // Drops any queued 201 timeout so that a late timeout cannot call stopAll after a
            // successful finish.
            genericHandler.removeMessages(201);
            Dialog dialog = this.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            AutoUpdateManager manager = AutoUpdateManager.InstanceHolder.instance;
            if (operationType == null) {
                return;
            }
            AutoUpdateManager.AutoUpdateOperation operation = manager.getOperation(operationType);
            // Only the ANTI_VIRUS operation refreshes a row here; for any other known operation
            // the dialog is closed and nothing else changes.
            if (operation == null || !"ANTI_VIRUS".equals(operationType)) {
                return;
            }
            TextArrowPreferenceHelper textArrowPreferenceHelper = this.antiVirusPreference;
            if (textArrowPreferenceHelper == null) {
                return;
            }
            // Shows the operation's latest update time, formatted by cleanerHolder, in the same
            // way onCreate fills it first.
            textArrowPreferenceHelper.updateSummary(this.cleanerHolder.getLastUpdateTimeString(operation.getLastUpdateTime()));
            return;
        }
        // Any code other than 200 or 201 is ignored.
        if (what != 201) {
            return;
        }
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, "SettingsFragment:update timeout: " + operationType);
        }
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A timeout stops every operation in the manager, not only the one named in the payload.
        AutoUpdateManager.InstanceHolder.instance.stopAll();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Bundle bundle;
        super.onCreate(savedInstanceState);
        // The preferences must be loaded before any findPreference call below, or every lookup
        // returns null and all rows are skipped.
        addPreferencesFromResource(R.xml.main_screen_setting_preference);
        Activity activity = getActivity();
        if (activity != null) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (preferenceScreen != null) {
                Intent intent = activity.getIntent();
                try {
                    // Asks the settings content provider for app-info resources;
                    // ContentResolver.call throws IllegalArgumentException for an unknown
                    // authority, and that case is treated like a missing bundle.
                    bundle = activity.getContentResolver().call("com.android.settings.open_to_externalapps", "getResourcesFromSettings", (String) null, (Bundle) null);
                } catch (IllegalArgumentException e) {
                    HwLog2.errorLog("SettingsFragment", "initAppInfoPrefer() IllegalArgumentException!");
                    bundle = null;
                }
                Preference appInfoRow = findPreference("app_information");
                SettingsAppInfoPreference settingsAppInfoPreference = appInfoRow instanceof SettingsAppInfoPreference ? (SettingsAppInfoPreference) appInfoRow : null;
                if (settingsAppInfoPreference != null) {
                    // Without both the launch intent and the provider bundle, the app-info row is
                    // removed and the plain settings title is used.
                    if (intent == null || bundle == null) {
                        preferenceScreen.removePreference(settingsAppInfoPreference);
                        activity.setTitle(R.string.main_screen_page_settings);
                        HwLog2.warnLog("SettingsFragment", "init app information preference, but intent or bundle is null");
                    } else {
                        PreferenceScreen settingsScreen = getPreferenceScreen();
                        if (settingsScreen != null) {
                            Activity currentActivity = getActivity();
                            Intent launchIntent = currentActivity != null ? currentActivity.getIntent() : null;
                            if (launchIntent != null) {
                                // When the flag is true, the row keeps the label and summary from
                                // the bundle and the title uses the product name; when false, the
                                // row is removed and the settings title is used.
                                this.fromSettings = BrainUtils.getBooleanValueOrDefault(launchIntent, "FLAG_FROM_SETTINGS", false);
                                settingsAppInfoPreference.appTitle = bundle.getString("APP_INFO_LABEL");
                                settingsAppInfoPreference.appSummary = bundle.getString("APP_INFO_SUMMARY");
                                if (this.fromSettings) {
                                    Activity titleActivity = getActivity();
                                    if (titleActivity != null) {
                                        titleActivity.setTitle(getString(TabletStringIds.resolveStringId(R.string.optimizer_name_oversea)));
                                    }
                                } else {
                                    Activity titleActivity = getActivity();
                                    if (titleActivity != null) {
                                        titleActivity.setTitle(R.string.main_screen_page_settings);
                                    }
                                    settingsScreen.removePreference(settingsAppInfoPreference);
                                }
                                // The listener is attached even when the row was just removed;
                                // variant 1 here differs from the variant 0 used for
                                // expand_business.
                                settingsAppInfoPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 1));
                            }
                        }
                    }
                }
            }
        }
        // The cloud switch is configured only when both the switch and its summary row exist.
        Preference cloudPreference = findPreference("cloud_switch");
        SwitchPreference switchPreference = cloudPreference instanceof SwitchPreference ? (SwitchPreference) cloudPreference : null;
        if (switchPreference != null) {
            Preference cloudSummary = findPreference("cloud_switch_summary");
            if (cloudSummary != null) {
                // When isNotOptb156 is false, both cloud rows are removed together, so the summary
                // never appears without its switch.
                if (!SystemHelper.isNotOptb156()) {
                    getPreferenceScreen().removePreference(switchPreference);
                    getPreferenceScreen().removePreference(cloudSummary);
                } else {
                    // Both conditions must hold: a device with network allowed but cloud security
                    // disabled shows the switch unchecked.
                    boolean isCloudSecurityEnabled = CloudSwitchHelperKt.isNetworkAllowed()
                            && AppDataHelper.isCloudSecurityEnabled(SystemUtils.appContext);
                    switchPreference.setChecked(isCloudSecurityEnabled);
                    switchPreference.setOnPreferenceChangeListener(new SwitchChangeListener(this, 0));
                }
            }
        }
        Preference autoCleanPreference = findPreference("auto_clean");
        SwitchPreference autoCleanSwitch = autoCleanPreference instanceof SwitchPreference ? (SwitchPreference) autoCleanPreference : null;
        if (autoCleanSwitch != null) {
            autoCleanSwitch.setTitle(getString(R.string.title_auto_clean));
            // The switch is enabled only when PhoneUtil.checkCurrentUserOwner(false) returns true;
            // otherwise it only shows the stored status.
            autoCleanSwitch.setEnabled(PhoneUtil.checkCurrentUserOwner(false));
            ICynoLin iCynoLin = this.cleanerHolder.cynoLin;
            // A null cynoLin shows the switch as off instead of failing.
            autoCleanSwitch.setChecked(iCynoLin == null ? false : iCynoLin.getCacheCleanStatus());
            autoCleanSwitch.setOnPreferenceChangeListener(new SwitchChangeListener(this, 1));
            // With local cleanup enabled, auto-clean is forced off in the UI and in the stored
            // status before the row is removed.
            if (TrashUtils.isLocalCleanupEnabled()) {
                autoCleanSwitch.setChecked(false);
                ICynoLin iWelleDor = this.cleanerHolder.cynoLin;
                if (iWelleDor != null) {
                    iWelleDor.setCacheCleanStatus(false);
                }
                getPreferenceScreen().removePreference(autoCleanSwitch);
            }
        }
        // Created after the preference setup, so onMessage can only use the dialog and handler
        // once onCreate has finished.
        this.progressDialog = new ProgressDialog(getContext());
        this.handler = new GenericHandler(this, Looper.getMainLooper());
        AutoUpdateManager instance = AutoUpdateManager.InstanceHolder.instance;
        Preference autoUpdatePreference = findPreference("auto_update_antivirus");
        if (autoUpdatePreference != null) {
            AutoUpdateManager.AutoUpdateOperation operation = instance.getOperation("ANTI_VIRUS");
            // When isNotOptb156 is false, the auto-update row is removed and antiVirusPreference
            // stays null.
            if (SystemHelper.isNotOptb156()) {
                // Label order matters: the computed value indexes this array, so it must fall
                // between 0 and 2.
                final String[] autoUpdateLabels = {getString(R.string.harassment_auto_update_intell_wifi_priority), getString(R.string.harassment_auto_update_intell_only_wifi), getString(R.string.harassment_auto_update_intell_close)};
                if (operation != null) {
                    // On limited devices the first two statuses both map to the second option
                    int convertIndexToValue = DeviceCapabilityUtils.isCapabilityLimited() && (operation.getAutoUpdateStatus() == 0 || operation.getAutoUpdateStatus() == 1) ? 1 : ExpandBusinessController.convertIndexToValue(operation.getAutoUpdateStatus());
                    TextArrowPreferenceHelper textArrowPreferenceHelper = new TextArrowPreferenceHelper(autoUpdatePreference instanceof TextArrowPreference ? (TextArrowPreference) autoUpdatePreference : null);
                    this.antiVirusPreference = textArrowPreferenceHelper;
                    textArrowPreferenceHelper.updateSummary(this.cleanerHolder.getLastUpdateTimeString(operation.getLastUpdateTime()));
                    // For example, a capability-limited device with status 0 gives index 1, so the
                    // second label is shown even though the stored status is 0.
                    textArrowPreferenceHelper.updateDetail(autoUpdateLabels[convertIndexToValue]);
                    textArrowPreferenceHelper.updateEnabled(PhoneUtil.checkCurrentUserOwner(false));
                    // The click listener holds the same operation object, so choices made from
                    // this row act on the ANTI_VIRUS operation directly.
                    textArrowPreferenceHelper.setClickListener(new PreferenceClickListener(this, operation, 1));
                } else {
                    // With no ANTI_VIRUS operation, the row is removed and antiVirusPreference
                    // stays null.
                    getPreferenceScreen().removePreference(autoUpdatePreference);
                }
                // isHideVirus forces status 2 and removes the row even though its helper was just
                // set up; antiVirusPreference still refers to the detached row.
                if (SystemHelper.isHideVirus() && operation != null) {
                    operation.setAutoUpdateStatus(2);
                    getPreferenceScreen().removePreference(autoUpdatePreference);
                }
            } else {
                getPreferenceScreen().removePreference(autoUpdatePreference);
            }
        }
        Preference expandBusinessPreference = findPreference("expand_business");
        // Unlike the other checks, a true result here removes the row; otherwise the row gets
        // click-listener variant 0.
        if (SystemHelper.isNotOptb156()) {
            getPreferenceScreen().removePreference(expandBusinessPreference);
        } else if (expandBusinessPreference != null) {
            expandBusinessPreference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, 0));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater pInflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = pInflater.inflate(R.layout.main_screen_setting_layout, container, false);
        HwTextView versionView = (HwTextView) layout.findViewById(R.id.app_version);
        if (versionView != null) {
            // versionName stays empty if the lookup throws or the package has no version name, and
            // the formatted text is still set.
            PackageManager packageManager = getContext().getPackageManager();
            String versionName = "";
            try {
                PackageInfo packageInfo = PackageHelper.getPackageInfo(0, packageManager, getContext().getPackageName());
                if (!TextUtils.isEmpty(packageInfo.versionName)) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                HwLog2.errorLog("SettingsFragment", "get version name error");
            }
            // The string id is resolved through TabletStringIds before formatting, so the version
            // line uses whichever resource that helper returns.
            String versionText = getContext().getString(TabletStringIds.resolveStringId(R.string.app_name_version_oversea), versionName);
            versionView.setText(versionText);
        }
        ListView foundListView = (ListView) layout.findViewById(android.R.id.list);
        this.listView = foundListView;
        if (foundListView != null) {
            // Removing the divider here is repeated in onViewCreated.
            foundListView.setDivider(null);
        }
        this.fraudLogoLayout = (RingLinearLayout) layout.findViewById(R.id.app_fraud_logo_layout);
        View fraudDataView = layout.findViewById(R.id.app_fraud_data);
        HwTextView fraudLogoView = (HwTextView) layout.findViewById(R.id.app_fraud_logo);
        if (fraudLogoView == null) {
            HwLog2.errorLog("SettingsFragment", "can not find fraud logo textview.");
        } else if (SystemHelper.isNotOptb156()) {
            HwLog2.warnLog("SettingsFragment", "overseas version does not fraud logo layout");
            fraudDataView.setVisibility(View.GONE);
            fraudLogoView.setVisibility(View.GONE);
        }
        HwTextView privacyPolicyView = (HwTextView) layout.findViewById(R.id.app_privacy_policy);
        if (privacyPolicyView == null) {
            HwLog2.errorLog("SettingsFragment", "can not find privacy policy textview.");
        } else if (SystemHelper.isNotOptb156()) {
            HwLog2.warnLog("SettingsFragment", "overseas version does not display privacy statement");
            privacyPolicyView.setVisibility(View.GONE);
        } else if (TrashUtils.isLocalCleanupEnabled()) {
            HwLog2.warnLog("SettingsFragment", "local cleanup does not display privacy statement");
            privacyPolicyView.setVisibility(View.GONE);
        } else {
            privacyPolicyView.setText(getString(R.string.setting_bottom_link));
            String agreementFormat = getString(R.string.useragreement_title);
            // Arrays.copyOf builds the one-element varargs array, so the agreement title is the
            // format string filled with the product name.
            String agreementTitle = String.format(agreementFormat, Arrays.copyOf(new Object[]{getString(R.string.optimizer_name_oversea)}, 1));
            String privacyTitle = getString(TabletStringIds.resolveStringId(R.string.hw_systemmanager_privacy));
            // The full sentence embeds both titles; each title is then located in it to place a
            // clickable span over just that part.
            SpannableString spannableString = new SpannableString(getString(R.string.setting_bottom_link, agreementTitle, privacyTitle));
            String agreementLinkText = spannableString.toString();
            // indexOf is case-sensitive and returns -1 when the title is absent, which skips the
            // span; for example, a title found at 5 with length 8 gets a span over characters 5 to
            // 13.
            int agreementStart = kotlin.text.StringsKt.indexOf(agreementLinkText, agreementTitle, 0, false);
            if (agreementStart >= 0) {
                ListenerClickableSpan agreementSpan = new ListenerClickableSpan(new PolicyClickListener(this, 0));
                // Exclusive at both ends, so text typed at either edge does not
                // extend the link.
                spannableString.setSpan(agreementSpan, agreementStart, agreementStart + agreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A TextView only forwards clicks to ClickableSpans when a link-aware movement
                // method is set, which is why this is set together with each span.
                privacyPolicyView.setMovementMethod(ClickableLinkMovementMethod.Holder.INSTANCE);
                privacyPolicyView.setHighLightColor(R.color.image_view_pressed_color);
            }
            String privacyLinkText = spannableString.toString();
            // The search again starts from 0, so it finds the first occurrence of the privacy
            // title anywhere in the sentence.
            int privacyStart = kotlin.text.StringsKt.indexOf(privacyLinkText, privacyTitle, 0, false);
            if (privacyStart >= 0) {
                ListenerClickableSpan privacySpan = new ListenerClickableSpan(new PolicyClickListener(this, 1));
                spannableString.setSpan(privacySpan, privacyStart, privacyStart + privacyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacyPolicyView.setMovementMethod(ClickableLinkMovementMethod.Holder.INSTANCE);
                privacyPolicyView.setHighLightColor(R.color.image_view_pressed_color);
            }
            // This replaces the plain text set earlier with the spanned version that holds both
            // links.
            privacyPolicyView.setText(spannableString);
        }
        // The blur pattern is searched from the container's root view; a null container or a
        // missing pattern view skips the blur setup entirely.
        View rootView = container != null ? container.getRootView() : null;
        View blurPatternView = rootView == null ? null : rootView.findViewById(R.id.hn_blur_pattern);
        if (blurPatternView instanceof HnBlurBasePattern) {
            com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern hnBlurBasePattern = (HnBlurBasePattern) blurPatternView;
            hnBlurBasePattern.setPaddingForView(this.listView);
            // The list is bound only when the fragment is neither hidden nor marked invisible; the
            // padding above is applied in every case.
            if (!isHidden() && getUserVisibleHint()) {
                HnPatternHelper.bindListView(this.listView, (com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern) blurPatternView);
            }
            // Registers the callback that resizes the fraud logo layout's bottom padding from the
            // navigation height.
            hnBlurBasePattern.setBottomInsetsHeightCallback(this.bottomInsetsCallback);
        }
        return layout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and stops all updates, so neither outlives the fragment.
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AutoUpdateManager.InstanceHolder.instance.stopAll();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pending items are tied to the view and are dropped with it, while the dialog and handler
        // last until onDestroy.
        this.pendingItems.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        ListView listView;
        super.onViewCreated(view, bundle);
        View rootView = getView();
        // The list is looked up again from the created view and its divider removed, matching what
        // onCreateView already did.
        if (rootView != null && (listView = (ListView) rootView.findViewById(android.R.id.list)) != null) {
            listView.setDivider(null);
        }
        HwLog2.infoLog("SettingsFragment", "Call super.onViewCreated(), do not implement now");
    }
}
