/*
 * Lazy initializer returning a new SettingResourceMap, which FeatureSwitch reads for feature
 * resource ids when no XML value exists.
 */
package app.helper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResIdMapProvider extends Lambda implements Function0 {
   public static final ResIdMapProvider INSTANCE = new ResIdMapProvider();

   public ResIdMapProvider() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new SettingResourceMap();
   }
}
