/*
 * Looks up the owner's lazily found list view and returns that view's adapter if the adapter is a
 * ScanCallback. It returns null if the list view or its adapter is null.
 */
package app.photo;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PhotoAdapterFactory extends Lambda implements Function0 {

   public final PhotoCategoryObserver owner;

   public PhotoAdapterFactory(PhotoCategoryObserver owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      RecyclerView listView = (HwRecyclerView) this.owner.recyclerViewLazy.getValue();
      RecyclerView.Adapter adapter;
      if (listView != null) {
         adapter = listView.getAdapter();
      } else {
         adapter = null;
      }

      // An adapter of any other type yields null here rather than failing a cast.
      return adapter instanceof ScanCallback ? (ScanCallback) adapter : null;
   }

}
