/*
 * Wraps the key-value map that XmlConfigLoader builds on first access. getIntValue returns -1 for
 * an absent key, otherwise FragmentUtils.parseInt(0, value).
 */
package app.helper;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class XmlConfig {
   public final Lazy configLazy;

   public XmlConfig() {
      this.configLazy = LazyKt.lazy(XmlConfigLoader.INSTANCE);
   }

   public final int getIntValue(String key) {
      String value = (String)((Map)this.configLazy.getValue()).get(key);
      if (value == null) {
         return -1;
      }
      return FragmentUtils.parseInt(0, value);
   }
}
