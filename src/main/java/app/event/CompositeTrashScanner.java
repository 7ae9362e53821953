/*
 * Joins a scan processor and a result source into one TrashScanner by forwarding each call to one
 * or both of them. Calls about results go to the result source; pause, destroy and type queries go
 * to the processor; batches and listener binding go to both. When a part is null, the matching
 * calls fall back to an empty map, null, false or 0. Serialization writes the processor and then
 * the source, and readExternal reads them back in that order.
 */
package app.event;

import androidx.annotation.NonNull;

import app.trash2.Trash;
import app.trash2.TrashGroup;

import space.cleaner.FileRecord;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CompositeTrashScanner implements TrashScanner {

  private static final long serialVersionUID = 3559056395811190716L;

  public TrashProcessor trashScanner;
  public ScanResultSource resultSource;

  /**
   * The no-arg constructor leaves both parts null until readExternal or direct field assignment
   * fills them.
   */
  public CompositeTrashScanner() {
  }

  public CompositeTrashScanner(TrashProcessor scanner, TrashManager resultSource) {
    this.trashScanner = scanner;
    this.resultSource = resultSource;
  }

  @Override
  public Map<Long, TrashGroup> getResultsByType(final int childType) {
    if (resultSource != null) {
      return resultSource.getResultsByType(childType);
    } else {
      // A fresh empty map is returned on each call when there is no result source.
      return new HashMap<>(0);
    }
  }

  @Override
  public void destroy() {
    if (trashScanner != null) {
      trashScanner.destroy();
    }
  }

  @Override
  public Map<String, List<Trash>> getResultsByName() {
    if (resultSource != null) {
      return resultSource.getResultsByName();
    } else {
      return new HashMap<>(0);
    }
  }

  @Override
  public boolean isTypeEnabled(final int type) {
    if (trashScanner != null) {
      return trashScanner.isTypeEnabled(type);
    }
    return false;
  }

  @Override
  public void writeExternal(@NonNull final ObjectOutput out) throws IOException {
    // The processor must be written before the source, because readExternal reads the two objects
    // in this order.
    out.writeObject(trashScanner);
    out.writeObject(resultSource);
  }

  @Override
  public TrashGroup getResult(final int typeId, long trashId) {
    return (resultSource != null) ?
            resultSource.getResult(typeId, trashId) : null;
  }

  @Override
  public void readState(final TrashScanner state) {
    // Both parts are called without a null check, so both must be set before this runs.
    trashScanner.readState(state);
    resultSource.readState(state);
  }

  @Override
  public void readExternal(@NonNull final ObjectInput in)
          throws IOException, ClassNotFoundException {
    Object obj = in.readObject();
    // An object of any other type, or null, leaves the field as it was, for example still null
    // after the no-arg constructor.
    if (obj instanceof TrashProcessor) {
      trashScanner = (TrashProcessor) obj;
    }
    obj = in.readObject();
    if (obj instanceof ScanResultSource) {
      resultSource = (ScanResultSource) obj;
    }
  }

  @Override
  public void pause() {
    if (trashScanner != null) {
      trashScanner.pause();
    }
  }

  @Override
  public void bindListener(
          final ScanParams scanParams,
          @NonNull TaskListener.CompositeListener compositeListener) {
    // The result source is bound before the processor, so both receive the same listener.
    if (resultSource != null) {
      resultSource.bindListener(scanParams, compositeListener);
    }
    if (trashScanner != null) {
      trashScanner.bindListener(scanParams, compositeListener);
    }
  }

  @Override
  public long getTrashType() {
    if (trashScanner != null) {
      return trashScanner.getTrashType();
    }
    // With no processor, 0 means that no trash type bits are set.
    return 0L;
  }

  @Override
  public void applyBatch(
          @NonNull final ArrayList batch,
          @NonNull final ScanParams scanParams) {
    // The same batch goes first to the processor and then to the result source.
    if (trashScanner != null) {
      trashScanner.applyBatch(batch, scanParams);
    }
    if (resultSource != null) {
      resultSource.applyBatch(batch, scanParams);
    }
  }

  @Override
  public void writeCount(final FileRecord record, final long count) {
    // Count, name and item updates go only to the result source; the processor never sees them.
    if (resultSource != null) {
      resultSource.writeCount(record, count);
    }
  }

  @Override
  public void writeName(final FileRecord record, final String name) {
    if (resultSource != null) {
      resultSource.writeName(record, name);
    }
  }

  @Override
  public void onItemUpdate(final FileRecord record, final Trash trash) {
    if (resultSource != null) {
      resultSource.onItemUpdate(record, trash);
    }
  }
}
