/*
 * Handler bound to the looper it is given. It turns message 1 into a call to show the parent
 * control dialog, so the dialog work runs on that looper's thread.
 */
package app.parentcontrol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * parent dialog handler
 *
 */
public class ParentDialogHandler extends Handler {

    ParentDialogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Other what values are ignored; 1 is the code that ParentDialogNotifier.call posts.
        if (msg.what == 1) {
            ParentDialogController2.getInstance().showDialog();
        }
    }

}
