/*
 * Defines a listener with three required callbacks and two optional no-op ones, plus a composite
 * that passes each callback on to the listeners in its list. The composite copies the list under
 * the list's lock before each dispatch, so the callbacks themselves run outside the lock.
 * NoOpListener and the shared DEFAULT_LISTENER ignore the required callbacks. Action2 and
 * ValueCallback are small callback types nested here.
 */
package app.event;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public interface TaskListener {

    final class CompositeListener implements TaskListener {

        /**
         * Raw list of listener objects; snapshot locks on this list, so code adding or removing
         * entries should lock on it too.
         */
        public final ArrayList listeners = new ArrayList<>();

        /**
         * Returns a fresh copy, so a listener added or removed while callbacks run does not
         * disturb a loop already in progress.
         */
        public final ArrayList snapshot() {
            synchronized (listeners) {
                return new ArrayList<>(listeners);
            }
        }

        @Override
        public final void onIdsChanged(int type, @NonNull List<Long> ids) {
            for (TaskListener l : (ArrayList<TaskListener>) snapshot()) {
                if (l != null) l.onIdsChanged(type, ids);
            }
        }

        @Override
        public final void onStateChanged(int state) {
            for (TaskListener l : (ArrayList<TaskListener>) snapshot()) l.onStateChanged(state);
        }

        @Override
        public final void onItemAdded(int type, String name, long size) {
            for (TaskListener l : (ArrayList<TaskListener>) snapshot()) l.onItemAdded(type, name, size);
        }

        @Override
        public final void onItemUpdated(int type, boolean matched, long delta) {
            for (TaskListener l : (ArrayList<TaskListener>) snapshot()) l.onItemUpdated(type, matched, delta);
        }

        @Override
        public final void onProgress(int type, int current, int total) {
            for (TaskListener l : (ArrayList<TaskListener>) snapshot()) {
                if (l != null) l.onProgress(type, current, total);
            }
        }
    }

    void onStateChanged(int state);

    void onItemAdded(int type, String name, long size);

    void onItemUpdated(int type, boolean matched, long delta);

    /**
     * One shared instance, usable wherever a listener is needed but no events matter.
     */
    NoOpListener DEFAULT_LISTENER = new NoOpListener();

    default void onIdsChanged(int type, @NonNull List<Long> ids) {
    }

    default void onProgress(int type, int current, int total) {
    }

    class NoOpListener implements TaskListener {
        @Override
        public final void onStateChanged(int state) {
        }

        @Override
        public void onItemAdded(int type, String name, long size) {
        }

        @Override
        public void onItemUpdated(int type, boolean matched, long delta) {
        }
    }

    @FunctionalInterface
    interface Action2 {
        void execute();
    }

    interface ValueCallback {
        void onRestored(Object value);

        void onRestoreFailed();
    }
}
