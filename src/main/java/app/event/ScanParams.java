/*
 * Holds the settings of one scan: its type, timestamp, system flag and storage paths. These are
 * serialized by hand as an int, a long, a boolean, a path count and then each path.
 */
package app.event;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.storage.StoragePath;
import app.storage.StoragePathList;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;

public final class ScanParams implements Externalizable {

  private static final long serialVersionUID = 82390582395890L;

  public int scanType;
  public long timestamp;
  public StoragePathList pathList;
  public boolean includeSystem;

  public ScanParams() {
    BrainUtils.newArrayList();
    // A fresh instance has the shared empty path list and excludes system data.
    pathList = StoragePath.emptyPaths;
    includeSystem = false;
  }

  @Override
  public void readExternal(@NonNull final ObjectInput in) throws IOException, ClassNotFoundException {
    scanType = in.readInt();
    timestamp = in.readLong();
    includeSystem = in.readBoolean();
    // A null pathList was written with a count of 0, so it reads back as an empty list, not null.
    int listSize = in.readInt();
    ArrayList<StoragePath> list = new ArrayList<>(listSize);
    for (int i = 0; i < listSize; ++i) {
      list.add(StoragePath.readFrom(in));
    }
    pathList = new StoragePathList(list);
  }

  @Override
  public void writeExternal(@NonNull final ObjectOutput out) throws IOException {
    out.writeInt(scanType);
    out.writeLong(timestamp);
    out.writeBoolean(includeSystem);
    // The count and the loop use the same null check, so the count always equals the number of
    // paths written after it.
    out.writeInt(pathList == null ? 0 : Collections.unmodifiableList(pathList.paths).size());
    if (pathList != null) {
      for (StoragePath entry : Collections.unmodifiableList(pathList.paths)) {
        StoragePath.writeTo(out, entry);
      }
    }
  }
}
