/*
 * Formats the last auto-update time for display and reads the auto-update status of two operations
 * from the shared AutoUpdateManager instance. Constructing a controller registers an
 * EvmeLixAutoUpdateOp with that manager. getLastUpdateTimeString turns a millisecond timestamp
 * into either a date-and-time string, when the update is under a day old, or a pluralized count of
 * days. The nested helper's static methods look up operations by the keys "ANTI_VIRUS" and
 * "SPACE_CLEAN", and each falls back to a different default when its operation is not registered.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ICynoLin;
import app.autoupdate.AutoUpdateManager;
import app.autoupdate.AutoUpdateManager.AutoUpdateOperation;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.helper.LogBuilder;
import app.helper.LogUtil;
import norlevia.EvmeLixAutoUpdateOp;
import norlevia.EvmeLixFeatureWrapper;

/**
 * 自动更新控制层.
 */
public final class AutoUpdateController {
    /**
     * Taken from SystemUtils.appContext when the controller is built; getLastUpdateTimeString
     * returns an empty string whenever this is null.
     */
    public final Context context = SystemUtils.appContext.getApplicationContext();

    public final ICynoLin cynoLin = EvmeLixFeatureWrapper.getCleaner();

    public AutoUpdateController() {
        // Each new controller registers another EvmeLixAutoUpdateOp with the shared manager
        // instance.
        AutoUpdateManager.InstanceHolder.instance.register(new EvmeLixAutoUpdateOp());
    }

    /**
     * 获取上次自动更新时间的日期. 小于1天 获取上次更新时间 到当前时间已更新多少天
     */
    public final String getLastUpdateTimeString(long updateTimeMillis) {
        Context context = this.context;
        if (context == null) {
            return "";
        }
        // A zero or negative timestamp is treated as no recorded update: it is logged as an error
        // and an empty string is returned rather than a date.
        if (updateTimeMillis <= 0) {
            HwLog2.errorLog("AutoUpdateController", "getLastUpdateTimeString error, lastUpdateTime <= 0");
            return "";
        }

        long curTimeMillis = System.currentTimeMillis();
        if (HwLog2.debugEnabled) {
            Log.i(HwLog2.logTag,
                    "AutoUpdateController:" + LogUtil.newBuilderWithLong("success to get last update time, currentTime: ",
                            curTimeMillis, ", lastUpdateTime: ").append(updateTimeMillis).toString());
        }
        String result;
        // For example, an update 3 hours ago is under DAY_IN_MILLIS (86,400,000 ms), so the exact
        // date and time are inserted into the latest-update string.
        if (curTimeMillis - updateTimeMillis < DateUtils.DAY_IN_MILLIS) {
            String dateTime = DateUtils.formatDateTime(context, updateTimeMillis,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            result = context.getString(R.string.space_clean_update_lastest_time, dateTime);
        } else {
            // Integer division floors the elapsed days, so 250,560,000 ms (2.9 days) gives 2. The
            // count is passed both as the plural selector and as the format argument.
            int updateDayBefore = (int) ((curTimeMillis - updateTimeMillis) / DateUtils.DAY_IN_MILLIS);
            result = context.getResources()
                    .getQuantityString(R.plurals.update_before, updateDayBefore, updateDayBefore);
        }
        return result;
    }

    public static final class UpdateStatusHelper {

        /**
         * get anti virus auto upgrade status.
         * <p>role: calculate anti virus autoUpdate status.
         */
        public static int getAntiVirusUpdateStatus() {
            AutoUpdateOperation op = AutoUpdateManager.InstanceHolder.instance.getOperation("ANTI_VIRUS");
            // A missing ANTI_VIRUS operation reports status 0, while a missing SPACE_CLEAN
            // operation below reports 1.
            int status = (op != null) ? op.getAutoUpdateStatus() : 0;
            if (HwLog2.debugEnabled) {
                String tag = HwLog2.logTag;
                LogBuilder.appendLogInt("getAntiVirusUpdateStatus: ", status,
                        new StringBuilder().append("AutoUpdateController").append(':'), tag);
            }
            return status;
        }

        /**
         * get space clean autoUpdate status. <P>role: calculate space clean autoUpdate status.</P>
         */
        public static int getEvmeLixUpdateStatus() {
            AutoUpdateOperation op = AutoUpdateManager.InstanceHolder.instance.getOperation("SPACE_CLEAN");
            int status = (op != null) ? op.getAutoUpdateStatus() : 1;
            if (HwLog2.debugEnabled) {
                String tag = HwLog2.logTag;
                LogBuilder.appendLogInt("getEvmeLixUpdateStatus: ", status,
                        new StringBuilder().append("AutoUpdateController").append(':'), tag);
            }
            return status;
        }
    }
}
