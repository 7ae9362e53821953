/*
 * Zero-argument function that reads the ro.build.version.magic system property, falling back to an
 * empty string; it initializes BuildInfo.versionMagicLazy.
 */
package app.buildinfo;

import com.hihonor.android.os.SystemPropertiesEx;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VersionMagicReader extends Lambda implements Function0 {
  public static final VersionMagicReader INSTANCE = new VersionMagicReader();

  public VersionMagicReader() {
    super(0);
  }

  @Override
  public final Object invoke() {
    return SystemPropertiesEx.get("ro.build.version.magic", "");
  }
}
