/*
 * Reads the locally recorded version of a config file from SharedPreferences. There is one
 * preference file per user and config point, named userId_configPoint, keyed by fileId. A missing
 * key and a failed read both yield "0", and a failure is also logged.
 */
package app.localver;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.SystemUtils;
import app.log.HwLog2;

/**
 * 本地版本记录
 *
 */
public final class LocalVersionRecorder {
    private static final String TAG = "RainbowSDK_LocalVerRecorder";

    /**
     * 获取本地版本
     *
     * @param userId      用户id
     * @param configPoint 存放点
     * @param fileId      文件id
     * @return 本地版本
     */
    public static String getLocalVer(String userId, String configPoint, String fileId) {
        SharedPreferences sharedPreferences =
                SystemUtils.appContext
                        .getSharedPreferences(userId
                                        + "_"
                                        + configPoint
                                , Context.MODE_PRIVATE);

        String localVersion;
        try {
            // A non-string value stored under fileId makes getString throw, and the method then
            // falls back to "0".
            localVersion = sharedPreferences.getString(fileId, "0");
        } catch (Exception e) {
            localVersion = "0";
            HwLog2.errorLog(TAG, "getLocalVer failed. configPoint=" + configPoint + ", fileId=" + fileId);
        }

        return localVersion;
    }

}
