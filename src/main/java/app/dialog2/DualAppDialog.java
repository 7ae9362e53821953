/*
 * Wraps an AlertDialog with a title, a message and two buttons built from a DialogText. The
 * constructor creates the dialog at once. Both buttons share one DialogClickListener, which
 * forwards a negative press to onCancel and a positive press to onConfirm on the optional
 * callback. show and dismiss guard against a null dialog and catch IllegalStateException, logging
 * it instead of letting it reach the caller.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.helper.LogUtil;
import app.log.HwLog2;
import kotlin.jvm.internal.Intrinsics;

public final class DualAppDialog {
    public AlertDialog dialog;

    /**
     * context must be non-null. text is dereferenced directly, and its content may be null because
     * DialogText allows that.
     */
    public DualAppDialog(Context context, DialogText text, DialogCallback callback) {
        super();

        Intrinsics.checkNotNullParameter(context, "context");
        HwLog2.infoLog("DualAppDialog", "dialog created");

        DialogClickListener listener = new DialogClickListener(callback);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(text.title);
        builder.setMessage(text.content);
        builder.setPositiveButton(text.positiveBtnText, listener);
        builder.setNegativeButton(text.negativeBtnText, listener);

        dialog = builder.create();
    }

    /**
     * Dismisses only a dialog that is currently showing, so calling this twice, or before show,
     * does nothing.
     */
    public final void dismiss() {
        try {
            Dialog dialog = this.dialog;
            boolean showing = false;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    showing = true;
                }
            }
            if (showing) {
                Dialog shownDialog = this.dialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
            }
        } catch (IllegalStateException e) {
            HwLog2.errorLog("DualAppDialog", "dismiss dialog but it occurs illegal state exception.");
        }
    }

    /**
     * An IllegalStateException from showing is logged and swallowed, so the caller gets no signal
     * that the dialog did not appear.
     */
    public final void show() {
        try {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.show();
            }
        } catch (IllegalStateException e) {
            HwLog2.errorLog("DualAppDialog", "show dialog but it occurs illegal state exception.");
        }
    }

    /**
     * Holds the four dialog strings. The title and both button labels are required, while content
     * may be null.
     */
    public static final class DialogText {
        public final String title;
        public final String content;
        public final String positiveBtnText;
        public final String negativeBtnText;

        public DialogText(String title, String content, String positiveBtnText, String negativeBtnText) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(positiveBtnText, "positiveBtnText");
            Intrinsics.checkNotNullParameter(negativeBtnText, "negativeBtnText");

            this.title = title;
            this.content = content;
            this.positiveBtnText = positiveBtnText;
            this.negativeBtnText = negativeBtnText;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DialogText)) {
                return false;
            }

            DialogText other = (DialogText) obj;
            if (!Intrinsics.areEqual(title, other.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(content, other.content)) {
                return false;
            }
            if (!Intrinsics.areEqual(positiveBtnText, other.positiveBtnText)) {
                return false;
            }
            if (!Intrinsics.areEqual(negativeBtnText, other.negativeBtnText)) {
                return false;
            }
            return true;
        }

        /**
         * Combines the four hashes as ((title*31 + content)*31 + positive)*31 + negative, using 0
         * for a null content, so texts that are equal under equals get equal hashes.
         */
        @Override
        public final int hashCode() {
            int titleHash = title.hashCode();
            String content = this.content;
            int contentHash = content == null ? 0 : content.hashCode();
            int positiveHash = positiveBtnText.hashCode();
            int negativeHash = negativeBtnText.hashCode();
            return negativeHash + ((positiveHash + ((titleHash * 31 + contentHash) * 31)) * 31);
        }

        @Override
        public final String toString() {
            StringBuilder sb = LogUtil.newBuilder("Text(title=");
            sb.append(title);
            sb.append(", content=");
            sb.append(content);
            sb.append(", positiveBtnText=");
            sb.append(positiveBtnText);
            sb.append(", negativeBtnText=");
            return sb.append(negativeBtnText).append(')').toString();
        }
    }

    /**
     * Routes button presses to the callback; with a null callback every press does nothing.
     */
    public static final class DialogClickListener implements DialogInterface.OnClickListener {
        public final DialogCallback callback;

        public DialogClickListener(DialogCallback dialogCallback) {
            callback = dialogCallback;
        }

        public final void onClick(DialogInterface dialog, int which) {
            Intrinsics.checkNotNullParameter(dialog, "dialog");
            // -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE. Any other value,
            // such as the neutral button, is ignored.
            if (which != -2) {
                if (which != -1) {
                    return;
                }
                DialogCallback dialogCallback = callback;
                if (dialogCallback != null) {
                    dialogCallback.onConfirm();
                    return;
                }
                return;
            }
            DialogCallback dialogCallback = callback;
            if (dialogCallback != null) {
                dialogCallback.onCancel();
            }
        }
    }
}
