/*
 * Shows a system-overlay alert warning that an installed app is flagged as risky, then reports
 * back through a callback. One shared instance, built from the first context given to getInstance,
 * holds the current dialog and callback, and each showTipsDialog call replaces both.
 * showTipsDialog looks the package up in the malicious-app model and skips unknown, low-danger or
 * already-restricted apps. For the rest it builds a title from the app label, a danger description
 * and the risk items still open, and adds a link to the risk detail screen. Unless the callback
 * itself is null, every early return calls onCancel, and so does dismissing a shown dialog.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Optional;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;
import appinfo.AppInfoHelper;
import stat.client.NorleLor;

public class MaliciousTipsDialog {
    private static final int DEFAULT_RES_ID_VALUE = -1;
    private static final int DEFAULT_SIZE = 10;
    private static final Object LOCK = new Object();
    private static final String TAG = "MaliciousTipsDialog";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile MaliciousTipsDialog sInstance;
    /**
     * Set by showTipsDialog before any lookup and read by the dismiss listener, so a later call
     * redirects the pending dismissal of an earlier dialog.
     */
    private VirusNotifyService.VirusNotifyCallback mCallback;
    private final Context mContext;
    private AlertDialog mDialog;
    /**
     * Format strings chosen by argument count: the index is the count minus 3, so 3 arguments use
     * the first entry and 6 use the last.
     */
    private final int[] restrictedProject = {R.string.restrictedOne, R.string.restrictedTwo, R.string.restrictedThree, R.string.restrictedFour};

    private MaliciousTipsDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Tries the shared label helper first and falls back to PackageManager. Whitespace is stripped
     * from the result, and a failed lookup gives an empty string.
     */
    private String getAppLabel(String packageName) {
        String label = AppInfoHelper.getInstance().getAppLabel(packageName);
        if (TextUtils.isEmpty(label)) {
            label = getFirstAppLabel(packageName);
        }
        return trimAppLabel(label);
    }

    // Picks the risk description for the app's danger type; type 314 depends on the danger level.
    private String getDialogMessageByType(int category, int dangerLevel) {
        // Categories 303, 305 and 313 all reach the virus message at the end. Any unlisted
        // category returns an empty description, which is still passed on as a format argument.
        if (category != 303 && category != 305) {
            if (category == 323) {
                return this.mContext.getString(R.string.restrict_permission_dialog_fraud_app);
            }
            if (category != 313) {
                if (category != 314) {
                    return "";
                }
                // Only danger level 3 turns this category into a virus warning; any other level
                // gives the harassment text.
                if (dangerLevel == 3) {
                    return this.mContext.getString(R.string.restrict_permission_dialog_virus_app);
                }
                return this.mContext.getString(R.string.restrict_permission_dialog_harass_app);
            }
        }
        return this.mContext.getString(R.string.restrict_permission_dialog_virus_app);
    }

    /**
     * Returns an empty string when the package manager is missing, the package is not installed,
     * or no info comes back.
     */
    private String getFirstAppLabel(String packageName) {
        PackageManager packageManager = this.mContext.getPackageManager();
        if (packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                if (applicationInfo == null) {
                    HwLog.error(TAG, "getFirstAppLabel: applicationInfo is null");
                    return "";
                }
                return packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException unused) {
                HwLog.error(TAG, "getFirstAppLabel: name not found exception!");
            }
        } else {
            HwLog.error(TAG, "getFirstAppLabel: pm is null");
        }
        return "";
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static MaliciousTipsDialog getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new MaliciousTipsDialog(context);
                }
            }
        }
        return sInstance;
    }

    private String getMessageWithMalicious(String packageName, String appLabel, MaliAppInfo maliAppInfo) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        // The description is chosen before the argument list is built, so it always sits in the
        // second format slot.
        Object[] restrictProjectByType = getRestrictProjectByType(maliAppInfo, appLabel, getDialogMessageByType(maliAppInfo.category, maliAppInfo.dangerLevel));
        String message = "";
        try {
            // Example: label, description, network and notification give 4 arguments, so
            // restrictedProject[1] is used. With no status set there are only 2, the message stays
            // empty and showTipsDialog cancels.
            if (restrictProjectByType.length >= 3) {
                message = this.mContext.getString(this.restrictedProject[restrictProjectByType.length - 3], restrictProjectByType);
                HwLog.warn(TAG, "getMessageWithMalicious: message = " + message);
            }
        } catch (Resources.NotFoundException unused) {
            HwLog.error(TAG, "getMessageWithMalicious: resource not found");
        }
        return message;
    }

    /**
     * Order is fixed: label, description, then each item whose status equals 1 in the order
     * network, privacy, rogue, notification, so the array holds 2 to 6 entries.
     */
    private Object[] getRestrictProjectByType(MaliAppInfo maliAppInfo, String appLabel, String description) {
        ArrayList formatArgs = new ArrayList();
        formatArgs.add(appLabel);
        formatArgs.add(description);
        if (maliAppInfo.networkStatus == 1) {
            formatArgs.add(this.mContext.getString(R.string.network_restrict_dialog_title));
        }
        if (maliAppInfo.privacyStatus == 1) {
            formatArgs.add(this.mContext.getString(R.string.find_app_unrestricted_sensitive_permission));
        }
        if (maliAppInfo.rogueStatus == 1) {
            formatArgs.add(this.mContext.getString(R.string.find_app_unrestricted_description_end));
        }
        if (maliAppInfo.notificationStatus == 1) {
            formatArgs.add(this.mContext.getString(R.string.notification));
        }
        return formatArgs.toArray();
    }

    private void setDialogListener(final String packageName) {
        AlertDialog alertDialog = this.mDialog;
        // The dismiss listener is attached only when a dialog exists and the package name is
        // non-empty; otherwise the callback is told at once.
        if (alertDialog != null && !TextUtils.isEmpty(packageName)) {
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    MaliciousTipsDialog.this.onDialogDismiss(packageName, dialogInterface);
                }
            });
        } else {
            this.mCallback.onCancel(packageName);
        }
    }

    private void setSpan(String packageName, HwTextView hwTextView) {
        String linkText = this.mContext.getString(R.string.network_app_message2);
        // The link text is formatted into the sentence and then found again with indexOf. If it is
        // not found, the sentence is shown without a link.
        SpannableString spannableString = new SpannableString(this.mContext.getString(R.string.network_app_message1, linkText));
        int linkStart = spannableString.toString().indexOf(linkText);
        TextViewClickListener textViewClickListener = new TextViewClickListener(packageName);
        if (linkStart >= 0) {
            // Example: linkStart 12 and a link text of length 5 make the span cover characters 12
            // to 17.
            spannableString.setSpan(new CustomClickableSpan(textViewClickListener), linkStart, linkText.length() + linkStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With a screen reader on, tapping anywhere on the view runs the same action, because an
        // inline span is hard to reach.
        if (AntiVirusTools.getScreenReaderEnabled(this.mContext)) {
            hwTextView.setOnClickListener(textViewClickListener);
        }
        // Without LinkMovementMethod, taps on the span would not reach its onClick.
        hwTextView.setMovementMethod(LinkMovementMethod.getInstance());
        hwTextView.setText(spannableString);
    }

    private String trimAppLabel(String label) {
        // Removes every whitespace character, inner ones included, so "My App" becomes "MyApp".
        // Null or empty labels come back unchanged.
        return !TextUtils.isEmpty(label) ? label.replaceAll("\\s", "") : label;
    }

    /**
     * Records statistics event 9990 with OP "0"; the detail link records the same event with OP
     * "1".
     */
    public static void onKnowButtonClick(String packageName, DialogInterface dialogInterface, int which) {
        NorleLor.statEventValues(9990, BrainUtils.constructParams("PKG", packageName, "OP", "0"));
    }

    public boolean isShowing() {
        AlertDialog alertDialog = this.mDialog;
        // Before the first dialog is built there is nothing to show, so this reports false.
        if (alertDialog == null) {
            return false;
        }
        return alertDialog.isShowing();
    }

    private void onDialogDismiss(String packageName, DialogInterface dialogInterface) {
        VirusNotifyService.VirusNotifyCallback virusNotifyCallback = this.mCallback;
        if (virusNotifyCallback != null) {
            virusNotifyCallback.onCancel(packageName);
        }
    }

    /**
     * Each rejection logs its reason and calls onCancel, except a null callback, which only logs.
     */
    public void showTipsDialog(String packageName, VirusNotifyService.VirusNotifyCallback virusNotifyCallback) {
        String messageWithMalicious;
        if (virusNotifyCallback == null) {
            HwLog.error(TAG, "callback is null");
            return;
        }
        Context context = this.mContext;
        if (context == null || TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "showTipsDialog: mContext is null or pkgName is empty");
            virusNotifyCallback.onCancel(packageName);
            return;
        }
        this.mCallback = virusNotifyCallback;
        Optional<MaliAppInfo> findAppInfo = MaliInfoModel.getInstance().findAppInfo(packageName);
        if (!findAppInfo.isPresent()) {
            HwLog.info(TAG, "showTipsDialog: maliInfoOp is not present");
            this.mCallback.onCancel(packageName);
            return;
        }
        MaliAppInfo maliAppInfo = findAppInfo.get();
        if (TextUtils.isEmpty(maliAppInfo.appId)) {
            HwLog.error(TAG, "showTipsDialog: maliInfo is empty");
            this.mCallback.onCancel(packageName);
            return;
        } else if (maliAppInfo.dangerLevel < 2 || maliAppInfo.restrict == 1) {
            HwLog.info(TAG, "showTipsDialog: danger level is low or not controlled");
            this.mCallback.onCancel(packageName);
            return;
        } else {
            // The dialog is built before the message is checked, so an empty message leaves this
            // dialog unshown while mDialog still refers to it.
            this.mDialog = new AlertDialog.Builder(context).setPositiveButton(R.string.I_know, new TipsDialogClickListener(packageName, 0)).create();
            // Registered before show so any dismissal, whether by button, link or back key, ends
            // in onCancel.
            setDialogListener(packageName);
            View contentView = this.mDialog.getLayoutInflater().inflate(R.layout.malicious_app_alert_dialog, null);
            this.mDialog.setView(contentView);
            String appLabel = getAppLabel(packageName);
            messageWithMalicious = getMessageWithMalicious(packageName, appLabel, maliAppInfo);
            if (TextUtils.isEmpty(messageWithMalicious)) {
                HwLog.error(TAG, "showTipsDialog: title is null or empty");
                this.mCallback.onCancel(packageName);
                return;
            }
            ((HwTextView) contentView.findViewById(R.id.alert_title)).setText(messageWithMalicious);
            setSpan(packageName, (HwTextView) contentView.findViewById(R.id.alert_message));
            Window window = this.mDialog.getWindow();
            if (window != null) {
                // The overlay window type lets the dialog appear over other apps even though
                // mContext may not be an Activity.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            this.mDialog.show();
        }
    }

    /**
     * Handles both the inline link and the whole-view tap: it records the statistics event, opens
     * the risk detail screen for this package, then closes the dialog.
     */
    public class TextViewClickListener implements View.OnClickListener {
        private String pkgName;

        public TextViewClickListener(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public void onClick(View view) {
            NorleLor.statEventValues(9990, BrainUtils.constructParams("PKG", this.pkgName, "OP", "1"));
            Intent intent = new Intent();
            intent.putExtra("mali_package", this.pkgName);
            // The detail screen gets a restrict button only when AntiVirusTools.isAbroad() returns
            // false.
            intent.putExtra("showRestrictButton", !AntiVirusTools.isAbroad());
            // A new task, because mContext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(MaliciousTipsDialog.this.mContext, RiskAppDetailActivity.class);
            try {
                // A missing activity is only logged; the dialog is still dismissed below.
                MaliciousTipsDialog.this.mContext.startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                HwLog.error(MaliciousTipsDialog.TAG, "showTipsDialog: activity not found");
            }
            // Dismissing here also fires the dismiss listener, which calls onCancel on the current
            // callback.
            if (MaliciousTipsDialog.this.mDialog.isShowing()) {
                MaliciousTipsDialog.this.mDialog.dismiss();
            }
        }
    }

    /**
     * A URLSpan with an empty URL whose click goes to the given listener instead of opening a
     * link.
     */
    public static class CustomClickableSpan extends URLSpan {
        private static final String INIT_VALUE = "";
        private final View.OnClickListener listener;

        public CustomClickableSpan(View.OnClickListener onClickListener) {
            super("");
            this.listener = onClickListener;
        }

        @Override
        public void onClick(@NonNull View view) {
            this.listener.onClick(view);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            // The parent draws the default link style first; if the app context or theme is
            // missing, that style is kept.
            super.updateDrawState(textPaint);
            Context context = SystemUtils.appContext;
            if (context == null) {
                return;
            }
            Resources.Theme theme = context.getTheme();
            if (theme == null) {
                return;
            }
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.textColorLink, typedValue, true);
            // Uses the theme's textColorLink color and removes the underline.
            textPaint.setColor(context.getResources().getColor(typedValue.resourceId, theme));
            textPaint.setUnderlineText(false);
        }
    }
}
