package app.registry;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import com.bumptech.glide.util.MultiClassKey;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

public final class EmptyLoadPath {
  /**
   * Chains keyed by MultiClassKey. ArrayMap is not thread-safe, so concurrent users must synchronize
   * access themselves.
   */
  public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loadPaths = new ArrayMap<>();
  /**
   * Holds a single key that can be read and swapped without locking.
   */
  public final AtomicReference<MultiClassKey> lookupKey = new AtomicReference<>();

  // Shared load path built only from Object types, holding a single decode path.
  public static final LoadPath<?, ?, ?> EMPTY =
      new LoadPath(
          Object.class,
          Object.class,
          Object.class,
          Collections.singletonList(
              new DecodePath<>(
                  Object.class,
                  Object.class,
                  Object.class,
                  Collections.emptyList(),
                  new UnitTranscoder<>(),
                  null)),
          null);
}
