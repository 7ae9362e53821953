/*
 * Creates a new ViewCreatedDispatcher with the argument 1 each time it is invoked.
 * PhotoManagerFragment uses it for its lazy presenter.
 */
package app.photo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PresenterFactory extends Lambda implements Function0 {
   public static final PresenterFactory INSTANCE = new PresenterFactory();

   public PresenterFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new ViewCreatedDispatcher(1);
   }

}
