/*
 * Small helpers for dimension resources and log text. Some build or extend a StringBuilder, and
 * some log it through android.util.Log or HwLog2. The builder-taking methods append to the
 * caller's builder and do not copy it.
 */
package app.helper;

import android.content.Context;
import android.util.Log;

import app.log.HwLog2;

public final class LogUtil {
   /**
    * Unlike getDimensionPixelSize below, this has no fallback. A missing id throws
    * Resources.NotFoundException to the caller.
    */
   public static int getDimensionPlus(Context context, int id, int start) {
      return context.getResources().getDimensionPixelSize(id) + start;
   }

   public static String joinWithLong(String prefix, long value) {
      return prefix + value;
   }

   /**
    * The builder keeps the appended text after the call. The returned string is its full content.
    */
   public static String appendAndGet(StringBuilder builder, int value, String suffix) {
      builder.append(value);
      builder.append(suffix);
      return builder.toString();
   }

   /**
    * Pixel size of the dimension resource, or fallback when the resource is not defined.
    */
   public static int getDimensionPixelSize(Context context, int id, int fallback) {
      try {
         return context.getResources().getDimensionPixelSize(id);
      } catch (android.content.res.Resources.NotFoundException e) {
         return fallback;
      }
   }

   public static StringBuilder newBuilder(String start) {
      return new StringBuilder().append(start);
   }

   public static StringBuilder newBuilderWithLong(String prefix, long value, String suffix) {
      return new StringBuilder().append(prefix).append(value).append(suffix);
   }

   public static void logError(String message, int value, String tag) {
      Log.e(tag, message + value);
   }

   /**
    * Logs through HwLog2, while logInfoAppend and logError use android.util.Log directly.
    */
   public static void logInfoWithValue(StringBuilder builder, long value, String tag) {
      builder.append(value);
      HwLog2.infoLog(tag, builder.toString());
   }

   public static void logInfoAppend(StringBuilder builder, String text, String tag) {
      builder.append(text);
      Log.i(tag, builder.toString());
   }
}
