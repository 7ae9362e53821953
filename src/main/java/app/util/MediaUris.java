package app.util;

import com.hihonor.android.util.IMonitorEx;

import app.log.HwLog2;

import java.util.List;

/**
 * Sends the traffic part's monitor events (imsi-less: the event id tells the card apart).
 */
public final class MediaUris {
    private static final String TAG = "MediaUris";

    private MediaUris() {
    }

    public static void reportEvent(int eventId) {
        IMonitorEx.EventStreamEx stream = IMonitorEx.openEventStream(eventId);
        if (stream == null) {
            HwLog2.warnLog(TAG, "Can not open event " + eventId);
            return;
        }
        IMonitorEx.sendEvent(stream);
        IMonitorEx.closeEventStream(stream);
    }

    /**
     * An event with a value and the number of detail entries; the card's IMSI is not sent.
     */
    public static void reportEventDetail(long value, List<?> details, int eventId, String imsi) {
        IMonitorEx.EventStreamEx stream = IMonitorEx.openEventStream(eventId);
        if (stream == null) {
            HwLog2.warnLog(TAG, "Can not open event " + eventId);
            return;
        }
        stream.setParam(stream, "value", value);
        stream.setParam(stream, "count", details == null ? 0 : details.size());
        IMonitorEx.sendEvent(stream);
        IMonitorEx.closeEventStream(stream);
    }
}
