/*
 * Handles a dialog button press by acting on a MediaGridFragment according to an action code fixed
 * at construction; which button was pressed (`which`) is ignored.
 */
package app.cynerix;

import android.content.DialogInterface;

/**
 * Routes a dialog button click to the owning fragment according to the action code.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int clickAction;
    public final MediaGridFragment owner;

    public DialogClickListener(final MediaGridFragment host, final int action) {
        this.clickAction = action;
        this.owner = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        switch (clickAction) {
            case 0:
                owner.showFinishFragment(false);
                break;
            // Cancels the move: stops the running task if one exists, then clears its notification
            // and progress dialog.
            case 1:
                if (null != owner.moveTask) {
                    owner.moveTask.cancel();
                }
                owner.cancelNotification();
                owner.dismissProgressDialog();
                break;
            // Any code other than 0 or 1 resumes the move.
            default:
                MediaGridFragment.continueMoveTask(owner);
                break;
        }
    }
}
