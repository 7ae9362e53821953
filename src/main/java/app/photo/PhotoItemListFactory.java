/*
 * Returns a new, empty ArrayList on every invocation, as a no-argument function for creating a
 * list lazily.
 */
package app.photo;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PhotoItemListFactory extends Lambda implements Function0 {
   public static final PhotoItemListFactory INSTANCE = new PhotoItemListFactory();

   public PhotoItemListFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new ArrayList();
   }

}
