/*
 * Shows device storage use in a header, as text and as a progress bar. UpdateStorageTask reads the
 * total and available bytes off the main thread, stores progress values on the controller and
 * formatted sizes on itself, then updates the views in onPostExecute. Both methods reach the
 * controller through a weak reference and log and skip the work when it has been collected.
 */
package app.cynerix;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.view.StorageProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import format.SizeFormatter;
import app.layoutdir.LocaleUtils;
import app.log.HwLog2;
import app.storage.StorageHelper;
import stat.client.NorleLor;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class AppManageHeadController {
    public Context context;
    public HwTextView percentView;
    public StorageProgressBar progressBar;
    /**
     * On the 0–1000 scale; it is written by doInBackground and read by onPostExecute.
     */
    public int totalProgress;
    /**
     * Used storage in thousandths of the total, written in doInBackground.
     */
    public int usedPercent;

    public static final class UpdateStorageTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = "AppManageHeadController$UpdateAsyncTask";
        public final WeakReference<AppManageHeadController> controllerRef;
        public String freeBytes;
        public String totalBytes;
        public String usedBytes;

        public UpdateStorageTask(AppManageHeadController controller) {
            this.controllerRef = new WeakReference(controller);
        }

        @Override
        public final Void doInBackground(Void... params) {
            AppManageHeadController controller = this.controllerRef.get();
            if (controller == null) {
                HwLog2.errorLog(TAG, "fetch storage info, but controller has been recycled!");
            } else {
                StorageHelper storageHelper = new StorageHelper();
                // The raw total is rounded up before the subtraction, so used also includes any
                // rounding gap.
                long total = SizeFormatter.roundUpStorageSize(storageHelper.getTotalBytes(0));
                long available = storageHelper.getAvailableBytes(0);
                // Precondition: total must be non-zero, or the divisions below throw
                // ArithmeticException.
                long used = total - available;
                // Progress values are in thousandths of the total storage
                controller.usedPercent = (int) (used * 1000L / total);
                // For any non-zero total this yields 1000.
                controller.totalProgress = (int) (1000L * total / total);
                // By the code, totalBytes holds the used size, usedBytes the available size and
                // freeBytes the total size; onPostExecute reads them in that sense.
                this.totalBytes = SizeFormatter.formatSize(used, controller.context);
                this.usedBytes = SizeFormatter.formatSize(available, controller.context);
                this.freeBytes = SizeFormatter.formatSize(total, controller.context);
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppManageHeadController controller = this.controllerRef.get();
            if (controller == null) {
                HwLog2.errorLog(TAG, "update storage info, but controller has been recycled!");
                return;
            }
            if (!(controller.percentView == null || controller.context == null)) {
                String used;
                // Portuguese gets the slash without spaces, as in "64 GB/128 GB"; every other
                // language gets "64 GB / 128 GB".
                if (kotlin.jvm.internal.Intrinsics.areEqual(LocaleUtils.currentLanguage(), new Locale("pt").getLanguage())) {
                    used = this.totalBytes + "/" + this.freeBytes;
                } else {
                    used = this.totalBytes + " / " + this.freeBytes;
                }
                controller.percentView.setText(controller.context.getString(R.string.storage_total_used, new Object[]{used}));
            }
            if (controller.progressBar != null) {
                // The maximum matches the thousandths scale used by usedPercent.
                controller.progressBar.setMax(1000);
                StorageProgressBar progressBar = controller.progressBar;
                int used = controller.usedPercent;
                int total = controller.totalProgress;
                // A negative total is rejected with IllegalArgumentException.
                if (total < 0) {
                    throw new IllegalArgumentException("total progress not less than 0");
                }
                // mMax becomes the smaller of totalProgress and the bar's current mMax.
                int max = progressBar.mMax;
                if (total > max) {
                    progressBar.mMax = max;
                } else {
                    progressBar.mMax = total;
                }
                // This holds after the clamp, so the system progress is set and a redraw is
                // posted; postInvalidate may be called from any thread.
                if (progressBar.mMax <= max) {
                    progressBar.mSystemProgress = used;
                    progressBar.postInvalidate();
                }
            }
            // Records the formatted used and available sizes as a statistics event.
            NorleLor.statEventValues(1897, "hasused", this.totalBytes, "reminder", this.usedBytes);
        }
    }

    public AppManageHeadController(Activity activity, View rootView) {
        this.context = activity;
        this.percentView = (HwTextView) rootView.findViewById(R.id.percent_tv);
        this.progressBar = (StorageProgressBar) rootView.findViewById(R.id.round_percent_bar);
    }
}
