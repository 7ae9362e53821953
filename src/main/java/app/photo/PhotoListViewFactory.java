/*
 * When invoked, finds the photo_list recycler view in the owner's layout view; the result is null
 * if the layout has no view with that id.
 */
package app.photo;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PhotoListViewFactory extends Lambda implements Function0 {
   public final PhotoCategoryObserver owner;

   @Override
   public final Object invoke() {
      return (HwRecyclerView) this.owner.layoutView.findViewById(R.id.photo_list);
   }

   public PhotoListViewFactory(PhotoCategoryObserver owner) {
      super(0);
      this.owner = owner;
   }

}
