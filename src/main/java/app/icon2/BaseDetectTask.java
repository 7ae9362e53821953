package app.icon2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.context2.SystemUtils;

import com.bumptech.glide.h_2;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import s.l_2;

import z.g_2;
import z.j_2;

public class BaseDetectTask implements ImageLoader {
  static {
    SystemUtils.getDimensionPixelOffsetSafe(R.dimen.image_height);
    SystemUtils.getDimensionPixelOffsetSafe(R.dimen.image_width);
  }

  @Override
  public final void cancelForFragment(Fragment fragment) {
    // A null fragment has nothing to cancel or pause.
    if (fragment == null) {
      return;
    }
    com.bumptech.glide.b_2.c(fragment.getActivity()).f(fragment).m();
  }

  @Override
  public final void loadIntoFragment(Fragment fragment, String mPkg, ImageView imageView, int placeHolder) {
    if (fragment == null) {
      return;
    }
    if (imageView == null) {
      return;
    }
    Activity activity = fragment.getActivity();
    h_2 request = com.bumptech.glide.b_2.c(activity)
            .f(fragment)
            .j(Drawable.class);
    i0.a_2 options = (i0.e_2) new i0.e_2().d(l_2.c);
    options.getClass();
    // Uses the same option chain as loadIntoActivity. Change both together so icons look the same
    // in either host.
    request = request.t(((i0.e_2) options.r(j_2.c, new g_2())).e(placeHolder));
    request.F = mPkg;
    request.H = true;
    request.v((ImageView)imageView);
  }

  @Override
  public final void loadIntoActivity(Activity activity, String mPkg, ImageView imageView, int placeHolder) {
    if (activity == null) {
      return;
    }
    if (imageView == null) {
      return;
    }
    h_2 request = com.bumptech.glide.b_2.c(activity)
            .e(activity)
            .j(Drawable.class);
    i0.a_2 options = (i0.e_2) new i0.e_2().d(l_2.c);
    options.getClass();
    request = request.t(((i0.e_2) options.r(j_2.c, new g_2())).e(placeHolder));
    request.F = mPkg;
    request.H = true;
    request.v((ImageView)imageView);
  }

  /**
   * Loads an already built drawable through the application context, so the load is not bound to
   * any activity or fragment. A null view returns early.
   */
  public final void loadDrawableIcon(HwImageView hwImageView, Drawable drawable) {
      if (hwImageView == null) {
          return;
      }
      Context context = SystemUtils.appContext;
      h_2 request = com.bumptech.glide.b_2.c(context).g(context).j(Drawable.class)
              .t(((i0.e_2) new i0.e_2()
                      .d(l_2.c))
                      .e(R.drawable.ic_storagecleaner_app));
      request.F = (Object)(drawable);
      request.H = (true);
      l_2 strategy = l_2.a;
      request.t((i0.e_2) new i0.e_2().d(strategy)).v((ImageView)hwImageView);
    }

  @Override
  public final void pauseForFragment(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    com.bumptech.glide.b_2.c(fragment.getActivity()).f(fragment).l();
  }
  
}
