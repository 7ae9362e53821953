/*
 * Loads images into ImageViews with Glide and pauses or resumes a fragment's requests.
 * loadIntoActivity and loadIntoFragment bind each request to the lifecycle of the given screen, so
 * Glide stops it along with that screen. loadDrawableIcon and its two alias methods bind to the
 * application context instead, so pauseForFragment does not hold them back. Calls to
 * pauseForFragment are undone by cancelForFragment for the same fragment.
 */
package app.icon2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.context2.SystemUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.systemmanager.R;

public class BaseDetectTask implements ImageLoader {
  static {
    SystemUtils.getDimensionPixelOffsetSafe(R.dimen.image_height);
    SystemUtils.getDimensionPixelOffsetSafe(R.dimen.image_width);
  }

  @Override
  public final void cancelForFragment(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    // Lets the requests that pauseForFragment held back run again.
    Glide.with(fragment).resumeRequests();
  }

  @Override
  public final void loadIntoFragment(Fragment fragment, String mPkg, ImageView imageView, int placeHolder) {
    if (fragment == null) {
      return;
    }
    // A null host or target returns silently, so not even the placeholder is shown.
    if (imageView == null) {
      return;
    }
    // DATA keeps only the source bytes on disk, not the cropped result. optionalCenterCrop crops
    // where the resource type allows it and is skipped otherwise.
    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
            .optionalCenterCrop().placeholder(placeHolder);
    Glide.with(fragment).as(Drawable.class).apply(options).load(mPkg).into(imageView);
  }

  @Override
  public final void loadIntoActivity(Activity activity, String mPkg, ImageView imageView, int placeHolder) {
    if (activity == null) {
      return;
    }
    if (imageView == null) {
      return;
    }
    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
            .optionalCenterCrop().placeholder(placeHolder);
    Glide.with(activity).as(Drawable.class).apply(options).load(mPkg).into(imageView);
  }

  public final void loadDrawableIcon(ImageView hwImageView, Drawable drawable) {
      if (hwImageView == null) {
          return;
      }
      Context context = SystemUtils.appContext;
      // The second apply merges over the first: its ALL disk strategy replaces DATA, while the
      // placeholder from the first is kept.
      Glide.with(context).as(Drawable.class)
              .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                      .placeholder(R.drawable.ic_storagecleaner_app))
              .load(drawable)
              .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
              .into(hwImageView);
    }

  /**
   * loadDrawableIcon under the names the trash and apk adapters call.
   */
  public final void setDrawable(ImageView imageView, Drawable drawable) {
    loadDrawableIcon(imageView, drawable);
  }

  public final void loadDrawable(ImageView imageView, Drawable drawable) {
    loadDrawableIcon(imageView, drawable);
  }

  @Override
  public final void pauseForFragment(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    Glide.with(fragment).pauseRequests();
  }
  
}
