/*
 * String and StringBuilder helpers for log text. Two of them also write the result to the log,
 * appendLogInt through android.util.Log and logBoolean through HwLog2.
 */
package app.helper;

import android.util.Log;

import app.log.HwLog2;

public final class LogBuilder {
   public static String concatWithInt(String prefix, int value, String suffix) {
      return prefix + value + suffix;
   }

   public static StringBuilder newBuilderWithInts(String prefix, int value1, String mid1, int value2, String mid2) {
      return new StringBuilder().append(prefix).append(value1).append(mid1).append(value2).append(mid2);
   }

   public static StringBuilder newBuilder(String prefix, String mid, String suffix) {
      return new StringBuilder().append(prefix).append(mid).append(suffix);
   }

   /**
    * Mutates the caller's builder. The whole accumulated content is logged, not just the appended
    * part.
    */
   public static void appendLogInt(String prefix, int value, StringBuilder builder, String tag) {
      builder.append(prefix + value);
      Log.i(tag, builder.toString());
   }

   public static void logBoolean(String prefix, boolean value, String tag) {
      HwLog2.infoLog(tag, prefix + value);
   }
}
