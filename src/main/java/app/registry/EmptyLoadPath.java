package app.registry;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import engine.DecodeChain;
import engine.LoadChain;

import key.LoadPathKey;

import transcode.DefaultTranscoder;

public final class EmptyLoadPath {
  /**
   * Chains keyed by LoadPathKey. ArrayMap is not thread-safe, so concurrent users must synchronize
   * access themselves.
   */
  public final ArrayMap<LoadPathKey, LoadChain<?, ?, ?>> loadPaths = new ArrayMap<>();
  /**
   * Holds a single key that can be read and swapped without locking.
   */
  public final AtomicReference<LoadPathKey> lookupKey = new AtomicReference<>();

  // Shared load path built only from Object types, holding a single decode path.
  public static final LoadChain<?, ?, ?> EMPTY =
      new LoadChain(
          Object.class,
          Object.class,
          Object.class,
          Collections.singletonList(
              new DecodeChain<>(
                  Object.class,
                  Object.class,
                  Object.class,
                  Collections.emptyList(),
                  new DefaultTranscoder<>(),
                  null)),
          null);
}
