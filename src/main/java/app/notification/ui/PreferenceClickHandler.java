/*
 * Handles preference clicks for three screens through one listener class. It opens a stored intent
 * for the "more settings" entry, builds and shows a battery-percentage choice dialog, or launches
 * the over-limit notification screen for a data-plan card item. The returned boolean tells the
 * preference framework whether the click was consumed.
 */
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
                // Default text for the generic-exception path; it is replaced only when the
                // activity is not found, and is logged after either catch.
                String errorMessage = "startMoreSetting: Exception";
                NotificationAllChannelSettingsFragment channelFragment = (NotificationAllChannelSettingsFragment) target;
                // Throws NullPointerException here if target is null, before the key is read.
                channelFragment.getClass();
                // Only the more_setting key is handled. It returns true even when there is no
                // intent or the launch fails, so the click counts as consumed; any other key
                // returns false.
                if ("more_setting".equals(preference.getKey())) {
                    Intent hsmSmartIntent = channelFragment.appIntent;
                    if (hsmSmartIntent != null) {
                        try {
                            // Returning at once on success means the error log below is reached
                            // only after a caught exception.
                            channelFragment.startActivity(hsmSmartIntent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            errorMessage = "startMoreSetting: ActivityNotFoundException";
                        } catch (Exception ignored) {
                        }
                        HwLog2.errorLog("NotificationAllChannelSettingsFragment", errorMessage);
                    }
                    return true;
                }
                return false;
            case 1:
                PureStatusBarSettingsFragment statusBarFragment = (PureStatusBarSettingsFragment) target;
                // A dialog that already exists and is showing is not rebuilt, so repeated clicks
                // cannot stack dialogs; in that case the method returns false.
                if (statusBarFragment.batteryDialog == null || !statusBarFragment.batteryDialog.isShowing()) {
                    // With no content resolver the settings cannot be read, so the method logs and
                    // falls through to return false.
                    if (statusBarFragment.getContext().getContentResolver() == null) {
                        HwLog2.errorLog("PureStatusBarSettingsFragment", "contentResolver == null");
                    } else {
                        // value stays -1 when battery_percent_switch is 0 or absent; otherwise it
                        // takes battery_percent_switch_in, defaulting to 0. For example, switch=1
                        // and in=1 gives value 1.
                        int value = -1;
                        boolean settingState = Settings.System.getInt(statusBarFragment.getContext().getContentResolver(),
                                "battery_percent_switch", 0) != 0;
                        if (settingState) {
                            value = Settings.System.getInt(statusBarFragment.getContext().getContentResolver(),
                                    "battery_percent_switch_in", 0);
                        }
                        // The dialog views are inflated anew on each opening and written into the
                        // fragment's fields, replacing those of any earlier dialog.
                        statusBarFragment.dialogView = statusBarFragment.getLayoutInflater().inflate(R.layout.power_battery_percentage_alert_dialog, null);
                        statusBarFragment.radioFirst = (HwRadioButton) statusBarFragment.dialogView.findViewById(R.id.no_item_radio_button);
                        statusBarFragment.radioSecond = (HwRadioButton) statusBarFragment.dialogView.findViewById(R.id.in_item_radio_button);
                        statusBarFragment.radioThird = (HwRadioButton) statusBarFragment.dialogView.findViewById(R.id.out_item_radio_button);
                        statusBarFragment.layoutFirst = (RelativeLayout) statusBarFragment.dialogView.findViewById(R.id.no_item_layout);
                        statusBarFragment.layoutSecond = (RelativeLayout) statusBarFragment.dialogView.findViewById(R.id.in_item_layout);
                        statusBarFragment.layoutThird = (RelativeLayout) statusBarFragment.dialogView.findViewById(R.id.out_item_layout);
                        statusBarFragment.textFirst = (HwTextView) statusBarFragment.dialogView.findViewById(R.id.out_item_50_text);
                        statusBarFragment.textSecond = (HwTextView) statusBarFragment.dialogView.findViewById(R.id.no_item_text);
                        statusBarFragment.textThird = (HwTextView) statusBarFragment.dialogView.findViewById(R.id.in_item_text);
                        statusBarFragment.textFourth = (HwTextView) statusBarFragment.dialogView.findViewById(R.id.out_item_text);
                        statusBarFragment.textFirst.setText(FragmentUtils.formatNumber(
                                PureStatusBarSettingsFragment.defaultThreshold.doubleValue(), 0));
                        HwTextView secondText = statusBarFragment.textSecond;
                        HwTextView thirdText = statusBarFragment.textThird;
                        HwTextView fourthText = statusBarFragment.textFourth;
                        // The TextHeightSyncer task is posted to the fourth text so it runs after
                        // the current layout pass. When any of the three lookups returned null it
                        // is skipped with an error log.
                        if (secondText != null && thirdText != null && fourthText != null) {
                            fourthText.post(new TextHeightSyncer(fourthText, thirdText));
                        } else {
                            HwLog2.errorLog("PureStatusBarSettingsFragment", "lockscreen options textview is null!");
                        }
                        // Maps value to the checked radio: -1 checks the first, 1 the second and 0
                        // the third. Any other stored value leaves all three unchecked.
                        switch (value) {
                            case 0:
                                statusBarFragment.radioThird.setChecked(true);
                                break;
                            case 1:
                                statusBarFragment.radioSecond.setChecked(true);
                                break;
                            case -1:
                                statusBarFragment.radioFirst.setChecked(true);
                                break;
                            default:
                                break;
                        }
                        // The fragment's one stateHandler receives clicks from both the radio
                        // buttons and their row layouts, so tapping anywhere on a row reaches it.
                        statusBarFragment.radioFirst.setOnClickListener(statusBarFragment.stateHandler);
                        statusBarFragment.radioSecond.setOnClickListener(statusBarFragment.stateHandler);
                        statusBarFragment.radioThird.setOnClickListener(statusBarFragment.stateHandler);
                        statusBarFragment.layoutFirst.setOnClickListener(statusBarFragment.stateHandler);
                        statusBarFragment.layoutSecond.setOnClickListener(statusBarFragment.stateHandler);
                        statusBarFragment.layoutThird.setOnClickListener(statusBarFragment.stateHandler);
                        // The positive button has a null listener, so it only closes the dialog;
                        // no cancel listener is set either.
                        statusBarFragment.batteryDialog = new AlertDialog.Builder(statusBarFragment.getActivity()).setTitle(
                                statusBarFragment.getString(R.string.power_battery_percentage_title))
                                .setPositiveButton(statusBarFragment.getString(R.string.Recommend_Dialog_cancel), null)
                                .setOnCancelListener(null).setView(statusBarFragment.dialogView).create();
                        // The dialog is stored on the fragment before it is shown, so the showing
                        // check above sees it on the next click.
                        statusBarFragment.batteryDialog.show();
                        return true;
                    }
                }
                return false;
            default:
                // The launch happens only when both the fragment's activity and the card item
                // exist; the click is reported as consumed either way.
                MeldaLiaFragment.TrafficItemHolder cardClickListener = (MeldaLiaFragment.TrafficItemHolder) target;
                Activity activity = cardClickListener.fragment.getActivity();
                if (!(activity == null || cardClickListener.cardItem == null)) {
                    Intent intent = new Intent(activity, OverLimitNotifyActivity.class);
                    // The card item travels as an intent extra under key_cyvemex_carditem, so its
                    // type must be one putExtra accepts.
                    intent.putExtra("key_cyvemex_carditem", cardClickListener.cardItem);
                    cardClickListener.fragment.startActivity(intent);
                }
                return true;
        }
    }
}
