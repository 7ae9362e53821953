package space.cleaner;

import app.trash2.Trash;

import java.util.List;

/**
 * Progress of a move of files to the SD card (see MoveTask).
 */
public final class MoveCallback {
    private MoveCallback() {
    }

    public interface Listener {
        /**
         * The move starts.
         *
         * @param total the bytes to move
         */
        void onStart(long total);

        /**
         * One file is moved.
         *
         * @param size the bytes moved so far
         * @param id the index of the file
         */
        void onProgressChanged(long size, long id);

        /**
         * Bytes moved since the last report, reported while a file is copied.
         */
        void onProgressChanged(long size);

        /**
         * The move ended.
         *
         * @param trashList the moved files
         * @param freeMb the megabytes freed on the internal storage
         */
        void onComplete(List<Trash> trashList, long freeMb);

        /**
         * The move ended with files that could not be moved.
         */
        void onFailed(List<Trash> trashList);

        /**
         * The move finished with every file moved and its source removed.
         *
         * @param trashList the moved files
         * @param freeMb the megabytes freed on the internal storage
         */
        void onFinish(List<Trash> trashList, long freeMb);
    }
}
