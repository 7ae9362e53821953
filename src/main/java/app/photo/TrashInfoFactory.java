/*
 * When invoked, resolves the owner's scan handler through its activity. It returns that activity's
 * getScanHandler result if the activity is a TrashHost, and null otherwise.
 */
package app.photo;

import android.app.Activity;

import app.cynerix.TrashHost;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrashInfoFactory extends Lambda implements Function0 {

   public final PhotoCategoryObserver owner;

   public TrashInfoFactory(PhotoCategoryObserver owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      Activity activity = this.owner.activity;
      TrashHost host;
      if (activity instanceof TrashHost) {
         host = (TrashHost) activity;
      } else {
         host = null;
      }

      return host != null ? host.getScanHandler() : null;
   }

}
