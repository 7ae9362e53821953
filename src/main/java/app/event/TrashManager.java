/*
 * Extends the base trash manager with an index from lower-cased file path to the Trash items that
 * contain that path. onItemUpdate fills the index as items arrive and passes each accepted item to
 * dispatchTrash. getResultsByName exposes the index as a read-only view. writeExternal appends the
 * index after the base state, and readExternal reads it back in the same layout.
 */
package app.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import space.cleaner.FileRecord;
import app.log.HwLog2;
import app.trash2.Trash;

import objectcache.ObjectInputs;


import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TrashManager extends drarania.TrashManager {

  private static final long serialVersionUID = -7918848293632911772L;

  public final HashMap resultsByName = new HashMap<>();

  public TrashManager() {
  }

  public TrashManager(ArrayList list) {
    super(list);
  }

  @Override
  public void readExternal(@NonNull final ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    // Each entry is stored as its list size, then its key, then that many objects. Objects that
    // are not Trash are skipped, and an entry with a null key is dropped, though its objects are
    // still read so the stream stays aligned.
    int pathSize = in.readInt();
    for (int i = 0; i < pathSize; i++) {
      int listSize = in.readInt();
      String key = ObjectInputs.readString(in);
      ArrayList<Trash> trashes = new ArrayList<>(listSize);
      for (int j = 0; j < listSize; j++) {
        final Object obj = in.readObject();
        if (obj instanceof Trash) {
          trashes.add((Trash) obj);
        }
      }
      if (key != null) {
        resultsByName.put(key, trashes);
      }
    }
  }

  @Override
  public Map<String, List<Trash>> getResultsByName() {
    return Collections.unmodifiableMap(resultsByName);
  }

  @Override
  public void onItemUpdate(final FileRecord record, final Trash trash) {
    if (trash != null && trash.hasChildren()) {
      // Until a task callback is set, valid items are ignored without a log entry.
      if (taskCallback == null) {
        return;
      }
      trash.getSize();
      long id = trash.getType();
      // The update is logged and dropped when the item's type bits overlap the callback's trash
      // type. For example, type 4 against trash type 6 gives 4 & 6 = 4, so the item is rejected.
      if ((taskCallback.getTrashType() & id) != 0) {
        final String msg = "Trash task is complete, but still trash update!" + " trashType:" + id;
        HwLog2.errorLog("TrashManager", msg);
        return;
      }
      dispatchTrash(trash);
      for (String fileName : trash.getFilePaths()) {
        if (TextUtils.isEmpty(fileName)) {
          continue;
        }
        // Keys are lower-cased with Locale.ENGLISH, so the result does not depend on the device
        // locale. One Trash can be listed under several paths, and it is listed twice under one
        // path if that path appears twice.
        final String key = fileName.toLowerCase(Locale.ENGLISH);
        List<Trash> list = (List<Trash>) resultsByName.get(key);
        if (list == null) {
          list = new ArrayList<>();
          list.add(trash);
          resultsByName.put(key, list);
        } else {
          list.add(trash);
        }
      }
    } else {
      HwLog2.warnLog("TrashManager", "trash manager item update, but trash is invalid.");
    }
  }

  @Override
  public void writeExternal(@NonNull final ObjectOutput out) throws IOException {
    super.writeExternal(out);
    out.writeInt(resultsByName.size());
    for (Map.Entry<String, List<Trash>> entry
        : (Set<Map.Entry<String, List<Trash>>>) resultsByName.entrySet()) {
      // The size is written before the key to match the read order in readExternal.
      out.writeInt(entry.getValue().size());
      out.writeObject(entry.getKey());
      for (Object v : entry.getValue()) {
        out.writeObject(v);
      }
    }
  }
}
