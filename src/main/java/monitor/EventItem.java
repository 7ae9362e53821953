/*
 * Abstract monitoring event; each subclass supplies the IMonitorEx event stream that carries its
 * data.
 */
package monitor;

import com.hihonor.android.util.IMonitorEx;

public abstract class EventItem {
    abstract public IMonitorEx.EventStreamEx getEventStream();
}
