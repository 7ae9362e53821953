/*
 * Lets the user set up a first data plan: a total limit, a no-limit switch, the monthly start day
 * and an optional link to other traffic settings. onCreate loads the preferences, reads the imsi
 * from the activity intent and draws the summaries. Clicks on the limit or start-day entries open
 * dialogs whose callbacks, CallbackRouter and DialogClickListener, receive this fragment.
 * refreshSummaries redraws the entries from the fields, enables the host's finish button once a
 * limit exists, and, when an imsi is known, writes the switch, total, monthly limit and start day
 * through SettingsDbManager. DayInputWatcher keeps the confirm button off while the day field is
 * blank and trims out-of-range days.
 */
package com.hihonor.systemmanager.netassistant.ui.setting;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.database.migration.SettingsDbManager;
import app.dispatch.DialogClickListener;
import app.helper.FeatureSwitch;
import app.hideicon.CallbackRouter;
import app.log.HwLog2;
import app.cyvemex.ui.ManualAdjustDialog;
import ui.preference.listener.PackageSetPreferenceListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.traffic.setting.OtherTrafficSettingsActivity;
import com.hihonor.systemmanager.cyvemex.traffic.setting.mainpage.ui.FirstPackageSetActivity;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.util.Locale;
import java.util.Objects;

public class FirstPackageSetFragment extends PreferenceFragment {
    /**
     * Unit index for "MB" and for a null or unknown unit; "GB" gives 1.
     */
    public static final int DEFAULT_VALUE;
    public static final String TAG = "FirstPackageSetFragment";
    public Preference packageLimitPref;
    public PreferenceCategory otherCategory;
    public Preference startDayPref;
    public Preference otherSettingsPref;
    public SwitchPreference noLimitSwitch;
    public PackageSetPreferenceListener switchListener;
    public FirstPackageSetActivity activity;
    /**
     * -1.0f means no limit was entered; refreshSummaries then shows the "not set" text and leaves
     * the finish button as it is.
     */
    public float packageLimit;
    public boolean noLimit;
    /**
     * Starts at -1 and is written unchanged as package_total and as the month limit whenever an
     * imsi is present.
     */
    public long packageTotal;
    public String unit;
    /**
     * Defaults to 1; the start-day dialog pre-fills the field only when this is at least 1.
     */
    public int startDay;
    public AlertDialog dialog;
    /**
     * Stays null when no activity is attached or the intent lacks the key, and then
     * refreshSummaries stores nothing.
     */
    public String imsi;
    public final int getUnitType() {
        if (unit == null) {
            return DEFAULT_VALUE;
        }
        String currentUnit = unit;
        char unitIndex = '\uffff';
        // 2267 and 2453 are the hash codes of "GB" and "MB"; equals confirms the match, so another
        // string with the same hash still falls through to the logged default.
        switch (currentUnit.hashCode()) {
            case 2267:
                if (currentUnit.equals("GB")) {
                    unitIndex = 1;
                    break;
                }
                break;
            case 2453:
                if (currentUnit.equals("MB")) {
                    unitIndex = 0;
                    break;
                }
                break;
            default:
                break;
        }
        if (unitIndex == 0) {
            return DEFAULT_VALUE;
        } else if (unitIndex != 1) {
            HwLog2.infoLog("FirstPackageSetFragment", "Undefined unit.");
            return DEFAULT_VALUE;
        } else {
            return 1;
        }
    }

    /**
     * The listener gets this fragment and 0, and onCreate later attaches it to the no-limit
     * switch.
     */
    public FirstPackageSetFragment() {
        packageLimit = -1.0f;
        switchListener = new PackageSetPreferenceListener(this, 0);
        packageTotal = -1;
        startDay = 1;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before the findPreference lookups below, which would otherwise find nothing.
        addPreferencesFromResource(R.xml.traffic_first_packageset_preference);
        Activity activity = getActivity();
        if (activity != null) {
            imsi = BrainUtils.getStringValueOrDefault(activity.getIntent(), "key_cyvemex_settings_key", null);
        }
        packageLimitPref = findPreference("traffic_package_first_set_all");
        startDayPref = findPreference("traffic_package_first_set_start_day");
        otherSettingsPref = findPreference("traffic_other_set");
        otherCategory = (PreferenceCategory) findPreference("traffic_other_category");
        noLimitSwitch = (SwitchPreference) findPreference("traffic_package_no_limit");
        // Requires the resource to define this key as a SwitchPreference, since the cast and the
        // listener call depend on it.
        noLimitSwitch.setOnPreferenceChangeListener(switchListener);
        FeatureSwitch featureSwitch = FeatureSwitch.InstanceHolder.INSTANCE;
        // The other settings entry is dropped from its category unless feature 30 is enabled.
        if (!FeatureSwitch.isFeatureEnabled(featureSwitch, 30) && otherCategory != null) {
            otherCategory.removePreference(otherSettingsPref);
        }
        // The first draw uses the constructor defaults, so with an imsi it already stores
        // no_limit_switch 0, package_total -1 and begin_date 1.
        refreshSummaries();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AlertDialog alertDialog = dialog;
        // Only the limit dialog is kept in the dialog field; the start-day dialog is local and is
        // not dismissed here.
        if (alertDialog != null && alertDialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        int clickResult = 0;
        if (preference == packageLimitPref) {
            ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
            String dialogTitle = getString(R.string.net_assistant_packageflow_limit);
            // The title follows the switch in the same way refreshSummaries sets the entry's
            // title.
            if (noLimit) {
                dialogTitle = getString(R.string.str_traffic_speed_limit);
            }
            // The entered value returns through CallbackRouter with this fragment; the dialog is
            // stored so onDestroy can dismiss it.
            dialog = ManualAdjustDialog.showTrafficSettingsDialog(getActivity(), preference, new CallbackRouter(16, this), dialogTitle, viewGroup);
            return true;
        } else if (preference == startDayPref) {
            Activity activity = getActivity();
            View contentView = LayoutInflater.from(activity).inflate(R.layout.traffic_setting_dialog_startday, null, false);
            // Confirm goes to DialogClickListener with this fragment and the content view, where
            // the typed day lives; cancel just closes.
            AlertDialog startDayDialog = new AlertDialog.Builder(activity).setTitle(R.string.net_assistant_month_startday).setPositiveButton(R.string.confirm, new DialogClickListener(9, this, contentView)).setNegativeButton(R.string.alert_dialog_cancel, null).create();
            startDayDialog.setView(contentView);
            startDayDialog.show();
            Window window = startDayDialog.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Looked up after show(), which installs the dialog's content; the watcher below uses
            // this button to enable or disable confirm.
            Button button = startDayDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            HwEditText hwEditText = (HwEditText) startDayDialog.findViewById(R.id.count_day);
            if (hwEditText == null) {
                HwLog2.warnLog("FirstPackageSetFragment", "The edit text components is null with something wrong, " + "so return.");
                return true;
            }
            // E.g. startDay 15 is formatted with num_to_str_format in Locale.ENGLISH, and the
            // cursor is placed after the text.
            int day = startDay;
            if (day >= 1) {
                hwEditText.setText(String.valueOf(String.format(Locale.ENGLISH, SystemUtils.appContext.getResources().getString(R.string.num_to_str_format), Integer.valueOf(day))));
            }
            Editable text = hwEditText.getText();
            if (text != null) {
                Selection.setSelection(text, text.length());
            }
            // Added after setText, so the pre-filled value does not pass through the watcher.
            hwEditText.addTextChangedListener(new DayInputWatcher(button));
            return true;
        }
        // Anything other than the three entries returns false and is left unhandled.
        if (!Objects.equals(preference, otherSettingsPref)) {
            clickResult = -1;
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), OtherTrafficSettingsActivity.class);
            intent.putExtra("key_cyvemex_settings_key", imsi);
            intent.putExtra("first_cyvemex_settings_key", true);
            startActivity(intent);
        }
        if (clickResult != -1) {
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (view == null) {
            return;
        }
        super.onViewCreated(view, bundle);
        ListView listView = (ListView) view.findViewById(16908298);
        if (listView != null) {
            listView.setDivider(null);
        }
    }

    /**
     * Reads only the fields, so any change to noLimit, packageLimit, unit, packageTotal or
     * startDay shows on the next call. E.g. packageLimit 2.0 with unit "GB" gives the summary
     * "2.0GB".
     */
    public final void refreshSummaries() {
        noLimitSwitch.setChecked(noLimit);
        if (packageLimit == -1.0f) {
            packageLimitPref.setSummary(getString(R.string.pref_not_set));
        } else {
            Preference preference = packageLimitPref;
            preference.setSummary(String.valueOf(packageLimit) + unit);
            // activity is set only for a FirstPackageSetHost. The button is enabled unless that
            // host's fragment still holds -1; a null host fragment skips the check and enables it
            // too.
            FirstPackageSetActivity firstPackageSetActivity = activity;
            if (firstPackageSetActivity != null) {
                FirstPackageSetFragment firstPackageSetFragment = firstPackageSetActivity.fragment;
                Float limit = firstPackageSetFragment != null ? Float.valueOf(firstPackageSetFragment.packageLimit) : null;
                if (!(limit != null && limit.floatValue() == -1.0f)) {
                    HwButton hwButton = (HwButton) firstPackageSetActivity.findCachedViewById(R.id.finish_button);
                    hwButton.setEnabled(true);
                    LinearLayout linearLayout = (LinearLayout) firstPackageSetActivity.findCachedViewById(R.id.finish_button_layout);
                    linearLayout.setEnabled(true);
                    ((LinearLayout) firstPackageSetActivity.findCachedViewById(R.id.finish_button_layout)).setAlpha(1.0f);
                }
            }
        }
        if (noLimit) {
            packageLimitPref.setTitle(R.string.str_traffic_speed_limit);
        } else {
            packageLimitPref.setTitle(R.string.net_assistant_packageflow_limit);
        }
        // Stored as 1 or 0 under no_limit_switch.
        int noLimitValue = noLimit ? 1 : 0;
        // Without an imsi nothing is stored, but the summaries still update.
        if (imsi != null) {
            ArrayMap settings = new ArrayMap(3);
            settings.put("imsi", imsi);
            settings.put("no_limit_switch", Integer.valueOf(noLimitValue));
            settings.put("package_total", Long.valueOf(packageTotal));
            SettingsDbManager.saveSettings(settings);
            // The same packageTotal goes into the map and into setMonthLimit; begin_date gets
            // startDay with false as the last argument.
            SettingsDbManager.setMonthLimit(packageTotal, imsi);
            SettingsDbManager.setSettingColumn(startDay, imsi, "begin_date", false);
        }
        Locale locale = Locale.ENGLISH;
        // Formatted the same way as the dialog pre-fill, e.g. "1" by default.
        startDayPref.setSummary(String.valueOf(String.format(locale, SystemUtils.appContext.getResources().getString(R.string.num_to_str_format), Integer.valueOf(startDay))));
    }

    @Override
    public final void onAttach(Activity activity) {
        // activity stays null unless the host implements FirstPackageSetHost, in which case it is
        // cast to FirstPackageSetActivity.
        if (activity instanceof FirstPackageSetHost) {
            this.activity = (FirstPackageSetActivity) activity;
        }
        super.onAttach(activity);
    }

    /**
     * Has no methods; only the onAttach check uses it.
     */
    public interface FirstPackageSetHost {
    }

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Holds the confirm button of the start-day dialog, and is added after the field is
     * pre-filled.
     */
    public static final class DayInputWatcher implements TextWatcher {
        public Button button;

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public DayInputWatcher(Button button) {
            this.button = button;
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            if (editable != null) {
                Button button = this.button;
                if (button == null) {
                    return;
                }
                String text = editable.toString();
                int day = 1;
                // Whitespace-only text disables confirm and returns before parsing.
                if (text.trim().length() == 0) {
                    button.setEnabled(false);
                    return;
                }
                button.setEnabled(true);
                try {
                    // Unparsable text keeps day at 1, so the text is left as typed.
                    day = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    HwLog2.errorLog(FirstPackageSetFragment.TAG, "Can not format number exception.");
                }
                // Below 1 clears the field, e.g. "0" or "-3"; clearing fires this watcher again
                // with empty text, which disables confirm.
                if (day < 1) {
                    editable.clear();
                } else if (day > 31) {
                    editable.delete(1, 2);
                }
            }
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }
}
