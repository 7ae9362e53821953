package space.cleaner;

import android.os.HandlerThread;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared constants and threads of the space cleaner: the executor that runs scan, clean, move and
 * storage tasks, the handler thread of the list pages, and the camera folder on a storage root.
 */
public final class SpaceConst {
    /**
     * Runs the cleaner's background tasks.
     */
    public static final Executor executor = Executors.newCachedThreadPool();

    /**
     * The camera folder, appended to a storage root path.
     */
    public static final String cameraDir = "/DCIM/Camera";

    /**
     * The result view types: 1 simple, 16 normal (suggested), 256 deep (see drarania.TrashManager).
     */
    public static final List<Integer> types =
            Collections.unmodifiableList(Arrays.asList(1, 16, 256));

    /**
     * Guarded by SpaceConst.class; CleanupTask quits it and sets it to null.
     */
    public static HandlerThread handlerThread;

    private SpaceConst() {
    }

    /**
     * The shared handler thread, started on first use and again after it was quit.
     */
    public static synchronized HandlerThread getHandlerThread() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("SpaceCleaner");
            handlerThread.start();
        }
        return handlerThread;
    }
}
