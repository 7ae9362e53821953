/*
 * Suspend lambda that takes the fetched Drawable and has Glide show it in the captured ImageView.
 * create stores the Drawable argument in a fresh instance, and invoke runs that instance's
 * invokeSuspend at once. The body has no suspension point, so it always finishes in that call and
 * returns Unit.
 */
package app.icon2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.context2.SystemUtils;
import app.hsm.SmartHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.systemmanager.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.hihonor.library.image.AppIconShow$showPackageIconInner$1", f = "AppIconShow.kt", l = {}, m = "invokeSuspend")
public final class IconShowCoroutine extends SuspendLambda implements Function2<Drawable, Continuation<? super Unit>, Object> {
  // Typed Object, set only by create and cast back to Drawable in invokeSuspend. A null icon
  // reaches Glide as a null model, which leaves the placeholder drawable in the view.
  public Object fetchedDrawable;

  public final ImageView imageView;

  public final IconLoader loader;

  public IconShowCoroutine(IconLoader loader, ImageView imageView, Continuation<? super IconShowCoroutine> paramContinuation) {
    super(2, (Continuation) paramContinuation);
    this.loader = loader;
    this.imageView = imageView;
  }

  @Override
  public final Continuation<Unit> create(Object param1Object, Continuation<?> param1Continuation) {
    IconShowCoroutine iconShowCoroutine = new IconShowCoroutine(this.loader, this.imageView,
            (Continuation) param1Continuation);
    // invokeSuspend reads the argument back from fetchedDrawable, so each call gets its own
    // instance holding its own drawable.
    iconShowCoroutine.fetchedDrawable = param1Object;
    return (Continuation)iconShowCoroutine;
  }

  @Override
  public final Object invoke(Drawable paramDrawable, Continuation<? super Unit> paramContinuation) {
    return ((IconShowCoroutine)(Object)create(paramDrawable, paramContinuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    SmartHelper.rethrowFailure(result);
    Drawable drawable = (Drawable)this.fetchedDrawable;
    BaseDetectTask baseDetectTask = this.loader.iconLoader;
    ImageView imageView = this.imageView;
    // getClass throws NullPointerException if the loader's BaseDetectTask field is null.
    baseDetectTask.getClass();
    if (imageView != null) {
      Context context = SystemUtils.appContext;
      // The application context means the load is tied to no fragment and is not held back by
      // BaseDetectTask.pauseForFragment. Both options use ALL, so the merge only adds the
      // placeholder.
      Glide.with(context).as(Drawable.class)
              .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                      .placeholder(R.drawable.ic_storagecleaner_app))
              .load(drawable)
              .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
              .into(imageView);
    }
    return Unit.INSTANCE;
  }
}
