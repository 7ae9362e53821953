package space.cleaner;

import app.trash2.Trash;

/**
 * Listens to a clean task: each cleaned item, then the end with the total size freed.
 */
public interface TaskListener {

    /**
     * The clean ended.
     *
     * @param size the total size freed
     * @param canceled whether the clean was canceled before all items were done
     */
    void onProgress(long size, boolean canceled);

    /**
     * One item was handled; isDeleted() tells whether it was removed.
     */
    void onResult(Trash trash);

    /**
     * Does nothing; subclasses override what they need.
     */
    class TaskListenerAdapter implements TaskListener {
        @Override
        public void onProgress(long size, boolean canceled) {
        }

        @Override
        public void onResult(Trash trash) {
        }
    }
}
