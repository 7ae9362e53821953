/*
 * Singleton created on first access to Holder, holding a lock object plus string-keyed maps of
 * panel callback deques and of boolean flags.
 */
package app.queues;

import java.util.Deque;
import java.util.HashMap;

import ui.PanelCallback;

public final class QueueManager {

    public static final class Holder {
        public static final QueueManager sInstance = new QueueManager();
    }

    public final Object lock = new Object();

    public final HashMap<String, Deque<PanelCallback>> queueMap = new HashMap<>();
    public final HashMap<String, Boolean> flagMap = new HashMap<>();
}
