/*
 * Forwards scan task events for task id 19 to the owning header observer's handler. An item update
 * becomes an empty message with what 2, and progress becomes message 1 with the progress in arg1.
 * Other task ids are ignored.
 */
package app.photo;

import app.event.TaskListener;

public final class PhotoHeaderListener extends TaskListener.NoOpListener {

   public final PhotoHeaderObserver2 owner;

   public PhotoHeaderListener(PhotoHeaderObserver2 owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void onItemUpdated(int taskId, boolean value, long size) {
      if (taskId == 19) {
         this.owner.handler.sendEmptyMessage(2);
      }

   }

   @Override
   public final void onProgress(int taskId, int progress, int extra) {
      if (taskId == 19) {
         this.owner.handler.obtainMessage(1, progress, 0).sendToTarget();
      }

   }
}
