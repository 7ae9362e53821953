/*
 * Runnable with three steps for the block-list card, chosen by type. Type 0 sums unread calls and
 * messages, then posts the other steps and a red-tip update. Type 1 fills the summary text. Any
 * other type checks whether the title leaves enough room for the red point and posts a width
 * adjustment if it does not. Steps 1 and 2 read views that exist only after onBindView has stored
 * them.
 */
package entry;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.harassment.db.DbAdapter;
import app.log.HwLog2;
import app.feature2.ScreenUtilsKt;
import app.notification.ui.DeferredUpdateTask;
import app.notification.ui.ViewUpdateTask;

import kotlin.jvm.internal.Intrinsics;

public final class HarassmentTask implements Runnable {
    public final int type;
    public final HarassmentEntry owner;

    public HarassmentTask(HarassmentEntry harassmentEntry, int type) {
        this.type = type;
        this.owner = harassmentEntry;
    }

    @Override
    public final void run() {
        String suggestion;
        Integer layoutWidth;
        Integer titleWidth;
        RelativeLayout relativeLayout;
        switch (this.type) {
            case 0: {
                HarassmentEntry owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Context context = owner.getContext();
                if (context != null) {
                    // The database counts are read here on the executor. The views are touched
                    // only through tasks posted to the UI side.
                    int unreadCount = DbAdapter.getUnreadCallCount(context) + DbAdapter.getUnreadMsgCount(context);
                    if (unreadCount > 0 && (relativeLayout = owner.titleLayout) != null) {
                        // Posting through the view's queue runs the width check on the UI thread,
                        // and it runs only when there is something unread.
                        relativeLayout.post(new HarassmentTask(owner, 2));
                    }
                    ScanState redTipState = owner.redTipState;
                    redTipState.handler.post(new ViewUpdateTask(unreadCount, 7, redTipState));
                    owner.handler.post(new HarassmentTask(owner, 1));
                    return;
                }
                // With no context nothing is posted, so the summary and the red tip stay as they
                // were.
                HwLog2.errorLog("EntryHarassment", "mLoadDataTask context is null!");
                return;
            }
            case 1: {
                HarassmentEntry owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                HwTextView summaryView = owner.summaryView;
                // If the card is not bound yet, the text is skipped and this task does not retry.
                if (summaryView != null) {
                    Context context = owner.getContext();
                    if (context != null) {
                        suggestion = context.getString(R.string.main_screen_harassment_suggestion);
                    } else {
                        suggestion = null;
                    }
                    summaryView.setText(suggestion);
                    return;
                }
                return;
            }
            default: {
                HarassmentEntry owner = this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                RelativeLayout titleLayout = owner.titleLayout;
                if (titleLayout != null) {
                    layoutWidth = Integer.valueOf(titleLayout.getWidth());
                } else {
                    layoutWidth = null;
                }
                HwTextView titleView = owner.titleView;
                if (titleView != null) {
                    titleWidth = Integer.valueOf(titleView.getWidth());
                } else {
                    titleWidth = null;
                }
                int redPointRemain = ScreenUtilsKt.getAppDimensionPixelSize(R.dimen.harassment_red_point_remain);
                // Adjusts only when both widths are known and the gap is smaller than the reserve.
                // Example: a layout of 300, a title of 280 and a reserve of 40 give a gap of 20,
                // so an update is posted. A title of 200 leaves 100, so the task logs and returns.
                if (layoutWidth == null || titleWidth == null || layoutWidth.intValue() - titleWidth.intValue() >= redPointRemain) {
                    HwLog2.infoLog("EntryHarassment", "setMaxWidth error,layoutWidth:" + layoutWidth);
                    return;
                } else {
                    owner.handler.post(new DeferredUpdateTask(redPointRemain, 2, owner, layoutWidth));
                    return;
                }
            }
        }
    }
}
