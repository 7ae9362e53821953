/*
 * Control side of a scan: pause, destroy, listener binding and the handled trash type bits.
 */
package app.event;

import androidx.annotation.NonNull;

public interface TrashProcessor extends SyncPacket {

  void destroy();

  void pause();

  @Override
  void bindListener(ScanParams scanParams, @NonNull TaskListener.CompositeListener compositeListener);

  long getTrashType();

  boolean isTypeEnabled(int type);

}
