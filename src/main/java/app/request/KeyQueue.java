/*
 * Holds the requests of one authentication type in FIFO order, together with the tracker that
 * created the queue.
 */
package app.request;

import androidx.annotation.NonNull;

import task2.RequestTracker;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class KeyQueue {
    public final RequestTracker manager;
    public final ArrayDeque<Request> requests;

    public KeyQueue(@NonNull RequestTracker manager) {
        this.requests = new ArrayDeque<>();
        this.manager = manager;
    }

    /**
     * Idle means empty, or holding no request in the "running" or "wait" state. For example, a
     * queue of only "finished" requests counts as idle.
     */
    public boolean isIdle() {
        if (this.requests.isEmpty()) {
            return true;
        } else {
            Iterator<Request> iterator = this.requests.iterator();
            boolean hasActive = false;
            while (iterator.hasNext()) {
                Request request = iterator.next();
                if ("running".equals(request.state.state) || "wait".equals(request.state.state)) {
                    hasActive = true;
                    break;
                }
            }

            return !hasActive;
        }
    }
}
