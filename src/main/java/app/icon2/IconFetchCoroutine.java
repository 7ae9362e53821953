/*
 * Suspend lambda that yields a package's icon for one user through IconLoader.getBadgedIcon.
 * invoke builds a fresh copy with create and runs that copy's invokeSuspend directly. The body has
 * no suspension point, so that call finishes at once and returns the Drawable itself, or null when
 * no icon is found.
 */
package app.icon2;

import android.graphics.drawable.Drawable;

import app.hsm.SmartHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

@DebugMetadata(c = "com.hihonor.library.image.AppIconShow$showPackageIconInner$getIcon$1", f = "AppIconShow.kt", l = {}, m = "invokeSuspend")
public final class IconFetchCoroutine extends SuspendLambda implements Function1<Continuation<? super Drawable>, Object> {
  public final String packageName;

  public final int userId;

  public final IconLoader loader;

  public IconFetchCoroutine(IconLoader loader, String packageName, int userId, Continuation<? super IconFetchCoroutine> paramContinuation) {
    // Arity 1: the only argument is the continuation.
    super(1, (Continuation) paramContinuation);
    this.loader = loader;
    this.packageName = packageName;
    this.userId = userId;
  }

  @Override
  public final Continuation<Unit> create(Continuation<?> paramContinuation) {
    return (Continuation) new IconFetchCoroutine(this.loader, this.packageName, this.userId, (Continuation)paramContinuation);
  }

  @Override
  public final Object invoke(Continuation<? super Drawable> paramContinuation) {
    return ((IconFetchCoroutine)(Object)create(paramContinuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    SmartHelper.rethrowFailure(result);
    // A userId of 0 gives the plain icon; any other id with a found icon gets the badge.
    return IconLoader.getBadgedIcon(this.loader, this.packageName, this.userId);
  }
}
