/*
 * Builds and shows traffic-entry dialogs that hold a number field limited to six integer and two
 * decimal digits, plus a unit spinner. Both dialogs disable the positive button once shown and
 * enable it through a text watcher as soon as non-blank text is typed. Both also force full screen
 * and keep the soft keyboard visible. The manual adjust dialog passes the content view, its
 * builder and a network assistant service binder to a click handler that saves on confirm; the
 * other passes the field and spinner to a separate listener and returns the dialog.
 */
package app.cyvemex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;

import app.hideicon.DismissHandler;
import app.log.HwLog2;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.netassistant.service.INetAssistantService;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

public final class ManualAdjustDialog {

    public interface OnValueSetListener {
        void onValueSet(String unit, float value);
    }

    /**
     * Logs a warning and shows nothing when the builder's context or the container is null. A
     * missing edit field is only found after the dialog is already shown, and is then logged.
     */
    public static void showManualAdjustDialog(DismissHandler dismissHandler, ViewGroup viewGroup, ManualAdjustDialogBuilder manualAdjustDialogBuilder) {
        String warning;
        if (ManualAdjustDialogBuilder.getContext(manualAdjustDialogBuilder) == null) {
            warning = "Cancel to create adjust setting dialog caused by context is null.";
        } else if (viewGroup == null) {
            warning = "createManualAdjustSettingDialog listener or container is null.";
        } else {
            Context context = ManualAdjustDialogBuilder.getContext(manualAdjustDialogBuilder);
            // attachToRoot is false, so the container only supplies layout parameters and the view
            // is attached to the dialog later.
            View contentView = LayoutInflater.from(context).inflate(R.layout.sub_settings_manual_adjust, viewGroup, false);
            ((HwEditText) contentView.findViewById(R.id.flow_limited_editText)).addTextChangedListener(new DecimalLimitWatcher());
            HwSpinner hwSpinner = (HwSpinner) contentView.findViewById(R.id.size_type);
            ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(context, R.array.size_unit_no_kb, R.layout.spinner_item_autotext);
            unitAdapter.setDropDownViewResource(R.layout.hwspinner_dropdown_item_autotext);
            hwSpinner.setSelection(0);
            hwSpinner.setAdapter(unitAdapter);
            // The service binder is looked up by name and may be null, in which case the click
            // handler skips clearing the preferences.
            INetAssistantService service = INetAssistantService.Stub.asInterface(ServiceManagerEx.getService("com.hihonor.netassistant.service.netassistantservice"));
            AlertDialog dialog = new AlertDialog.Builder(manualAdjustDialogBuilder.context).setTitle(manualAdjustDialogBuilder.titleResId).setPositiveButton(R.string.alert_dialog_save, new DialogClickHandler(contentView, manualAdjustDialogBuilder, service, 0)).setNegativeButton(R.string.alert_dialog_cancel, null).create();
            dialog.setView(contentView);
            // The caller's dismiss handler is notified whichever button closes the dialog.
            dialog.setOnDismissListener(dismissHandler);
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // The button exists only after show, which is why it is fetched and disabled here
            // rather than on the builder; empty input cannot be saved until text is typed.
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setEnabled(false);
            // The layout's own title element is hidden, leaving only the dialog title.
            HwButton titleButton = (HwButton) dialog.findViewById(R.id.content_flow_limited_title);
            if (titleButton != null) {
                titleButton.setVisibility(View.GONE);
            }
            HwEditText hwEditText = (HwEditText) dialog.findViewById(R.id.flow_limited_editText);
            if (hwEditText != null) {
                // This watcher is added after the decimal watcher attached at inflation, so both
                // run on each change.
                hwEditText.addTextChangedListener(new ButtonToggleWatcher(button));
                Window inputWindow = dialog.getWindow();
                if (inputWindow == null) {
                    HwLog2.warnLog("CyveMexDialogManager", "Can not request input method.");
                    return;
                } else {
                    // Keeps the keyboard up for the number field as soon as the dialog opens.
                    inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    return;
                }
            } else {
                warning = "Edit limited text is null.";
            }
        }
        HwLog2.warnLog("CyveMexDialogManager", warning);
    }

    /**
     * Holds the inputs that the dialog and its click handler read: context, IMSI, network type and
     * title resource. The fields are public and set by callers.
     */
    public static final class ManualAdjustDialogBuilder {
        public Context context;
        public String imsi;
        public int networkType;
        public int titleResId;

        public static Context getContext(ManualAdjustDialogBuilder manualAdjustDialogBuilder) {
            return manualAdjustDialogBuilder.context;
        }
    }

    public static AlertDialog showTrafficSettingsDialog(Context context, Preference preference, OnValueSetListener onValueSetListener, String title, ViewGroup viewGroup) {
        // Any null argument returns null without building a dialog; the listener is not checked
        // for null.
        if (context == null || preference == null || title == null || viewGroup == null) {
            HwLog2.errorLog("CyveMexDialogManager", "createTrafficSettingsDialog params is null!");
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty title falls back to the default traffic setting title.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.net_assistant_setting_traffic_set_title);
        }
        builder.setTitle(title);
        View contentView = LayoutInflater.from(context).inflate(R.layout.traffic_num_setting_layout, viewGroup, false);
        builder.setView(contentView);
        HwEditText hwEditText = (HwEditText) contentView.findViewById(R.id.flow_limited_editText);
        hwEditText.addTextChangedListener(new DecimalLimitWatcher());
        HwSpinner hwSpinner = (HwSpinner) contentView.findViewById(R.id.size_type);
        ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(context, R.array.size_unit_no_kb, R.layout.spinner_item_autotext);
        unitAdapter.setDropDownViewResource(R.layout.hwspinner_dropdown_item_autotext);
        hwSpinner.setSelection(0);
        hwSpinner.setAdapter(unitAdapter);
        // The confirm listener receives the field and spinner directly rather than the content
        // view.
        builder.setPositiveButton(R.string.confirm, new ChannelConfig(context, preference, onValueSetListener, hwEditText, hwSpinner));
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // As in the other dialog, the button is fetched after show and stays disabled until
        // non-blank text arrives.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(false);
        hwEditText.addTextChangedListener(new ButtonToggleWatcher(button));
        Window inputWindow = dialog.getWindow();
        if (inputWindow == null) {
            HwLog2.warnLog("CyveMexDialogManager", "Can not request input method.");
        } else {
            inputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // The dialog is returned already showing, so callers can dismiss it later.
        return dialog;
    }

}
