/*
 * Zero-argument function that reads the ro.build.display.id system property, yielding an empty
 * string when unset; BuildInfo wraps it in a lazy value.
 */
package app.buildinfo;

import com.hihonor.android.os.SystemPropertiesEx;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DisplayIdReader extends Lambda implements Function0 {
  public static final DisplayIdReader INSTANCE = new DisplayIdReader();

  public DisplayIdReader() {
    super(0);
  }

  @Override
  public final Object invoke() {
    return SystemPropertiesEx.get("ro.build.display.id", "");
  }
}
