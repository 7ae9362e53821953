/*
 * Finds the batch-management row and the sort spinner inside the given root view, preselects a
 * spinner entry, and posts a follow-up task that receives this holder. Afterwards callers can
 * show, hide, enable or disable the row. The constructor must run first, because both setters work
 * on the row view it stores.
 */
package app.notification.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

import app.dispatch3.TaskRunnable;

import java.util.function.Consumer;

public final class BatchManagerViewHolder {
    public View batchManagerView;

    public HwSpinner sortSpinner;

    @NonNull
    public final Consumer<Integer> batchCallback;

    public BatchManagerViewHolder(View view, @NonNull Consumer<Integer> callback) {
        this.batchCallback = callback;
        this.batchManagerView = view.findViewById(R.id.rl_notification_main_batch_manager);
        view.findViewById(R.id.rl_notification_main_batch_manager_line);
        LinearLayout sortLayout = (LinearLayout) view.findViewById(R.id.sort_layout);
        this.sortSpinner = (HwSpinner) view.findViewById(R.id.sort_way);
        // Preselects zero-based position 2, the third entry; the true argument asks the spinner to
        // animate the change.
        this.sortSpinner.setSelection(2, true);
        // Posting queues the task on the spinner's message queue, so it runs after the constructor
        // returns and after the preselection above.
        this.sortSpinner.post(new TaskRunnable(6, this));
    }

    public void setVisibility(final int visibility) {
        batchManagerView.setVisibility(visibility);
    }

    public void setEnabled(final boolean enabled) {
        batchManagerView.setEnabled(enabled);
        // The label and arrow are enabled one by one because enabling a parent view does not
        // change its children's enabled state.
        batchManagerView.findViewById(R.id.allpackage_textview).setEnabled(enabled);
        batchManagerView.findViewById(R.id.notification_package_arrow).setEnabled(enabled);
    }
}
