/*
 * Subclasses build instances under random 64-bit ids, and these are registered in a static map of
 * weak references, so registered objects can still be garbage collected. createSingleton purges
 * cleared entries, draws an unused id, calls instantiate and registers the result. getSingleton
 * looks an id up and yields null once the object is collected or was never registered.
 */
package app.singleton;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import app.log.HwLog2;
import kotlin.jvm.internal.Intrinsics;

public abstract class SingletonContainer<T extends SingletonContainer.Identifiable> {
    public static final SingletonRegistry registry = new SingletonRegistry();
    /**
     * Registration alone does not keep an object alive; every read and write locks on this map.
     */
    public static final LinkedHashMap<Long, WeakReference<Identifiable>> instances = new LinkedHashMap<>();

    public abstract T instantiate(long id);

    public interface Identifiable {
        long getId();
    }

    /**
     * Holds this container and then the map lock, and removeCollected takes the registry lock
     * while the map lock is held.
     */
    public final synchronized T createSingleton() {
        synchronized (instances) {
            // Purging first frees the ids of collected objects so they can be drawn again.
            registry.removeCollected();
            Random random = new Random();
            long nextLong;
            // Draw ids until one is not yet registered
            while (true) {
                nextLong = random.nextLong();
                // A clash only logs and retries with a fresh generator; the loop ends once an
                // unregistered id is drawn.
                if (!instances.containsKey(nextLong)) {
                    break;
                }
                HwLog2.warnLog("SingletonContainer", "create new instance but the " + nextLong + " has been took");
                random = new Random();
            }
            T instantiate = instantiate(nextLong);
            // Registers under the object's own getId rather than nextLong. If that id is taken,
            // saveSingleton logs and returns false, and the object is returned unregistered.
            SingletonRegistry.saveSingleton(instantiate.getId(), instantiate);
            return instantiate;
        }
    }

    public static final class SingletonRegistry {
        public static Identifiable getSingleton(long id) {
            WeakReference weakReference;
            synchronized (instances) {
                weakReference = (WeakReference) instances.get(id);
            }
            Identifiable identifiable;
            if (weakReference != null) {
                identifiable = (Identifiable) weakReference.get();
            } else {
                identifiable = null;
            }
            // Yields null for an unknown id or a collected object.
            return identifiable instanceof Identifiable ? identifiable : null;
        }

        public static boolean saveSingleton(long id, Identifiable identifiable) {
            Intrinsics.checkNotNullParameter(identifiable, "singleton");
            synchronized (instances) {
                // A duplicate id keeps the existing entry.
                if (instances.containsKey(id)) {
                    HwLog2.warnLog("SingletonContainer", id + " has been saved as " + instances.get(id));
                    return false;
                }
                instances.put(id, new WeakReference<>(identifiable));
                return true;
            }
        }

        public final synchronized void removeCollected() {
            synchronized (SingletonContainer.instances) {
                Iterator mutableIterator = SingletonContainer.instances.entrySet().iterator();
                while (mutableIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) mutableIterator.next();
                    long key = ((Number) entry.getKey()).longValue();
                    if (((WeakReference) entry.getValue()).get() == null) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the map.
                        mutableIterator.remove();
                    }
                }
            }
        }
    }
}
