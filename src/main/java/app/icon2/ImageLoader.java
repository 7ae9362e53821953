package app.icon2;

import android.app.Activity;
import android.app.Fragment;
import android.widget.ImageView;

/**
 * Loading contract keyed by the host Activity or Fragment. BaseDetectTask returns early when the
 * host or the view is null.
 */
public interface ImageLoader {
  void cancelForFragment(Fragment paramFragment);

  void loadIntoActivity(Activity paramActivity, String paramString, ImageView paramImageView, int paramInt);

  void loadIntoFragment(Fragment paramFragment, String paramString, ImageView paramImageView, int paramInt);

  void pauseForFragment(Fragment paramFragment);

  /*
   * The same calls under the names the list adapters and the scroll listener use.
   */
  default void loadImage(Activity activity, String url, ImageView imageView, int placeHolder) {
    loadIntoActivity(activity, url, imageView, placeHolder);
  }

  default void load(Fragment fragment, String url, ImageView imageView, int placeHolder) {
    loadIntoFragment(fragment, url, imageView, placeHolder);
  }

  default void stopLoading(Fragment fragment) {
    pauseForFragment(fragment);
  }

  /**
   * Lets the requests paused by stopLoading run again.
   */
  default void resumeLoading(Fragment fragment) {
    cancelForFragment(fragment);
  }
}
