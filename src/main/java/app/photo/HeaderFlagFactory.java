/*
 * Supplies a new AtomicBoolean, starting false, on each call. PhotoHeaderObserver2 passes the
 * shared instance to a lazy so that its observing flag is only created on first use.
 */
package app.photo;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HeaderFlagFactory extends Lambda implements Function0 {
   public static final HeaderFlagFactory INSTANCE = new HeaderFlagFactory();

   public HeaderFlagFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new AtomicBoolean();
   }

}
