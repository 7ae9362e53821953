/*
 * Read side of scan results: groups by child type, trash lists by name, single group lookup.
 */
package app.event;

import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.List;
import java.util.Map;

public interface ScanResultSource extends SyncPacket {
  Map<Long, TrashGroup> getResultsByType(int childType);

  Map<String, List<Trash>> getResultsByName();

  TrashGroup getResult(int typeId, long trashId);
}
