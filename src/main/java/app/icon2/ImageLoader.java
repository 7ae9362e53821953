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
}
