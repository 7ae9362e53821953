/*
 * Forwards scan task events to a PhotoCategoryObserver's handler. Updates of task 21 post message
 * 2. Progress of the task whose id is held in the observer's pendingState posts message 1, with
 * the progress as arg1.
 */
package app.photo;

import app.event.TaskListener;

public final class PhotoRecommendListener extends TaskListener.NoOpListener {

   public final PhotoCategoryObserver owner;

   public PhotoRecommendListener(PhotoCategoryObserver owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void onItemUpdated(int taskId, boolean value, long size) {
      if (taskId == 21) {
         this.owner.handler.sendEmptyMessage(2);
      }

   }

   @Override
   public final void onProgress(int taskId, int progress, int extra) {
      PhotoCategoryObserver observer = this.owner;
      // pendingState is read on every event, so changing it in the observer switches which task's
      // progress is forwarded.
      if (taskId == observer.pendingState) {
         observer.handler.obtainMessage(1, progress, 0).sendToTarget();
      }

   }
}
