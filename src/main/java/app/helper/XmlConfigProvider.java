/*
 * Lazy initializer that builds a new XmlConfig for FeatureSwitch's xmlConfigLazy, so the config is
 * created only on first use.
 */
package app.helper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class XmlConfigProvider extends Lambda implements Function0 {
   public static final XmlConfigProvider INSTANCE = new XmlConfigProvider();

   public XmlConfigProvider() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new XmlConfig();
   }
}
