/*
 * Lazy initializer that returns a new StringSet, used as FeatureSwitch's set of file names already
 * checked.
 */
package app.helper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PolicyProvider extends Lambda implements Function0 {
   public static final PolicyProvider INSTANCE = new PolicyProvider();

   public PolicyProvider() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new StringSet();
   }
}
