/*
 * Holds the footer's title, summary and uninstall icon views, looked up by id in the given view,
 * plus an AsyncTask that fills the summary with a formatted size. The task reads one trash group
 * from a scan result in doInBackground and keeps the text in a field. onPostExecute then applies
 * that text on the UI thread. The task reaches the controller only through a weak reference, so
 * the controller can be collected while the task is still running.
 */
package app.cynerix;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.ScanResult2;
import format.SizeFormatter;
import app.log.HwLog2;
import app.trash2.TrashGroup;

import java.lang.ref.WeakReference;

public final class AppManageFooterController {
    public Activity activity;
    public TextView summaryView;
    public TextView titleView;
    public ImageView uninstallImageView;

    public static final class UpdateFooterTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "AppManagerFooterController";
        public WeakReference<AppManageFooterController> controllerRef;
        public ScanResult2 handle;
        public String totalStorage;

        public UpdateFooterTask(ScanResult2 handle, AppManageFooterController controller) {
            this.handle = handle;
            // The weak reference means a pending task does not keep the controller or its views
            // reachable.
            this.controllerRef = new WeakReference(controller);
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (this.handle == null) {
                HwLog2.errorLog(TAG, "update but handle is null");
            } else {
                TrashGroup group = this.handle.getTrashGroup(2097152L);
                // When the handle or the group is missing, totalStorage stays null, and
                // onPostExecute still passes that null to setText.
                if (group == null) {
                    HwLog2.errorLog(TAG, "update but group is null");
                } else {
                    this.totalStorage = SizeFormatter.formatSize(group.getSize());
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            AppManageFooterController controller = this.controllerRef.get();
            // The text is applied only if the controller still exists and its summary view was
            // found.
            if (!(controller == null || controller.summaryView == null)) {
                controller.summaryView.setText(this.totalStorage);
            }
        }
    }

    public AppManageFooterController(Activity context, View view) {
        this.activity = context;
        this.titleView = (TextView) view.findViewById(34603183);
        this.summaryView = (TextView) view.findViewById(16908289);
        this.uninstallImageView = (ImageView) view.findViewById(16908294);
    }
}
