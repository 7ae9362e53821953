/*
 * Puts a blocked SMS into the shared message detail views: the MMS block is hidden, the size and
 * expiry fields are blanked, and the body is shown.
 */
package detail;

import android.view.View;
import android.widget.TextView;

import com.hihonor.harassmentinterception.common.CommonObject;

/**
 * Fills the detail dialog of a blocked SMS: no MMS summary, the full body.
 */
public final class MessageDetailBinder {
    private MessageDetailBinder() {
    }

    public static void bindMessageDetail(View mmsLayout, TextView sizeView, TextView expDateView,
            TextView bodyView, CommonObject.SmsMsgInfo message) {
        // A null message leaves every view as it was, and each view is skipped on its own when
        // null.
        if (message == null) {
            return;
        }
        if (mmsLayout != null) {
            mmsLayout.setVisibility(View.GONE);
        }
        if (sizeView != null) {
            sizeView.setText("");
        }
        if (expDateView != null) {
            expDateView.setText("");
        }
        if (bodyView != null) {
            bodyView.setText(message.getBody());
        }
    }
}
