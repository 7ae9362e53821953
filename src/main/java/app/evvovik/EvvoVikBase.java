/*
 * Opens a monitor event stream for the subclass's event id and lets the subclass fill its
 * parameters. A negative id logs an error and yields null instead.
 */
package app.evvovik;

import com.hihonor.android.util.IMonitorEx;

import app.log2.Logger2;

public abstract class EvvoVikBase {

    public int eventId = -1;

    public final IMonitorEx.EventStreamEx open() {
        if (this.eventId < 0) {
            Logger2.logError("AbstractEvvoVik", "invalid event id ERROR!");
            return null;
        }
        IMonitorEx.EventStreamEx openEventStream = IMonitorEx.openEventStream(this.eventId);
        fillEvent(openEventStream);
        return openEventStream;
    }

    public abstract void fillEvent(IMonitorEx.EventStreamEx openEventStream);
}
