/*
 * Connects a DataSaverDataCenter to a DataSaverView. As a PolicyChangeListener it forwards each
 * callback unchanged to the view, and its two AsyncTasks run data-center writes off the main
 * thread. Callbacks start only after registerObserver. The forwarding methods call mView directly,
 * so clearing mView has to go with removing this manager from the data center's listeners, as the
 * fragment's onDestroy does.
 */
package app.datasaver;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.log.HwLog2;

import java.lang.ref.WeakReference;

public final class DataSaverManager implements PolicyChangeListener {
    private static final String TAG = "DataSaverManager";

    public DataSaverDataCenter mDataCenter;

    public DataSaverView mView;

    @Override
    public void onItemCheckedChanged(int uid, boolean isChecked) {
        this.mView.onItemCheckedChanged(uid, isChecked);
    }

    @Override
    public void onRestrictBackgroundChanged(boolean isOpen) {
        this.mView.onRestrictBackgroundChanged(isOpen);
    }

    @Override
    public void onItemRestrictedChanged(int uid, boolean isRestricted) {
        this.mView.onItemRestrictedChanged(uid, isRestricted);
    }

    /**
     * Constructor
     *
     * @param context    Context
     * @param dataSaverView DataSaverView
     */
    public DataSaverManager(@NonNull Context context, @NonNull DataSaverView dataSaverView) {
        // Each manager creates and owns its own data center.
        this.mDataCenter = new DataSaverDataCenter(context);
        this.mView = dataSaverView;
    }

    public void registerObserver() {
        this.mDataCenter.addListener(this);
    }

    public static final class SetRestrictBackgroundTask
            extends AsyncTask<Boolean, Void, Boolean> {
        /**
         * The data center is held weakly; if it has been collected before the task runs, nothing
         * is done.
         */
        public final WeakReference<DataSaverDataCenter> mDataCenterRef;

        public SetRestrictBackgroundTask(DataSaverDataCenter dataCenter) {
            this.mDataCenterRef = new WeakReference<>(dataCenter);
        }

        @Override
        public Boolean doInBackground(Boolean... booleans) {
            Boolean[] params = booleans;
            DataSaverDataCenter dataCenter = this.mDataCenterRef.get();
            // Only the first argument is used, and a null array or null first element is ignored.
            if (dataCenter == null || params == null || params[0] == null) {
                return null;
            }
            dataCenter.setRestrictBackground(params[0]);
            return null;
        }
    }

    public static final class UpdateItemTask
            extends AsyncTask<Object, Void, Boolean> {
        public final WeakReference<DataSaverDataCenter> mDataCenterRef;

        public UpdateItemTask(DataSaverDataCenter dataCenter) {
            this.mDataCenterRef = new WeakReference<>(dataCenter);
        }

        @Override
        public Boolean doInBackground(Object... objectsArray) {
            Object[] params = objectsArray;
            DataSaverDataCenter dataCenter = this.mDataCenterRef.get();
            // Arguments must be a Boolean whitelisted value, an Integer uid and a String package
            // name, in that order. Example: execute(true, 10123, "pkg") leads to
            // setWhiteListed(10123, "pkg", true). Arguments of other types are silently ignored.
            if (dataCenter == null || params == null || params.length < 3) {
                HwLog2.warnLog(TAG, "dataCenter or params is null!");

                return null;
            }

            if (params[0] instanceof Boolean && params[1] instanceof Integer
                    && params[2] instanceof String) {
                boolean isChecked = (boolean) (Boolean) params[0];
                int uid = (int) (Integer) params[1];
                String pkgName = (String) params[2];
                dataCenter.setWhiteListed(uid, pkgName, isChecked);
            }
            return null;
        }
    }
}
