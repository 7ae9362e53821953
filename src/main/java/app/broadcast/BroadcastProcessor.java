/*
 * Keeps a static slot for one shared instance and a listener list; a Listener receives event type
 * strings and then a completion signal.
 */
package app.broadcast;

import java.util.ArrayList;

import app.log2.Logger2;

public final class BroadcastProcessor {

    public static BroadcastProcessor instance;

    public final ArrayList listeners = new ArrayList<>(16);

    public BroadcastProcessor() {
        Logger2.logDebug("BroadcastProcessor", "CONSTRUCTOR!");
    }

    public interface Listener {

        void onEvent(String eventType);

        void onComplete();
    }
}
