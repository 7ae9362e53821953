/*
 * Declares what a host supplies: the scan result, a trash group and its items, clean arguments,
 * and a data-changed notification.
 */
package app.cynerix;

import app.event.ScanResult2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.List;

public interface TrashHost {
    TrashArguments getCleanHelper();

    ScanResult2 getScanHandler();

    TrashGroup getTrashGroup();

    List<Trash> getTrashItems();

    void notifyDataChanged();
}
