/*
 * A zero-argument Kotlin function that builds the shouldUpload decision log text on demand. It
 * captures the package name, the baseline in bytes, the event, and the history lookup result, and
 * the string is created only when invoke is called.
 */
package traffic.upload;

import app.hsm.SmartHelper;
import app.traffic.event.TrafficEventStream;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UploadDecisionLog extends Lambda implements Function0 {
    public final double baseLine;
    public final TrafficEventStream event;
    public final SmartHelper history;
    public final String packageName;

    public UploadDecisionLog(String packageName, double baseLine, TrafficEventStream trafficEventStream, SmartHelper trafficUploadHistoryItem) {
        // An arity of 0 matches Function0.
        super(0);
        this.packageName = packageName;
        this.baseLine = baseLine;
        this.event = trafficEventStream;
        this.history = trafficUploadHistoryItem;
    }

    @Override
    public final Object invoke() {
        // History is reported only as present or absent, shown as true or false.
        return "should upload packageName = " + this.packageName + ", baseLine = " + this.baseLine + ", traffic = " + this.event.traffic + ",history is exist = " + (this.history != null);
    }
}
