/*
 * Adapts a ConfirmCallback to a dialog button: every click calls onConfirm, whatever button or
 * dialog it came from.
 */
package app.dialog;

import android.content.DialogInterface;

import app.callback.ConfirmCallback;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ConfirmCallback listener;

    public ConfirmClickListener(ConfirmCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.listener.onConfirm();
    }
}
