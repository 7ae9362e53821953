/*
 * Tracks authentication requests per AuthType in two queue maps, running and waiting, and posts
 * their outcomes to a Handler. enqueue places a request in one map and sets its state. pollWaiting
 * promotes waiting requests into the running map. finishRunning dispatches a result to each
 * running request and keeps only the persistent ones. Listener calls happen on the handler's
 * thread through the Runnables built in dispatchResult.
 */
package app.request;

import android.os.Handler;

import androidx.annotation.NonNull;

import auth.AuthEvent;
import auth.AuthType;

import task2.RequestTracker;
import task2.TaskListener;

import java.util.ArrayDeque;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class RequestManager implements RequestTracker {
    // 正在处理的队列
    public ConcurrentHashMap<AuthType, KeyQueue> running;
    // 等待队列
    public ConcurrentHashMap<AuthType, KeyQueue> waiting;
    public final Handler handler;

    public RequestManager(@NonNull Handler handler) {
        this.running = new ConcurrentHashMap<>(2);
        this.waiting = new ConcurrentHashMap<>(2);
        this.handler = handler;
    }

    /**
     * Each request in "running" state gets the result. Persistent ones stay queued in order and
     * still "running", while the others move to "finished". Entries in any other state are removed
     * by the clear. The loop walks a copy, so dispatching can't disturb the iteration.
     */
    public final void finishRunning(int result, @NonNull AuthEvent authEvent) {
        AuthType key = authEvent.authType;
        KeyQueue queue = this.running.get(key);
        if (queue != null && !queue.isIdle()) {
            ArrayDeque<Request> snapshot = new ArrayDeque<>(queue.requests);
            ArrayDeque<Request> persistent = new ArrayDeque<>();
            while (!snapshot.isEmpty()) {
                Request request = snapshot.poll();
                if (request != null && "running".equals(request.state.state)) {
                    ((RequestManager) queue.manager).dispatchResult(result, request, authEvent);
                    if (request.persistent) {
                        persistent.add(request);
                    } else {
                        request.switchState("finished");
                    }
                }
            }
            queue.requests.clear();
            if (!persistent.isEmpty()) {
                queue.requests.addAll(persistent);
            }

        }
    }

    /**
     * runOrWait true puts the request in the running map with state "running"; false puts it in
     * the waiting map with state "wait". The map's queue for the target is created on first use.
     */
    public void enqueue(Request request, boolean runOrWait) {
        boolean isWait = !runOrWait;
        AuthType target = request.target;
        ConcurrentHashMap<AuthType, KeyQueue> queueMap = isWait ? this.waiting : this.running;
        KeyQueue queue = queueMap.get(target);
        if (queue == null) {
            queue = new KeyQueue(this);
            queueMap.put(target, queue);
        }

        queue = queueMap.get(target);
        request.switchState(isWait ? "wait" : "running");
        queue.requests.add(request);
    }

    /**
     * Result 1 becomes a failure report and 2 a cancel report through DispatchTask; 0 and 3 use
     * other runnables, and any other value posts nothing.
     */
    public void dispatchResult(int result, @NonNull Request request, @NonNull AuthEvent event) {
        TaskListener listener = request.listener;
        AuthType target = request.target;
        Runnable task = null;
        switch (result) {
            case 0:
                task = new callbacks.CallbackRunnable(11, listener, event);
                break;
            case 1:
                task = new DispatchTask(listener, target, 1);
                break;
            case 2:
                task = new DispatchTask(listener, target, 0);
                break;
            case 3:
                task = new tasks.DispatchTask(listener, target, event, 3);
                break;
            default:
                return;
        }
        this.handler.post(task);
    }

    /**
     * Drains the whole waiting queue: each request in "wait" moves to the running map, others are
     * discarded, and the first moved request is returned. If no request there is waiting or
     * running, the queue is left untouched and the result is empty.
     */
    public Optional<Request> pollWaiting(@NonNull AuthType authType) {
        KeyQueue queue = this.waiting.get(authType);
        if (queue != null && !queue.isIdle()) {
            Request result = null;
            ArrayDeque<Request> requests = queue.requests;
            while (!requests.isEmpty()) {
                Request request = requests.poll();
                if (request != null && "wait".equals(request.state.state)) {
                    if (result == null) {
                        result = request;
                    }
                    this.enqueue(request, true);
                }
            }

            return result != null ? Optional.of(result) : Optional.empty();
        } else {
            return Optional.empty();
        }
    }

    /**
     * True only when the chosen map has a queue for the type that holds a running or waiting
     * request.
     */
    public final boolean hasActive(@NonNull AuthType authType, boolean inWaiting) {
        boolean hasActive = true;
        KeyQueue queue = (inWaiting ? this.waiting : this.running).get(authType);

        if (queue == null || queue.isIdle()) {
            hasActive = false;
        }
        return hasActive;
    }
}
