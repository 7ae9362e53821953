/*
 * Supplies a new AtomicBoolean, starting false, each time it is invoked. It is a no-argument
 * Kotlin function, so it can serve as a lazy initializer.
 */
package app.photo;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AtomicFlagFactory extends Lambda implements Function0 {
   public static final AtomicFlagFactory INSTANCE = new AtomicFlagFactory();

   public AtomicFlagFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new AtomicBoolean();
   }

}
