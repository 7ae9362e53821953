/*
 * Builds a log line with one app's uid, package name and category traffic, but only when the
 * logger calls invoke. If the line is never written, the string work is skipped.
 * TrafficRankingManager passes mode 0 for apps counted in category 20 and mode 1 for apps with no
 * package entry.
 */
package app.traffic2;

import app.helper.LogUtil;
import app.trafficinfo.AppItemInfo;
import kotlin.jvm.functions.Function0;

public final class TrafficLogSupplier implements Function0 {
    public final int mode;
    public final AppItemInfo appInfo;
    public final String category;

    public TrafficLogSupplier(AppItemInfo appInfo, String category, int mode) {
        this.mode = mode;
        this.appInfo = appInfo;
        this.category = category;
    }

    /**
     * Mode 0 uses the "app uid = " wording with comma separators. Any other mode falls to the "uid
     * is " wording with comma-space separators. Traffic is read when invoke runs, not when the
     * supplier is built.
     */
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return LogUtil.newBuilder("app uid = ")
                        .append(appInfo.getUid())
                        .append(",")
                        .append("package name = ")
                        .append(appInfo.getName())
                        .append(",")
                        .append("traffic = ")
                        .append(appInfo.getTraffic(category))
                        .toString();
            default:
                return LogUtil.newBuilder("uid is ")
                        .append(appInfo.getUid())
                        .append(", ")
                        .append("package name = ")
                        .append(appInfo.getName())
                        .append(", ")
                        .append("traffic is ")
                        .append(appInfo.getTraffic(category))
                        .toString();
        }
    }
}
