package listener;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import app.log.HwLog2;
import space.clean.AutoCleanUtils;

import com.hihonor.systemmanager.spacecleanner.service.DecisionReceiverService;

/**
 * The buttons of the chat-app clean suggestion (DecisionReceiverService). Kind 0 ("clean up")
 * opens the chat app's clean page the way an auto clean notification does (sourceFlag 0 with the
 * package name); kind 1 ("ignore") only closes the dialog. Closing the dialog stops the service.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    private static final String TAG = "DecisionReceiverService";

    private static final String CHAT_APP_PACKAGE = "com.tencent.mm";

    public final DecisionReceiverService service;

    public final int kind;

    public DialogButtonListener(DecisionReceiverService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.kind == 0) {
            Intent intent = AutoCleanUtils.createSettingsIntent(this.service);
            intent.putExtra("sourceFlag", 0);
            intent.putExtra("pkgName", CHAT_APP_PACKAGE);
            // FLAG_ACTIVITY_NEW_TASK: a service starts the page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.service.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HwLog2.errorLog(TAG, "open chat app clean page fail!");
            }
        }
        dialogInterface.dismiss();
    }
}
