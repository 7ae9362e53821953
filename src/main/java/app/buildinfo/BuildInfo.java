package app.buildinfo;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BuildInfo {
  /**
   * Each property is read once, on first access, then cached.
   */
  public static final Lazy versionMagic$delegate = LazyKt.lazy(
      VersionMagicReader.INSTANCE
  );

  public static final Lazy displayId$delegate = LazyKt.lazy(
      DisplayIdReader.INSTANCE
  );
}
