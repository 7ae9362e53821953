/*
 * Holds one package's foreground and background traffic, their sum, and a display label looked up
 * when the object is built. It also exposes two key providers that AppUidAndPidsInfo uses to sort
 * these records by label and by total. Both providers accept a null item: they log a warning and
 * return an empty label or a zero total.
 */
package app.netinfo;

import appinfo.AppInfoHelper;
import app.log.HwLog2;
import app.sort.LongKeyProvider;
import app.sort.SortKeyProvider;

public final class AppPidInfo {
    public static final SortKeyProvider LABEL_KEY_PROVIDER = new SortKeyProvider() {
        @Override
        public final String getStringKey(Object item) {
            AppPidInfo appPidInfo = (AppPidInfo) item;
            if (!(appPidInfo == null || appPidInfo.label == null)) {
                return appPidInfo.label;
            }
            HwLog2.warnLog("AppPidInfo", "appPidInfo or getLabel is null!");
            return "";
        }
    };
    public static final LongKeyProvider TOTAL_DATA_PROVIDER = new LongKeyProvider() {
        @Override
        public final long getLongKey(Object item) {
            AppPidInfo appPidInfo = (AppPidInfo) item;
            if (appPidInfo != null) {
                return appPidInfo.totalData;
            }
            HwLog2.warnLog("AppPidInfo", "appPidInfo is null!");
            return 0;
        }
    };
    public String label;
    public long backgroundData;
    public long foregroundData;
    public String pkg;
    public long totalData;

    public AppPidInfo(long foregroundData, long backgroundData, String pkg) {
        this.pkg = pkg;
        this.foregroundData = foregroundData;
        this.backgroundData = backgroundData;
        // The total is fixed here, so later changes to foregroundData or backgroundData do not
        // update it.
        this.totalData = this.foregroundData + this.backgroundData;
        this.label = AppInfoHelper.getInstance().getAppLabel(this.pkg);
        AppInfoHelper.getInstance().track(this.pkg);
    }
}
