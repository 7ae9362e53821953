/*
 * Returns a new empty ArrayList on each invocation, for wherever a lazily created mutable list is
 * needed.
 */
package app.photo;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SelectionListFactory extends Lambda implements Function0 {
   public static final SelectionListFactory INSTANCE = new SelectionListFactory();

   public SelectionListFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new ArrayList();
   }

}
