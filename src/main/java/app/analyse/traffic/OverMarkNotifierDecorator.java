/*
 * Checks whether a SIM card's mobile data used today exceeds its daily mark and reports an event
 * if so. updateImsi caches a NetworkTemplateKey per IMSI, works out the mark, and passes both to
 * notifyIfOverMark, which filters by daily-warning state, empty IMSI and dual-card mode before
 * reading traffic.
 */
package app.analyse.traffic;

import android.text.TextUtils;

import app.database.migration.SettingsDbManager;
import app.helper2.AppDataHelper;
import app.helper2.CyveMexServiceHolder;
import app.log.HwLog2;
import app.traffic4.NetworkTemplateKey;
import app.util.MediaUris;
import app.utils.CommonHelper;

import kotlin.jvm.internal.Intrinsics;

import sim.DualCardManager;

import java.util.ArrayList;
import java.util.Objects;

public final class OverMarkNotifierDecorator extends TrafficDecorator {
    public String cachedImsi;
    public boolean warningShowing;
    public NetworkTemplateKey trafficRecord;

    public static void notifyIfOverMark(String imsi, NetworkTemplateKey networkTemplateKey, long mark) {
        Intrinsics.checkNotNullParameter(imsi, "imsi");
        // A mark of zero or less skips everything; a failed filter logs and leaves shouldNotify
        // false, so traffic is never read.
        if (mark > 0) {
            AppDataHelper.getInstance().getClass();
            boolean shouldNotify = AppDataHelper.isDailyWarnNeeded(imsi);
            if (!shouldNotify) {
                HwLog2.warnLog("OverMarkNotifierDecorator", "has notified, or should warn monthly");
            } else if (TextUtils.isEmpty(imsi)) {
                HwLog2.warnLog("OverMarkNotifierDecorator", "notify traffic over mark but imsi is empty.");
                MediaUris.reportEvent(1074041923);
                shouldNotify = false;
            } else {
                TrafficWarningManager manager = TrafficWarningManager.Holder.INSTANCE;
                int mode = DualCardManager.Holder.INSTANCE.getCardInfo().mode;
                boolean isNormal;
                // Whether the card may get the notification depends on the card mode
                if (mode == -1 || mode == 1 || mode == 3) {
                    isNormal = false;
                } else if (mode == 2 || mode == 4) {
                    isNormal = manager.isPrimaryCard(imsi);
                } else if (mode == 5) {
                    isNormal = !manager.isPrimaryCard(imsi);
                } else {
                    isNormal = true;
                }
                if (!isNormal) {
                    HwLog2.warnLog("OverMarkNotifierDecorator", "notify traffic over mark but imsi is not normal.");
                    MediaUris.reportEvent(1074041923);
                    shouldNotify = false;
                }
            }
            if (shouldNotify) {
                long dayTrafficByImsi = CommonHelper.getDayTrafficByImsi(networkTemplateKey, imsi);
                // Strictly greater: with mark 100, using 100 reports nothing and using 150 reports
                // an event whose id depends on whether the card is primary.
                if (dayTrafficByImsi > mark) {
                    int eventId = TrafficWarningManager.Holder.INSTANCE.isPrimaryCard(imsi) ? 1074041824 : 1074041830;
                    MediaUris.reportEventDetail(0L, new ArrayList<>(), eventId, imsi);
                }
            }
        }
    }

    public final void updateImsi(String imsi) {
        long mark;
        Intrinsics.checkNotNullParameter(imsi, "imsi");
        // No check runs while a warning is showing.
        if (this.warningShowing) {
            return;
        }
        // The key is rebuilt only when the IMSI changes, so repeated calls for one card reuse it.
        if (!Intrinsics.areEqual(this.cachedImsi, imsi)) {
            this.trafficRecord = new NetworkTemplateKey(1, imsi);
            this.cachedImsi = imsi;
        }
        Objects.requireNonNull(TrafficWarningManager.Holder.INSTANCE);
        boolean isEmpty = imsi.length() == 0;
        if (isEmpty) {
            mark = -1;
        } else {
            mark = SettingsDbManager.getLongSetting(2, imsi);
        }
        // A negative setting, or -1 for an empty IMSI, passes through and makes notifyIfOverMark
        // skip; a non-negative one is replaced by the stored daily limit, or -1 if that limit is
        // negative.
        if (mark >= 0) {
            long savedMark = CyveMexServiceHolder.getDailyLimit(imsi);
            mark = savedMark >= 0 ? savedMark : -1;
        }
        NetworkTemplateKey networkTemplateKey = this.trafficRecord;
        if (networkTemplateKey != null) {
            notifyIfOverMark(imsi, networkTemplateKey, mark);
        }
    }
}
