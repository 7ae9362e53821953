/*
 * Handles clicks on the power manager fragment's screen, with the mode set at construction
 * choosing one of six branches: expanding the low or super power mode description, opening startup
 * app control, more messages or power settings, and running the battery percentage dialog. Mode 3
 * both builds that dialog and serves its rows, since the clicked view's id decides whether to open
 * the dialog or set a display mode. Mode 5, and any other value not handled above, reaches the
 * default branch; PowerManagerRunnable installs that mode after collapsing the super mode
 * description. Most branches read fragment fields that must already be set, or the click throws.
 */
package app.power2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.helper.FragmentUtils;
import app.hideicon.DialogClickListener;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity;
import com.hihonor.systemmanager.power.ui.MoreMessageActivity;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import com.hihonor.systemmanager.power.ui.PowerSettingActivity;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import stat.client.NorleLor;
import tasks.DispatchTask;
import kotlin.jvm.internal.Intrinsics;

public final class PowerManagerClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 4 each have their own case, and every other value
     * expands the super mode description.
     */
    public final int mode;
    public final PowerManagerFragment fragment;

    public PowerManagerClickListener(PowerManagerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            // Expands the low power mode description: the learn-more view is shown, the arrow is
            // hidden, and the text may wrap. If any of the three views is unset, the click ends in
            // an exception.
            case 0:
                PowerManagerFragment powerManagerFragment = fragment;
                // Throws NullPointerException if the fragment reference is null, before any field
                // is read.
                Intrinsics.checkNotNullParameter(powerManagerFragment, "this$0");
                View learnMoreView = powerManagerFragment.tvLeanMore;
                if (learnMoreView == null) {
                    // throwUninitializedPropertyAccessException always throws, so the throw null
                    // after it is never reached; the same pattern repeats for every unset field
                    // below.
                    Intrinsics.throwUninitializedPropertyAccessException("tvLeanMore");
                    throw null;
                }
                learnMoreView.setVisibility(View.VISIBLE);
                View lowModeArrow = powerManagerFragment.lowModeArrowImage;
                if (lowModeArrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("lowPowerModeDescriptionArrowImage");
                    throw null;
                }
                lowModeArrow.setVisibility(View.GONE);
                TextView textView = powerManagerFragment.lowPowerModeDescription;
                if (textView != null) {
                    textView.setSingleLine(false);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("lowPowerModeDescription");
                    throw null;
                }
            // Opens startup app control through the fragment's appContext, then calls
            // NorleLor.statSingle with a fixed number; the stat call runs only if startActivity
            // returns without throwing.
            case 1:
                PowerManagerFragment startupFragment = fragment;
                Intrinsics.checkNotNullParameter(startupFragment, "this$0");
                Context context = startupFragment.appContext;
                if (context != null) {
                    startupFragment.startActivity(new Intent(context, StartupAppControlActivity.class));
                    NorleLor.statSingle(1463);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("appContext");
                    throw null;
                }
            case 2:
                Fragment messageFragment = fragment;
                Intrinsics.checkNotNullParameter(messageFragment, "this$0");
                // A detached fragment has no activity, so the click does nothing; if
                // MoreMessageActivity cannot be found, the error is logged instead of crashing.
                try {
                    FragmentActivity activity = messageFragment.getActivity();
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setClass(activity, MoreMessageActivity.class);
                        messageFragment.startActivity(intent);
                        return;
                    }
                    return;
                } catch (ActivityNotFoundException e) {
                    HwLog2.errorLog("PowerManagerFragment", "error, MoreMessageActivity is not exist");
                    return;
                }
            case 3:
                PowerManagerFragment percentFragment = fragment;
                Intrinsics.checkNotNullParameter(percentFragment, "this$0");
                // A null view gives no id to branch on, so the click is dropped. The resolver
                // check comes first, so without an activity neither opening the dialog nor
                // choosing a mode goes ahead.
                if (view != null) {
                    FragmentActivity activity = percentFragment.getActivity();
                    ContentResolver contentResolver = activity != null ? activity.getContentResolver() : null;
                    if (contentResolver == null) {
                        HwLog2.errorLog("PowerManagerFragment", "contentResolver == null");
                        return;
                    }
                    // Battery percent modes: -1 none, 0 out, 1 in
                    switch (view.getId()) {
                        // A tap on the percentage row itself opens the selection dialog.
                        case R.id.battery_percent_layout:
                            Dialog dialog = percentFragment.batteryPercentDialog;
                            // A dialog that is still showing is kept, so repeated taps do not
                            // stack dialogs on top of each other.
                            if (dialog != null && dialog.isShowing()) {
                                return;
                            }
                            // The resolver is fetched again before each settings read, and each
                            // read uses the activity that is current at that moment.
                            FragmentActivity recheckActivity = percentFragment.getActivity();
                            ContentResolver recheckResolver = recheckActivity != null ? recheckActivity.getContentResolver() : null;
                            if (recheckResolver == null) {
                                HwLog2.errorLog("PowerManagerFragment", "contentResolver == null");
                                return;
                            }
                            FragmentActivity percentSwitchActivity = percentFragment.getActivity();
                            ContentResolver percentSwitchResolver = percentSwitchActivity != null ? percentSwitchActivity.getContentResolver() : null;
                            int percentMode;
                            // Settings.System.getInt returns the default 0 when the key is absent.
                            // Example: battery_percent_switch 1 and battery_percent_switch_in 1
                            // give percentMode 1, while battery_percent_switch 0 gives -1 whatever
                            // the placement setting holds.
                            if (Settings.System.getInt(percentSwitchResolver, "battery_percent_switch", 0) != 0) {
                                FragmentActivity percentPlaceActivity = percentFragment.getActivity();
                                ContentResolver percentPlaceResolver = percentPlaceActivity != null ? percentPlaceActivity.getContentResolver() : null;
                                percentMode = Settings.System.getInt(percentPlaceResolver, "battery_percent_switch_in", 0);
                            } else {
                                percentMode = -1;
                            }
                            // The stat call happens only after the showing check and both resolver
                            // checks have passed, right before the dialog is built.
                            NorleLor.statSingle(1452);
                            LayoutInflater layoutInflater = percentFragment.getLayoutInflater();
                            View dialogView =
                                layoutInflater.inflate(R.layout.power_battery_percentage_alert_dialog, null);
                            // The findViewById results are cast and used without null checks, so
                            // the inflated layout must contain every one of these ids.
                            HwRadioButton noItemButton = (HwRadioButton) dialogView.findViewById(R.id.no_item_radio_button);
                            HwRadioButton inItemButton = (HwRadioButton) dialogView.findViewById(R.id.in_item_radio_button);
                            HwRadioButton outItemButton = (HwRadioButton) dialogView.findViewById(R.id.out_item_radio_button);
                            RelativeLayout noItemLayout = (RelativeLayout) dialogView.findViewById(R.id.no_item_layout);
                            RelativeLayout inItemLayout = (RelativeLayout) dialogView.findViewById(R.id.in_item_layout);
                            RelativeLayout outItemLayout = (RelativeLayout) dialogView.findViewById(R.id.out_item_layout);
                            HwTextView outItemPercentText = (HwTextView) dialogView.findViewById(R.id.out_item_50_text);
                            // The outside option's label shows the fragment's
                            // defaultCapacity formatted as a percent.
                            outItemPercentText.setText(FragmentUtils.formatPercent(percentFragment.defaultCapacity, 0));
                            HwTextView noItemText = (HwTextView) dialogView.findViewById(R.id.no_item_text);

                            HwTextView inItemText = (HwTextView) dialogView.findViewById(R.id.in_item_text);
                            HwTextView outItemText = (HwTextView) dialogView.findViewById(R.id.out_item_text);
                            if (outItemText != null) {
                                // Posted to the out text's message queue, so DispatchTask runs
                                // later with all three option labels instead of during this click.
                                outItemText.post(new DispatchTask(noItemText, inItemText, outItemText, 6));
                            }
                            // Only -1, 0 and 1 check a button; any other stored value leaves all
                            // three radio buttons unchecked.
                            if (percentMode == -1) {
                                noItemButton.setChecked(true);
                            } else if (percentMode == 0) {
                                outItemButton.setChecked(true);
                            } else if (percentMode == 1) {
                                inItemButton.setChecked(true);
                            }
                            // All six controls share one listener from the fragment, so tapping a
                            // row or its radio button has the same effect.
                            noItemButton.setOnClickListener(percentFragment.batteryPercentClickListener);
                            inItemButton.setOnClickListener(percentFragment.batteryPercentClickListener);
                            outItemButton.setOnClickListener(percentFragment.batteryPercentClickListener);
                            noItemLayout.setOnClickListener(percentFragment.batteryPercentClickListener);
                            inItemLayout.setOnClickListener(percentFragment.batteryPercentClickListener);
                            outItemLayout.setOnClickListener(percentFragment.batteryPercentClickListener);
                            FragmentActivity dialogActivity = percentFragment.getActivity();
                            AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                            builder.setTitle(percentFragment.getString(R.string.power_battery_percentage_title));
                            // The only button is the positive one, labelled with the cancel
                            // string; cancelling by back or an outside tap goes to
                            // PowerManagerCancelListener instead.
                            builder.setPositiveButton(R.string.Recommend_Dialog_cancel, new DialogClickListener(11));
                            builder.setOnCancelListener(new PowerManagerCancelListener());
                            AlertDialog builtDialog = builder.create();
                            AlertDialog percentDialog = builtDialog;
                            if (builtDialog != null) {
                                builtDialog.setView(dialogView);
                            } else {
                                percentDialog = null;
                            }
                            // The new dialog is stored on the fragment so that the showing check
                            // above can see it on the next tap.
                            percentFragment.batteryPercentDialog = percentDialog;
                            if (percentDialog != null) {
                                percentDialog.show();
                                return;
                            }
                            return;
                        // A row and its radio button map to one mode value, so either target gives
                        // the same setBatteryPercentMode call; this branch does not dismiss the
                        // dialog itself.
                        case R.id.in_item_layout:
                        case R.id.in_item_radio_button:
                            percentFragment.setBatteryPercentMode(1);
                            return;
                        case R.id.no_item_layout:
                        case R.id.no_item_radio_button:
                            percentFragment.setBatteryPercentMode(-1);
                            return;
                        case R.id.out_item_layout:
                        case R.id.out_item_radio_button:
                            percentFragment.setBatteryPercentMode(0);
                            return;
                        // Clicks on any other id are ignored.
                        default:
                            return;
                    }
                } else {
                    return;
                }
            case 4:
                PowerManagerFragment settingsFragment = fragment;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // Power settings open only when PhoneUtil.checkCurrentUserOwner(true) returns
                // true; otherwise the click does nothing and no stat is sent.
                if (PhoneUtil.checkCurrentUserOwner(true)) {
                    Context settingsContext = settingsFragment.appContext;
                    if (settingsContext != null) {
                        settingsFragment.startActivity(new Intent(settingsContext, PowerSettingActivity.class));
                        NorleLor.statSingle(1410);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("appContext");
                        throw null;
                    }
                } else {
                    return;
                }
            // Expands the super mode description after PowerManagerRunnable has collapsed it: the
            // arrow is hidden and the text may wrap again. Unlike mode 0, there is no learn-more
            // view to reveal.
            default:
                PowerManagerFragment superModeFragment = fragment;
                Intrinsics.checkNotNullParameter(superModeFragment, "this$0");
                View superModeArrow = superModeFragment.superPowerModeDescriptionArrowImage;
                if (superModeArrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("superPowerModeDescriptionArrowImage");
                    throw null;
                }
                superModeArrow.setVisibility(View.GONE);
                TextView descriptionView = superModeFragment.superModeDescription;
                if (descriptionView != null) {
                    descriptionView.setSingleLine(false);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("superModeDescription");
                    throw null;
                }
        }
    }
}
