/*
 * Supplies a new empty ArrayList each time it is invoked, so each lazy or caller that uses it gets
 * its own list.
 */
package app.photo;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrashListFactory extends Lambda implements Function0 {
   public static final TrashListFactory INSTANCE = new TrashListFactory();

   public TrashListFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new ArrayList();
   }

}
