/*
 * Hosts the photo manager list. It inflates the layout and hands lifecycle events to the observers
 * of a lazily created ViewCreatedDispatcher. onViewCreated passes the view and this fragment to
 * the dispatcher, onResume starts each observer, a configuration change re-attaches each one, and
 * onDestroy releases them. Null entries in the observer list are skipped in each loop.
 */
package app.photo;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.systemmanager.R;

import java.util.LinkedHashMap;

import app.log.HwLog2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class PhotoManagerFragment extends Fragment {
   /**
    * Created on first read by PresenterFactory, so every lifecycle callback works with the same
    * dispatcher and its observers.
    */
   public final Lazy presenter;
   /**
    * Emptied when the view is destroyed.
    */
   public LinkedHashMap cache;

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      ViewCreatedDispatcher dispatcher = (ViewCreatedDispatcher) this.presenter.getValue();
      for (PhotoScanningCallback callback : dispatcher.observers) {
         if (callback != null) {
            callback.attach(this);
         }
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view;
      if (inflater != null) {
         // attachToRoot is false, so the container only supplies layout parameters and the
         // framework adds the returned view itself.
         view = inflater.inflate(R.layout.fragment_list_photo_manager, container, false);
      } else {
         view = null;
      }

      return view;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      HwLog2.infoLog("PhotoManagerFragment", "onDestroy");
      for (PhotoScanningCallback callback : ((ViewCreatedDispatcher) this.presenter.getValue()).observers) {
         if (callback != null) {
            callback.release();
         }
      }
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      this.cache.clear();
   }

   @Override
   public final void onResume() {
      super.onResume();
      HwLog2.infoLog("PhotoManagerFragment", "onResume");
      for (PhotoScanningCallback callback : ((ViewCreatedDispatcher) this.presenter.getValue()).observers) {
         if (callback != null) {
            callback.start();
         }
      }
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      HwLog2.infoLog("PhotoManagerFragment", "onViewCreated");
      // The dispatcher is created even when the view is null; in that case nothing is notified.
      ViewCreatedDispatcher dispatcher = (ViewCreatedDispatcher) this.presenter.getValue();
      if (view == null) {
         return;
      }

      dispatcher.notifyViewCreated(view, this);
   }

   public PhotoManagerFragment() {
      super();
      this.presenter = LazyKt.lazy((Function0) PresenterFactory.INSTANCE);
      this.cache = new LinkedHashMap();
   }

}
