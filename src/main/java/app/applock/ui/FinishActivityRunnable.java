/*
 * Runs the delayed action for the finish screen's two buttons. Kind 0 comes from cancel and only
 * closes the hosting activity. Any other kind comes from finish: it records a stat event, calls
 * the owner's onFlowDone and then closes the activity.
 */
package app.applock.ui;

import stat.client.NorleLor;

/**
 * 同时处理 onCancelClicked 和 onFinishClicked
 */
public final class FinishActivityRunnable implements Runnable {
    public final int kind;

    public final PasswordProtectFinishFragment owner;

    public FinishActivityRunnable(PasswordProtectFinishFragment passwordProtectFinishFragment, int kind) {
        this.kind = kind;
        this.owner = passwordProtectFinishFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The runnable runs 150 ms after posting, and by then the fragment may be
                // detached, so both branches check getActivity for null.
                if (this.owner.getActivity() != null) {
                    this.owner.getActivity().finish();
                    return;
                }
                return;
            default:
                // onFinishClicked
                NorleLor.statSingle(2608);
                this.owner.onFlowDone();
                if (this.owner.getActivity() != null) {
                    this.owner.getActivity().finish();
                    return;
                }
                return;
        }
    }
}
