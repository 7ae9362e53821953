/*
 * Event item that carries one app's traffic report and turns it into an IMonitorEx event stream.
 * getEventStream opens the stream, copies every field into a named parameter and logs the same
 * values through a deferred message.
 */
package app.traffic.event;

import app.helper.LogUtil;

import com.hihonor.android.util.IMonitorEx;

import monitor.EventItem;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import app.log.HwLog2;

public final class TrafficEventStream extends EventItem {
    /**
     * Not set by the constructor, so it stays 0 unless assigned before getEventStream runs.
     */
    public int level;
    public String packageName;
    public int uid;
    public long traffic;
    public long limit;
    public int period;

    public TrafficEventStream(String packageName, int uid, long traffic, long limit, int period) {
        this.packageName = packageName;
        this.uid = uid;
        this.traffic = traffic;
        this.limit = limit;
        this.period = period;
    }

    @Override
    public final IMonitorEx.EventStreamEx getEventStream() {
        IMonitorEx.EventStreamEx eventStream = IMonitorEx.openEventStream(907021006);
        // Returns null when the monitor cannot open the stream, and in that case nothing is set or
        // logged.
        if (eventStream == null) {
            return null;
        }
        // VERSION is always sent as null; every other parameter comes from a field.
        eventStream.setParam(eventStream, "PKG", this.packageName).setParam(eventStream, "VERSION", null).setParam(eventStream, "UID", this.uid).setParam(eventStream, "TRAFFIC", this.traffic).setParam(eventStream, "LIMIT", this.limit).setParam(eventStream, "PERIOD", this.period).setParam(eventStream, "LEVEL", this.level);
        // The log text is built inside invoke, so the string is assembled only if the logger calls
        // it.
        final class EventStreamMessage extends Lambda implements Function0 {
            EventStreamMessage() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return LogUtil.newBuilder("getEventStream package name = ").append(TrafficEventStream.this.packageName).append(",uid = ").append(TrafficEventStream.this.uid).append(", period = ").append(TrafficEventStream.this.period).append(", limit = ").append(TrafficEventStream.this.limit).append(", traffic = ").append(TrafficEventStream.this.traffic).append(", level = ").append(TrafficEventStream.this.level).toString();
            }
        }
        HwLog2.infoMaskedLazy("TrafficUploadEntry", new EventStreamMessage());
        return eventStream;
    }
}
