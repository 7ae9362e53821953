/*
 * Reads each app's notification configuration through a content resolver and turns it into one
 * statistic entry. loadEntries queries the configuration URI and feeds each row to appendConfig,
 * which adds one "p"/"cfg" parameter string per package. It then joins those strings under N_CFG
 * into a KeyValue with id 7044. notifiedPackages lives as long as the instance, so a package
 * reported in one load is skipped in every later load on the same object. getStatKey and
 * getExpireTime supply the key and a 24-hour interval.
 */
package notification;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.ArraySet;

import androidx.annotation.NonNull;

import app.log.HwLog2;
import app.notification2.NotificationUris;
import app.stat.KeyValue;
import app.stat.StatParams;
import app.stat.StatProvider;
import app.util.LogMessageSupplier;

import java.util.ArrayList;
import java.util.List;

public final class NotificationPeriodData implements StatProvider {
    /**
     * 已经添加过的包集合
     */
    @NonNull
    public final ArraySet<String> notifiedPackages = new ArraySet<>();

    /**
     * 添加信息，过滤重复的包
     *
     * @param pkgName 包名
     * @param cfg     通知配置
     * @param result  要添加的应用cfg的集合
     */
    public final void appendConfig(String pkgName, int cfg, ArrayList<String> result) {
        if (TextUtils.isEmpty(pkgName)) {
            // Null or empty package names are logged and dropped, so they never reach result or
            // the set.
            HwLog2.infoMaskedLazy("NotificationAppliancePeriodData", new LogMessageSupplier(pkgName, 6));
            return;
        }
        // 过滤重复的
        if (notifiedPackages.contains(pkgName)) {
            return;
        }
        // The row is added to result before the package is recorded, so rows for A, B, A give two
        // entries, A and B.
        result.add(StatParams.constructParams("p", pkgName, "cfg", String.valueOf(cfg)));
        notifiedPackages.add(pkgName);
    }

    @Override
    public final String getStatKey() {
        return "last_notification_app_date";
    }

    @Override
    public final long getExpireTime() {
        // 24小时后再次执行操作
        return 86400000L;
    }

    @Override
    public final List<KeyValue> loadEntries(Context context) {
        ArrayList<KeyValue> statParamsList = new ArrayList<>();
        // A null context and a null resolver both lead to an empty list.
        ContentResolver resolver = (context == null) ? null : context.getContentResolver();
        if (resolver == null) {
            HwLog2.warnLog("NotificationAppliancePeriodData", "resolver is null!");
            return statParamsList;
        }
        ArrayList<String> cfgIds = new ArrayList<>();
        try (Cursor cursor = resolver.query(NotificationUris.cfgUri, null, null, null, null)) {
            // A null cursor skips the loop, but the N_CFG entry is still built, from an empty
            // list.
            while (cursor != null && cursor.moveToNext()) {
                //packageName字段存的是包名，notificationcfg字段是cfg数据
                String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                int cfg = cursor.getInt(cursor.getColumnIndexOrThrow("notificationcfg"));
                appendConfig(pkgName, cfg, cfgIds);
            }
            String cfgConfig = StatParams.constructParams("N_CFG", StatParams.joinList(cfgIds));
            statParamsList.add(new KeyValue(7044, cfgConfig));
        } catch (SQLException e) {
            HwLog2.warnLog("NotificationAppliancePeriodData", "getNotificaionCfgInfoFromDb SQLException");
        } catch (IllegalArgumentException e) {
            HwLog2.warnLog("NotificationAppliancePeriodData", "getNotificaionCfgInfoFromDb IllegalArgumentException");
        }
        return statParamsList;
    }
}
