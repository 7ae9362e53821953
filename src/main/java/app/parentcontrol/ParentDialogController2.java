/*
 * Owns a lazily created singleton that builds, shows and releases the parent control alert dialog.
 * showDialog builds the dialog once from string resources. The message contains a clickable link,
 * and the two buttons have listeners that call back into the static helpers writeDialogFlag and
 * dismissAndReset. The dialog stays cached in a field until dismissDialog clears it.
 * dismissAndReset also unregisters the activity notifier and clears both controller singletons, so
 * the next getInstance returns a fresh object. The shown state is kept both in a global setting
 * and in ParentDialogController.showDialog.
 */
package app.parentcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.context2.SystemUtils;
import app.log.HwLog2;

/**
 * control dialog
 *
 */
public final class ParentDialogController2 {
    /**
     * Cleared by dismissAndReset under the same class lock that getInstance holds.
     */
    private static ParentDialogController2 instance;

    /**
     * Cached dialog; null means the next showDialog must build it.
     */
    private AlertDialog dialog = null;

    /**
     * get Instance
     *
     * @return ParentDialogController2
     */
    public static synchronized ParentDialogController2 getInstance() {
        // getInstance is synchronized on the class, so concurrent first calls create only one
        // object.
        if (instance == null) {
            instance = new ParentDialogController2();
        }
        return instance;
    }

    /**
     * Builds the parent control dialog once and shows it if it is not showing.
     */
    public void showDialog() {
        Context context = SystemUtils.appContext;
        // Without the application context nothing is built or shown.
        if (context == null) {
            return;
        }
        // Building happens only while no dialog is cached, so repeated calls reuse the same dialog
        // until dismissDialog drops it.
        if (dialog == null) {
            // The second argument is the theme resource id, given as a raw integer.
            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    33948078);
            String title = context.getString(R.string.parent_control_tille);
            builder.setTitle(title);
            String doc = context.getString(R.string.parent_control_doc);
            // The document name is inserted into the message format, so the span can later be
            // placed over that text.
            String msg = context.getString(R.string.parent_control_message, doc);
            SpannableString spString = new SpannableString(msg);
            int length = doc.length();
            // indexOf finds the first occurrence. With msg "See Guide here" and doc "Guide", start
            // is 4 and the span covers 4 to 9. If the text does not contain doc, start is -1 and
            // no link is added.
            int start = msg.indexOf(doc);
            if (start >= 0) {
                spString.setSpan(new FamilyLinkSpan(context), start, start + length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.control_dialog_layout, null);
            HwTextView message = view.findViewById(R.id.control_message);
            message.setText(spString);
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setTextColor(Color.BLACK);
            builder.setView(view);
            builder.setPositiveButton(R.string.parent_control_active,
                    new KidsSettingsClickListener(this, context));
            builder.setNegativeButton(R.string.applock_protect_set_skip,
                    new SkipClickListener(this, context));
            dialog = builder.create();
            Window mDialogWindow = dialog.getWindow();
            // The overlay window type lets the dialog appear even though it is built from the
            // application context rather than an activity.
            mDialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            dialog.setCanceledOnTouchOutside(true);
        }
        // Showing is skipped when the dialog is already visible, so repeated show messages do not
        // stack.
        if (!dialog.isShowing()) {
            dialog.show();
            // The listener is set after each show; on dismiss it calls dismissDialog, which drops
            // the cached dialog.
            dialog.setOnDismissListener(new DialogDismissListener(this));
        }
    }

    /**
     * Dismisses the dialog if it is showing and drops it.
     */
    public void dismissDialog() {
        // The null check makes repeated calls no-ops. Nulling the field means the next showDialog
        // rebuilds rather than reuses.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Stores that the family link dialog was shown.
     *
     * @param paramContext context
     */
    static void writeDialogFlag(ParentDialogController2 paramDependency,
            Context paramContext) {
        // Both branches clear showDialog on the controller. The global setting
        // hn_familyLink_dlg_showed=1 is written only when a context is available.
        ParentDialogController controller = ParentDialogController.getInstance();
        if (paramContext == null) {
            controller.showDialog = false;
            HwLog2.errorLog("ParentDialogController:", "writeDialogFlag context is null");
        } else {
            Settings.Global.putInt(paramContext.getContentResolver(), "hn_familyLink_dlg_showed", 1);
            controller.showDialog = false;
        }
    }

    /**
     * Dismisses the dialog, unregisters the notifier and releases the singletons.
     *
     * @param paramDependency ParentDialogController2
     */
    static void dismissAndReset(ParentDialogController2 paramDependency) {
        // The order is: close the dialog, then unregister the notifier, then clear both controller
        // singletons. The notifier singleton is cleared only if a notifier had been registered.
        paramDependency.dismissDialog();
        ParentDialogNotifier.getInstance().unregisterActivityNotifier();
        ParentDialogController.resetInstance();
        // Uses the same lock as getInstance, so a concurrent getInstance sees either the old
        // instance or the cleared one.
        synchronized (ParentDialogController2.class) {
            if (instance != null) {
                instance = null;
            }
        }
    }

    /**
     * A non-static inner class, so onClick can reach the outer dismissDialog.
     */
    private class FamilyLinkSpan extends ClickableSpan {
        private Context context;

        FamilyLinkSpan(Context paramContext) {
            this.context = paramContext;
        }

        public void onClick(@NonNull View paramView) {
            // Opens the parent control document through the other controller and then closes the
            // dialog. Unlike the buttons, it writes no flag and keeps the singletons.
            ParentDialogController.getInstance().openParentControlFile(context);
            dismissDialog();
        }

        public void updateDrawState(@NonNull TextPaint paramTextPaint) {
            super.updateDrawState(paramTextPaint);
            // Keeps the paint's link color but removes the default underline.
            paramTextPaint.setColor(paramTextPaint.linkColor);
            paramTextPaint.setUnderlineText(false);
        }
    }

}
