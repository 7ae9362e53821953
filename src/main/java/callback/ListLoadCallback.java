package callback;

import java.util.ArrayList;

/**
 * Receives a list once a loader thread has read it.
 */
public interface ListLoadCallback {
    void onLoaded(ArrayList list);
}
