/*
 * Lazily reads two build properties, each fetched once on first access through its reader
 * singleton.
 */
package app.buildinfo;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BuildInfo {
  public static final Lazy versionMagicLazy = LazyKt.lazy(
      VersionMagicReader.INSTANCE
  );

  public static final Lazy displayIdLazy = LazyKt.lazy(
      DisplayIdReader.INSTANCE
  );
}
