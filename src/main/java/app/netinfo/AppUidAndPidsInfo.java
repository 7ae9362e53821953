/*
 * Builds one app's traffic summary from a ParcelableAppItem: app-level foreground, background and
 * total bytes, plus a list of per-process records. Process records are made only when the item
 * reports a non-zero pid and a non-empty pid list. Each record becomes an AppPidInfo, which looks
 * up its own label. A null item leaves every total at zero and the list empty.
 */
package app.netinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.log.HwLog2;

import com.hihonor.cyvemex.common.ParcelableAppItem;
import com.hihonor.cyvemex.common.ParcelablePidItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppUidAndPidsInfo {
    @NonNull
    public final ArrayList<AppPidInfo> pidInfos;
    public long backgroundData;
    public long foregroundData;
    public long totalData;

    public AppUidAndPidsInfo(ParcelableAppItem parcelableAppItem) {
        this.pidInfos = new ArrayList<>(20);
        if (parcelableAppItem == null) {
            HwLog2.warnLog("AppUidAndPidsInfo", "appItem is null!");
            return;
        }
        this.foregroundData = parcelableAppItem.getForegroundData();
        this.backgroundData = parcelableAppItem.getBackgroundData();
        this.totalData = this.foregroundData + this.backgroundData;
        List<ParcelablePidItem> pidItemList = parcelableAppItem.getPidItemList();
        if (parcelableAppItem.getPid() != 0 && !BrainUtils.isNullOrEmpty(pidItemList)) {
            for (ParcelablePidItem parcelablePidItem : pidItemList) {
                if (parcelablePidItem == null) {
                    continue;
                }
                String pkg = parcelablePidItem.getPkg();
                long pidForegroundData = parcelablePidItem.getForegroundData();
                // Only processes with traffic and a known package are listed
                if (parcelablePidItem.getBackgroundData() + pidForegroundData > 0L && !TextUtils.isEmpty(pkg)) {
                    this.pidInfos.add(new AppPidInfo(parcelablePidItem.getForegroundData(), parcelablePidItem.getBackgroundData(), pkg));
                    continue;
                }
                HwLog2.infoLog("AppUidAndPidsInfo", "error pid data packageName = " + pkg);
            }
        }
        // Collections.sort is stable, so sorting by label first and then by total leaves processes
        // ordered by total, with equal totals kept in label order. A list of zero or one entries
        // needs no sorting.
        if (this.pidInfos.size() >= 2) {
            Collections.sort(this.pidInfos, AppPidInfo.LABEL_KEY_PROVIDER);
            Collections.sort(this.pidInfos, AppPidInfo.TOTAL_DATA_PROVIDER);
        }
    }
}
