/*
 * Connects the photo manager fragment to a PhotoCategoryObserver. bind stores the view and
 * fragment, builds an observer for type 1 or 2, and refreshes its progress. start refreshes the
 * recommendation, and attach replaces the observer's children with one ScreenshotRecommendCard and
 * refreshes. release releases the observer. start, attach and release do nothing until bind has
 * built an observer.
 */
package app.photo;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import app.log.HwLog2;
import app.cynerix.TrashHost;

public final class PhotoRecommendBuilder implements PhotoScanningCallback {
   public Fragment fragment;
   public View view;
   /**
    * Null until bind runs with type 1 or 2 while the fragment is attached to an activity.
    */
   public PhotoCategoryObserver recommend;

   @Override
   public final void start() {
      PhotoCategoryObserver current = this.recommend;
      if (current != null) {
         current.refreshRecommend();
      }

   }

   @Override
   public final void bind(int type, View view, Fragment fragment) {
      this.view = view;
      this.fragment = fragment;
      Activity activity = fragment.getActivity();
      TrashHost host;
      if (activity instanceof TrashHost) {
         host = (TrashHost) activity;
      } else {
         host = null;
      }

      Activity ownerActivity = null;
      if (host != null) {
         host.getScanHandler();
      }

      HwRecyclerView photoList = (HwRecyclerView) view.findViewById(R.id.photo_list);
      // Types 1 and 2 differ only in the type given to the observer. Any other type logs a warning
      // and leaves recommend unchanged, so an earlier observer stays and is refreshed below.
      if (type != 1) {
         if (type != 2) {
            HwLog2.warnLog("PhotoRecommendBuilder", "Invalid type " + type + " for building photo recommend");
         } else {
            View layout = this.view;
            if (layout != null) {
               Fragment owner = this.fragment;
               if (owner != null) {
                  ownerActivity = owner.getActivity();
               }

               // A fragment that is not attached to an activity returns null here, and no observer
               // is built.
               if (ownerActivity != null) {
                  this.recommend = new PhotoCategoryObserver(2, ownerActivity, layout);
               }
            }
         }
      } else {
         View layout = this.view;
         if (layout != null) {
            Fragment owner = this.fragment;
            if (owner != null) {
               ownerActivity = owner.getActivity();
            }

            if (ownerActivity != null) {
               this.recommend = new PhotoCategoryObserver(1, ownerActivity, layout);
            }
         }
      }

      PhotoCategoryObserver current = this.recommend;
      if (current != null) {
         current.refreshProgress();
      }

   }

   @Override
   public final void attach(Fragment fragment) {
      PhotoCategoryObserver current = this.recommend;
      if (current != null) {
         // Clearing before adding keeps exactly one card, even when attach runs again on each
         // configuration change.
         current.getChildren().clear();
         int photoType = current.photoType;
         View layoutView = current.layoutView;
         Activity activity = current.activity;
         // The card takes the observer's own type, activity and layout, so it matches the current
         // observer.
         ScreenshotRecommendCard child = new ScreenshotRecommendCard(photoType, activity, layoutView);
         current.getChildren().add(child);
         current.refreshRecommend();
      }

   }

   @Override
   public final void release() {
      PhotoCategoryObserver current = this.recommend;
      if (current != null) {
         current.release();
      }

   }

}
