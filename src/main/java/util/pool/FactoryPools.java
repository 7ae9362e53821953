/*
 * Builds object pools that fall back to a factory when empty. createPool wraps a thread-safe
 * androidx SynchronizedPool of the given capacity in a FactoryPool whose resetter does nothing.
 * acquire hands out a pooled object or a newly created one, and release resets an object and
 * offers it back. Objects implementing Poolable have their pool-state flag updated on each
 * hand-out and return.
 */
package util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import app.helper.LogUtil;

public final class FactoryPools {
  public static final Resetter<Object> NO_OP_RESETTER = new NoOpResetter();

  @NonNull
  public static <T> FactoryPool<T> createPool(int maxPoolSize,
                                              @NonNull ObjectFactory<T> factory) {
    // SynchronizedPool rejects a maxPoolSize of zero or less with IllegalArgumentException.
    Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(maxPoolSize);
    Resetter resetter = NO_OP_RESETTER;
    return new FactoryPool<T>(pool, factory, resetter);
  }

  public interface Poolable {
    @NonNull
    StateVerifier.PoolState getPoolState();
  }

  public interface Resetter<T> {
    void reset(@NonNull T o);
  }

  public interface ObjectFactory<T> {
    T create();
  }

  public static final class FactoryPool<T> implements Pools.Pool<T> {
    @NonNull
    public final ObjectFactory<T> factory;
    @NonNull
    public final Resetter<T> resetter;
    @NonNull
    public final Pools.Pool<T> pool;

    public FactoryPool(@NonNull Pools.SynchronizedPool<T> pool, @NonNull ObjectFactory<T> factory,
        @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public final T acquire() {
      // An empty pool returns null, which triggers creation through the factory. The class of each
      // new object is logged only when verbose logging is enabled for the tag.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", LogUtil.newBuilder("Created new ").append(
              result.getClass()).toString());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolState().isInPool = false;
      }
      return result;
    }

    @Override
    public final boolean release(@NonNull T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getPoolState().isInPool = true;
      }
      // The reset runs before the object is offered back. The result is false when the pool is
      // already full, and the pool throws IllegalStateException if this same instance is already
      // in it.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  private static final class NoOpResetter implements Resetter<Object> {
    @Override
    public void reset(@NonNull Object target) {
    }
  }
}
