package app.notification.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.RelativeLayout;

import app.helper.FragmentUtils;
import app.log.HwLog2;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.setting.OverLimitNotifyActivity;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import com.hihonor.systemmanager.netassistant.ui.setting.MeldaLiaFragment;

/**
 * type selects the branch, and target must match it: 0 takes
 * NotificationAllChannelSettingsFragment, 1 takes PureStatusBarSettingsFragment, and any other
 * value takes MeldaLiaFragment.TrafficItemHolder (a SIM card of the data plan screen). A
 * mismatch throws ClassCastException.
 */
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    public final int type;
    public final Object target;

    public PreferenceClickHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (type) {
            case 0:
                // This generic message is kept for any exception except ActivityNotFoundException,
                // which replaces it.
                String str = "startMoreSetting: Exception";
                NotificationAllChannelSettingsFragment capture = (NotificationAllChannelSettingsFragment) target;
                capture.getClass();
                // Only the "more_setting" key is handled, and any other key returns false. Once
                // the key matches, the click counts as consumed even when the intent is null or
                // the launch fails.
                if ("more_setting".equals(preference.getKey())) {
                    Intent hsmSmartIntent = capture.appIntent;
                    if (hsmSmartIntent != null) {
                        try {
                            capture.startActivity(hsmSmartIntent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            str = "startMoreSetting: ActivityNotFoundException";
                        } catch (Exception ignored) {
                        }
                        HwLog2.errorLog("NotificationAllChannelSettingsFragment", str);
                    }
                    return true;
                }
                return false;
            case 1:
                PureStatusBarSettingsFragment capture2 = (PureStatusBarSettingsFragment) target;
                // Prevents a second battery dialog from opening while one is already showing.
                if (capture2.batteryDialog == null || !capture2.batteryDialog.isShowing()) {
                    if (capture2.getContext().getContentResolver() == null) {
                        HwLog2.errorLog("PureStatusBarSettingsFragment", "contentResolver == null");
                    } else {
                        // -1 means the percentage switch is off. The checks below map 0 to the
                        // third radio, 1 to the second and -1 to the first. Any other stored value
                        // leaves no radio checked.
                        int value = -1;
                        boolean settingState = Settings.System.getInt(capture2.getContext().getContentResolver(),
                                "battery_percent_switch", 0) != 0;
                        if (settingState) {
                            value = Settings.System.getInt(capture2.getContext().getContentResolver(),
                                    "battery_percent_switch_in", 0);
                        }
                        capture2.dialogView = capture2.getLayoutInflater().inflate(R.layout.power_battery_percentage_alert_dialog, null);
                        capture2.radioFirst = (HwRadioButton) capture2.dialogView.findViewById(R.id.no_item_radio_button);
                        capture2.radioSecond = (HwRadioButton) capture2.dialogView.findViewById(R.id.in_item_radio_button);
                        capture2.radioThird = (HwRadioButton) capture2.dialogView.findViewById(R.id.out_item_radio_button);
                        capture2.layoutFirst = (RelativeLayout) capture2.dialogView.findViewById(R.id.no_item_layout);
                        capture2.layoutSecond = (RelativeLayout) capture2.dialogView.findViewById(R.id.in_item_layout);
                        capture2.layoutThird = (RelativeLayout) capture2.dialogView.findViewById(R.id.out_item_layout);
                        capture2.textFirst = (HwTextView) capture2.dialogView.findViewById(R.id.out_item_50_text);
                        capture2.textSecond = (HwTextView) capture2.dialogView.findViewById(R.id.no_item_text);
                        capture2.textThird = (HwTextView) capture2.dialogView.findViewById(R.id.in_item_text);
                        capture2.textFourth = (HwTextView) capture2.dialogView.findViewById(R.id.out_item_text);
                        // Shows the default threshold with zero decimal places.
                        capture2.textFirst.setText(FragmentUtils.formatNumber(
                                PureStatusBarSettingsFragment.defaultThreshold.doubleValue(), 0));
                        HwTextView hwTextView = capture2.textSecond;
                        HwTextView hwTextView2 = capture2.textThird;
                        HwTextView hwTextView3 = capture2.textFourth;
                        if (hwTextView != null && hwTextView2 != null && hwTextView3 != null) {
                            // Posted so it runs after the text views have been laid out.
                            hwTextView3.post(new TextHeightSyncer(hwTextView3, hwTextView2));
                        } else {
                            HwLog2.errorLog("PureStatusBarSettingsFragment", "lockscreen options textview is null!");
                        }
                        switch (value) {
                            case 0:
                                capture2.radioThird.setChecked(true);
                                break;
                            case 1:
                                capture2.radioSecond.setChecked(true);
                                break;
                            case -1:
                                capture2.radioFirst.setChecked(true);
                                break;
                            default:
                                break;
                        }
                        capture2.radioFirst.setOnClickListener(capture2.stateHandler);
                        capture2.radioSecond.setOnClickListener(capture2.stateHandler);
                        capture2.radioThird.setOnClickListener(capture2.stateHandler);
                        capture2.layoutFirst.setOnClickListener(capture2.stateHandler);
                        capture2.layoutSecond.setOnClickListener(capture2.stateHandler);
                        capture2.layoutThird.setOnClickListener(capture2.stateHandler);
                        // The only button is cancel. A choice takes effect through stateHandler on
                        // radio or row clicks. The dialog is stored in batteryDialog for the guard
                        // above.
                        capture2.batteryDialog = new AlertDialog.Builder(capture2.getActivity()).setTitle(
                                capture2.getString(R.string.power_battery_percentage_title))
                                .setPositiveButton(capture2.getString(R.string.Recommend_Dialog_cancel), null)
                                .setOnCancelListener(null).setView(capture2.dialogView).create();
                        capture2.batteryDialog.show();
                        return true;
                    }
                }
                // Reached when a dialog is already showing or there is no content resolver.
                return false;
            default:
                MeldaLiaFragment.TrafficItemHolder cardClickListener = (MeldaLiaFragment.TrafficItemHolder) target;
                Activity activity = cardClickListener.fragment.getActivity();
                // A detached fragment (null activity) or a missing card item launches nothing, but
                // the click is still consumed.
                if (!(activity == null || cardClickListener.cardItem == null)) {
                    Intent intent = new Intent(activity, OverLimitNotifyActivity.class);
                    intent.putExtra("key_cyvemex_carditem", cardClickListener.cardItem);
                    cardClickListener.fragment.startActivity(intent);
                }
                return true;
        }
    }
}
