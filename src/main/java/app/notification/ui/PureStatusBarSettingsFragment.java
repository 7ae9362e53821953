/*
 * Builds the status bar settings screen with a pure mode switch, three status bar switches and a
 * battery percentage entry. onCreate reads each control's state from system settings, removes
 * switches that device properties hide, and stores each switch's first known state through
 * SharedPreferencesUtils when the notification preference map lacks it. onPreferenceChange writes
 * each user change to the system setting and to that stored copy. Turning pure mode on forces the
 * three switches and their settings off, and turning it off restores them from the stored copies.
 * setBatteryPercent applies a battery percentage choice, and onCreateView hooks the list into the
 * blur pattern and adds a bottom spacer.
 */
package app.notification.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.applist.SharedPreferencesUtils;
import app.battery.PowerModeHelper;
import app.feature2.ScreenUtilsKt;
import app.helper.SystemHelper;
import app.log.HwLog2;
import prefs.PowerPrefs;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.preference.TextArrowPreference;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.notificationmanager.ui.PureModeSwitchPreference;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import device.capability.DeviceCapabilityUtils;

import java.util.Map;

public final class PureStatusBarSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String NOTIFICATION_PREFERENCE = "com.hihonor.notificationmanager.setting_preference";

    private static final String STATUS_BAR_NOTIFICATION_ICON = "notification_label";

    private static final String STATUS_BAR_NOTIFICATION_OPERATOR = "operator_name";

    private static final String BATTERY_PERCENT_KEY = "battery_percent_switch_in";

    private static final String TAG = "PureStatusBarSettingsFragment";

    private static final String REALTIME_NETWORK_SWITCH = "realtime_network_switch";

    private static final String SHOW_NETWORK_SPEED_ENABLED = "show_network_speed_enabled";

    private static final String PURE_STATUS_BAR_SETTING_KEY = "pure_status_bar_setting";

    private static final String POWER_PERCENT_KEY = "power_percent";

    private static final String KEY_NOTIFICATION_WAY_SWITCH = "notification_way_switch";

    public static final Double defaultThreshold = 50.0;

    /**
     * Stays null unless the XML defines "category_status_bar" as a PreferenceCategory; the hidden
     * switches are removed from this category.
     */
    public PreferenceCategory statusBarCategory = null;

    public SwitchPreference notificationLabelSwitch;

    public SwitchPreference operatorNameSwitch;

    public SwitchPreference networkSpeedSwitch;

    public PureModeSwitchPreference pureModeSwitch;

    public TextArrowPreference batteryPercentPreference;

    /**
     * Dismissed after a choice in setBatteryPercent and in onDestroy if it is still showing.
     */
    public AlertDialog batteryDialog;
    public HwRadioButton radioFirst;
    public HwRadioButton radioSecond;
    public HwRadioButton radioThird;
    public RelativeLayout layoutFirst;
    public RelativeLayout layoutSecond;
    public RelativeLayout layoutThird;
    public HwTextView textFirst;
    public HwTextView textSecond;
    public HwTextView textThird;
    public HwTextView textFourth;
    public View dialogView;
    /**
     * A null or empty map returns false, so callers treat the key as absent and store the switch's
     * current state.
     */
    public static boolean isPreferenceInMap(String preferenceName, Map<String, ?> preferenceMap) {
        if (preferenceMap == null || preferenceMap.isEmpty()) {
            HwLog2.infoLog(TAG, "preferenceMap is null or empty!");
            return false;
        }
        return preferenceMap.containsKey(preferenceName);
    }


    public ViewClickDispatcher stateHandler = new ViewClickDispatcher(
            7,
            this);

    /**
     * Registered in onCreate as the click listener of the battery percentage preference.
     */
    public PreferenceClickHandler batteryPercentClickListener = new PreferenceClickHandler(
            1, this);

    /**
     * State -1 means off; any other state is the index of a display style.
     */
    public final void setBatteryPercent(int state) {
        if (getActivity().getContentResolver() == null) {
            HwLog2.errorLog(TAG, "contentResolver == null");
            return;
        }
        HwLog2.infoMessages(TAG, "Bettery percentage, current selected value is: ", state);
        // Turning off writes only the master switch, so the last style index stays in
        // battery_percent_switch_in.
        if (state == -1) {
            Settings.System.putInt(getActivity().getContentResolver(), "battery_percent_switch", 0);
        } else {
            Settings.System.putInt(getActivity().getContentResolver(), "battery_percent_switch", 1);
            Settings.System.putInt(getActivity().getContentResolver(), BATTERY_PERCENT_KEY, state);
        }
        // The PowerPrefs copy is written only when SystemHelper.isNotOptb156 returns true, and it
        // stores -1 as given.
        if (SystemHelper.isNotOptb156()) {
            PowerPrefs.putIntValue(getContext(), "power_settings", "battery_percent_switch_key", state);
        }
        // Entry 0 of the array is the off label, so the detail is items[state + 1]; state -1 shows
        // entry 0, state 1 shows entry 2, and a state outside -1 to length - 2 would index past
        // the array.
        String[] items = getResources().getStringArray(R.array.entries_display_battery_percentage_MAGIC_5);
        batteryPercentPreference.setDetail(items[state + 1]);
        // The power mode helpers run only after all settings writes above.
        PowerModeHelper.updatePowerMode(getContext());
        PowerModeHelper.refreshPowerMode(getContext());
        if (batteryDialog != null) {
            batteryDialog.dismiss();
        }
    }

    /**
     * The mapping is inverted from a boolean: checked writes 0 and unchecked writes 2, and
     * onCreate shows the switch checked only for 0.
     */
    public final void setNotificationWay(boolean isChecked) {
        Settings.System.putInt(getContext().getContentResolver(), KEY_NOTIFICATION_WAY_SWITCH, isChecked ? 0 : 2);

    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity nothing is loaded, and every preference field stays null.
        if (getActivity() == null) {
            HwLog2.warnLog(TAG, "onCreate: activity is null");
            return;
        }
        addPreferencesFromResource(R.xml.notification_pure_statusbar_settings);

        Preference preference = findPreference("category_status_bar");
        if (preference instanceof PreferenceCategory) {
            statusBarCategory = (PreferenceCategory) preference;
        }
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.addPreference(statusBarCategory);
            preference = findPreference(PURE_STATUS_BAR_SETTING_KEY);
            if (preference instanceof PureModeSwitchPreference) {
                pureModeSwitch = (PureModeSwitchPreference) preference;
            }
            if (pureModeSwitch != null) {
                // Capability-limited devices get the wifi-only summary text.
                if (DeviceCapabilityUtils.isCapabilityLimited()) {
                    pureModeSwitch.setSummary(R.string.pure_mode_summary_wifi_only);
                } else {
                    pureModeSwitch.setSummary(R.string.pure_mode_summary);
                }
                // Pure mode is read for the current foreground user, defaults to 0, and only 1
                // counts as on.
                int pureModeValue = SettingsEx.System.getIntForUser(getContext().getContentResolver(),
                        "statusbar_pure_mode", 0, ActivityManagerEx.getCurrentUser());
                pureModeSwitch.setChecked(pureModeValue == 1);
                pureModeSwitch.setOnPreferenceChangeListener(this);
            }
            // The map is read once and only decides whether each switch's state must be stored for
            // the first time.
            Map<String, ?> preferenceMap
                    = SharedPreferencesUtils.getAll(getContext(), NOTIFICATION_PREFERENCE);
            notificationLabelSwitch = (SwitchPreference) findPreference(STATUS_BAR_NOTIFICATION_ICON);
            if (notificationLabelSwitch != null) {
                // A missing setting defaults to 0, so the label switch starts checked.
                int type = Settings.System.getInt(getContext().getContentResolver(), KEY_NOTIFICATION_WAY_SWITCH, 0);
                HwLog2.infoLog(TAG, "isNotificationIcon: type=" + type);
                boolean isCheck = type == 0;
                notificationLabelSwitch.setChecked(isCheck);
                notificationLabelSwitch.setOnPreferenceChangeListener(this);
                // The state is stored only when absent, so an existing stored choice survives a
                // system value that pure mode forced off; turning pure mode off later restores
                // from it.
                if (!isPreferenceInMap(STATUS_BAR_NOTIFICATION_ICON, preferenceMap)) {
                    SharedPreferencesUtils.setDefaultValue(getContext(), STATUS_BAR_NOTIFICATION_ICON, isCheck);
                }
            }
            operatorNameSwitch = (SwitchPreference) findPreference(STATUS_BAR_NOTIFICATION_OPERATOR);
            // On limited devices the operator switch is always removed; otherwise it is removed
            // when any of the three hide flags is true.
            if (!DeviceCapabilityUtils.isCapabilityLimited()) {
                boolean isHideOperatorNameMdmForAtt = false;
                Context context = getContext();
                if (context != null) {
                    isHideOperatorNameMdmForAtt
                            = "true".equals(Settings.Global.getString(context.getContentResolver(),
                            "hide_operator_name_switch"));
                }
                // This check is true only when both system properties equal their fixed values.
                boolean isATT = SystemPropertiesEx.get("msc.config.opta", "0").equals("07")
                        && SystemPropertiesEx.get("msc.config.optb", "0").equals("840");
                boolean isHideOperatorNameForCommer = SystemPropertiesEx.getBoolean(
                        "ro.config.hw_hide_operator_name", false);
                HwLog2.infoLog(TAG, "OpSwitch, ATT, config is: " + isHideOperatorNameMdmForAtt + ", " + isATT + ", "
                        + isHideOperatorNameForCommer);
                if (isHideOperatorNameForCommer
                        || isATT || isHideOperatorNameMdmForAtt) {
                    statusBarCategory.removePreference(operatorNameSwitch);
                }
            } else {
                // Removal only detaches the switch from the category, so the block below still
                // sets its state and may store it.
                statusBarCategory.removePreference(operatorNameSwitch);
            }
            if (operatorNameSwitch != null) {
                // The fallback is 0 when ro.config.disable_operator_name is true and 1 otherwise;
                // it applies only when hn_status_bar_operators is unset.
                int defaultValue = SystemPropertiesEx.getBoolean("ro.config.disable_operator_name",
                        false) ? 0 : 1;
                int type = Settings.System.getInt(getContext().getContentResolver(),
                        "hn_status_bar_operators", defaultValue);
                HwLog2.infoLog(TAG, "isNotificationIcon: type=" + type);
                boolean isCheck = type == 1;
                operatorNameSwitch.setChecked(isCheck);
                operatorNameSwitch.setOnPreferenceChangeListener(this);
                if (!isPreferenceInMap(STATUS_BAR_NOTIFICATION_OPERATOR, preferenceMap)) {
                    SharedPreferencesUtils.setDefaultValue(
                            getContext(), STATUS_BAR_NOTIFICATION_OPERATOR, isCheck);
                }
            }
            networkSpeedSwitch = (SwitchPreference) findPreference(REALTIME_NETWORK_SWITCH);
            boolean isPersonalAppearSpeed =
                    SystemPropertiesEx.getBoolean("msc.config.hideNetworkSpeed", false);
            // As with the operator name, the network speed switch is still configured after it is
            // removed.
            if (isPersonalAppearSpeed) {
                statusBarCategory.removePreference(networkSpeedSwitch);
            }
            if (networkSpeedSwitch != null) {
                int value = Settings.System.getInt(getContext().getContentResolver(),
                        SHOW_NETWORK_SPEED_ENABLED, 0);
                boolean isCheck = value == 1;
                networkSpeedSwitch.setChecked(isCheck);
                networkSpeedSwitch.setOnPreferenceChangeListener(this);
                if (!isPreferenceInMap(REALTIME_NETWORK_SWITCH, preferenceMap)) {
                    SharedPreferencesUtils.setDefaultValue(
                            getContext(), REALTIME_NETWORK_SWITCH, isCheck);
                }
            }
        }
        // The battery preference is looked up even when the preference screen is null.
        batteryPercentPreference = (TextArrowPreference) findPreference(POWER_PERCENT_KEY);
        if (getActivity() == null) {
            HwLog2.errorLog(TAG, "activity == null");
            return;
        }
        if (getActivity().getContentResolver() == null) {
            HwLog2.errorLog(TAG, "contentResolver == null");
            return;
        }
        // -1 stands for off; when the master switch is on, the style index comes from
        // battery_percent_switch_in, which defaults to 0.
        int defaultState = -1;
        int initStatus = Settings.System.getInt(
                getActivity().getContentResolver(), "battery_percent_switch", 0);
        if (initStatus != 0) {
            defaultState = Settings.System.getInt(
                    getActivity().getContentResolver(), BATTERY_PERCENT_KEY, 0);
        }
        String[] listItems
                = getResources().getStringArray(R.array.entries_display_battery_percentage_MAGIC_5);
        int initBatteryPercentState = 0;
        // Accepted states run from -1 to length - 2 because the index is shifted by one; with 4
        // entries, a stored 5 fails the check, so state 0 is used and listItems[1] is shown.
        if (defaultState + 1 >= 0 && defaultState <= listItems.length - 2) {
            initBatteryPercentState = defaultState;
        } else {
            HwLog2.errorLog(TAG, "the initBatteryPercentState is invalid");
        }
        // Entry 0 stands for the switched-off state (-1)
        batteryPercentPreference.setDetail(listItems[initBatteryPercentState + 1]);
        batteryPercentPreference.setOnPreferenceClickListener(batteryPercentClickListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = view.findViewById(android.R.id.list);
        View rootView = container.getRootView();
        // The blur pattern is looked up in the window's root view. The list is padded and bound to
        // it only when that view is an HnBlurBasePattern, and bound only when the fragment is
        // visible.
        View blurPatternView = rootView.findViewById(R.id.hn_blur_pattern);
        if (blurPatternView instanceof HnBlurBasePattern) {
            HnBlurBasePattern blurBasePattern = (HnBlurBasePattern) blurPatternView;
            this.blurPattern = blurBasePattern;
            blurBasePattern.setPaddingForView(listView);
            if (!isHidden() && getUserVisibleHint()) {
                HnPatternHelper.bindListView(listView, blurBasePattern);
            }
        }
        // The spacer keeps the last rows clear of the bottom edge; its height comes from a
        // dimension resource, and it is hidden from accessibility services.
        HwTextView bottomFixedView = new HwTextView(getContext());
        bottomFixedView.setHeight(
                ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed));
        bottomFixedView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        listView.addFooterView(bottomFixedView);
        return view;
    }
    /**
     * Set only in onCreateView, and only when the blur pattern view is found.
     */
    public HnBlurBasePattern blurPattern;
    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog2.infoLog(TAG, "onDestroy");
        // The dialog is closed only if it is still showing when the fragment is destroyed.
        if (batteryDialog != null && batteryDialog.isShowing()) {
            batteryDialog.dismiss();
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Non-boolean values and preferences without a key are accepted unchanged by returning
        // true.
        if (!(newValue instanceof Boolean)) {
            return true;
        }
        boolean isChecked = (boolean) newValue;
        int value = isChecked ? 1 : 0;
        String key = preference.getKey();
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        HwLog2.infoLog(TAG, "onPreferenceChange key=" + key + ", newValue=" + newValue);
        switch (key) {
            // Pure mode is written for the current foreground user, like the read in onCreate.
            case PURE_STATUS_BAR_SETTING_KEY:
                SettingsEx.System.putIntForUser(getContext().getContentResolver(),
                        "statusbar_pure_mode", value, ActivityManagerEx.getCurrentUser());
                // The three change listeners are detached before the programmatic setChecked calls
                // and attached again after them.
                notificationLabelSwitch.setOnPreferenceChangeListener(null);
                operatorNameSwitch.setOnPreferenceChangeListener(null);
                networkSpeedSwitch.setOnPreferenceChangeListener(null);
                // Turning pure mode on sets all three switches and their system values off but
                // leaves the stored copies alone, which is what the restore branch reads later.
                if (isChecked) {
                    notificationLabelSwitch.setChecked(false);
                    operatorNameSwitch.setChecked(false);
                    networkSpeedSwitch.setChecked(false);
                    setNotificationWay(false);
                    Settings.System.putInt(getContext().getContentResolver(), "hn_status_bar_operators", 0);
                    Settings.System.putInt(getContext().getContentResolver(), SHOW_NETWORK_SPEED_ENABLED, 0);
                } else {
                    // The label state is read from NOTIFICATION_PREFERENCE with a default of true,
                    // while the other two come from getDefaultBoolean.
                    boolean preNotificationWay = SharedPreferencesUtils.getBoolean(getContext(),
                            NOTIFICATION_PREFERENCE, STATUS_BAR_NOTIFICATION_ICON, true);
                    boolean preOperatorName = SharedPreferencesUtils
                            .getDefaultBoolean(getContext(), STATUS_BAR_NOTIFICATION_OPERATOR).booleanValue();
                    boolean preNetworkSpeed = SharedPreferencesUtils
                            .getDefaultBoolean(getContext(), REALTIME_NETWORK_SWITCH).booleanValue();
                    notificationLabelSwitch.setChecked(preNotificationWay);
                    operatorNameSwitch.setChecked(preOperatorName);
                    networkSpeedSwitch.setChecked(preNetworkSpeed);
                    setNotificationWay(preNotificationWay);
                    Settings.System.putInt(getContext().getContentResolver(),
                            "hn_status_bar_operators", preOperatorName ? 1 : 0);
                    Settings.System.putInt(getContext().getContentResolver(),
                            SHOW_NETWORK_SPEED_ENABLED, preNetworkSpeed ? 1 : 0);
                }
                notificationLabelSwitch.setOnPreferenceChangeListener(this);
                operatorNameSwitch.setOnPreferenceChangeListener(this);
                networkSpeedSwitch.setOnPreferenceChangeListener(this);
                break;
            // Each single switch writes its system value first and then updates its stored copy,
            // which pure mode restores from.
            case STATUS_BAR_NOTIFICATION_ICON:
                HwLog2.infoLog(TAG,
                        "NotificationLabel is changed, isChecked is: " + isChecked);
                setNotificationWay(isChecked);
                SharedPreferencesUtils.setDefaultValue(
                        getContext(), STATUS_BAR_NOTIFICATION_ICON, isChecked);
                break;
            case STATUS_BAR_NOTIFICATION_OPERATOR:
                HwLog2.infoLog(TAG,
                        "OperatorName is changed, isChecked is: " + isChecked);
                Settings.System.putInt(getContext().getContentResolver(),
                        "hn_status_bar_operators", value);
                SharedPreferencesUtils.setDefaultValue(
                        getContext(), STATUS_BAR_NOTIFICATION_OPERATOR, isChecked);
                break;
            case REALTIME_NETWORK_SWITCH:
                HwLog2.infoLog(TAG,
                        "RealtimeNetwork is changed, isChecked is: " + isChecked);
                Settings.System.putInt(getContext().getContentResolver(),
                        SHOW_NETWORK_SPEED_ENABLED, value);
                SharedPreferencesUtils.setDefaultValue(
                        getContext(), REALTIME_NETWORK_SWITCH, isChecked);
                break;
            default:
                break;
        }
        return true;
    }
}
