package callback;

import java.util.ArrayList;

/**
 * Results of a list manager's background work on the block/trust lists.
 */
public interface ListCallback {
    /** The entries that were added. */
    void onListAddedCallback(ArrayList list);

    /** The entries that were checked, and whether the check found them (e.g. already listed). */
    void onListCheckedCallback(ArrayList list, boolean result);

    /** The result code of a list operation. */
    void onListHandleResultCallback(int result);
}
