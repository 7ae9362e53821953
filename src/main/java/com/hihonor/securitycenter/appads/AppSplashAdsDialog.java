/*
 * Builds a confirmation dialog that asks whether one app may jump to another, with allow and
 * reject buttons and a reminder checkbox, and passes the user's choice to listeners the caller
 * supplies. The Builder gathers the two app names, the listeners and the context. The constructor
 * reads them once, inflates the layout into an AlertDialog, fills the title from a formatted
 * string and registers this object as the click and dismiss listener. Button presses reach
 * onClick, which hands the dialog and the current reminderChecked value to the matching listener,
 * and dismissals are forwarded unchanged.
 */
package com.hihonor.securitycenter.appads;

import app.check.ProfileUtils;
import app.log2.Logger2;
import app.ads.splash.SplashDialogListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.securitycenter.antivirus.ai.ui.DispatchingClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Optional;

/**
 * The type App splash ads dialog.
 */
public final class AppSplashAdsDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {
    /**
     * Callers test this for null before showing, dismissing or querying it, because it may still
     * be unset.
     */
    public Dialog dialog = null;

    public HwTextView titleView = null;

    /**
     * Starts false, so the checkbox opens unchecked. Whatever value it holds at click time is what
     * both button listeners receive.
     */
    public boolean reminderChecked = false;

    public final DialogActionListener allowListener;

    public final DialogActionListener rejectListener;

    public final DialogInterface.OnDismissListener dismissListener;

    /**
     * Instantiates a new App splash ads dialog.
     *
     * @param builder the builder
     */
    public AppSplashAdsDialog(Builder builder) {
        String callingAppName = builder.callingAppName;
        String targetAppName = builder.targetAppName;
        allowListener = builder.allowListener;
        rejectListener = builder.rejectListener;
        dismissListener = builder.dismissListener;

        Context context = builder.context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.advertising_prevention_allow, this)
                .setNegativeButton(R.string.advertising_prevention_reject, this)
                .setOnDismissListener(this);

        AlertDialog builderDialog = dialogBuilder.create();
        LayoutInflater inflater = builderDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_app_splash_ads_dialog, null);
        // The custom view is set after create(), so the inflater comes from the built dialog and
        // the layout is inflated with no parent.
        builderDialog.setView(view);
        titleView = view.findViewById(R.id.tv_app_launch_title);
        HwCheckBox checkBox = view.findViewById(R.id.cb_reminders);
        checkBox.setChecked(reminderChecked);
        checkBox.setOnClickListener(new DispatchingClickListener(1, this, checkBox));

        String message = context.getString(R.string.advertising_prevention_app_jump_reminder,
                callingAppName, targetAppName);
        titleView.setText(message);
        // Only outside touches are blocked. A dismissal by any other route still reaches onDismiss
        // and the optional dismiss listener.
        builderDialog.setCanceledOnTouchOutside(false);
        Optional.of(builderDialog).ifPresent(new ActionConsumer(3, this));
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProfileUtils.logKeyValue("onClick: which = ", which, "AppSplashAdsDialog");
        // Both listeners must be set. If either one is null, no button reports a result, including
        // the button whose listener does exist.
        if (allowListener == null || rejectListener == null) {
            Logger2.logError("AppSplashAdsDialog", "onClick: listener is null");
            return;
        }

        // Each listener must be a SplashDialogListener, or the cast throws ClassCastException.
        // Other button values, such as the neutral button, fall through and do nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ((SplashDialogListener) allowListener).onDialogResult(dialog, reminderChecked);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                ((SplashDialogListener) rejectListener).onDialogResult(dialog, reminderChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The dismiss listener is optional, so without one a dismissal is silent.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public static final class Builder {
        public String callingAppName;
        public String targetAppName;
        public DialogActionListener allowListener;
        public DialogActionListener rejectListener;
        public DialogInterface.OnDismissListener dismissListener;
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }

    /**
     * Marker type for the listeners of the dialog's buttons.
     */
    public interface DialogActionListener {
    }
}
