/*
 * Supplies a fresh empty ArrayList whenever a FactoryPools pool has nothing to reuse.
 */
package util.pool;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ArrayListFactory implements FactoryPools.ObjectFactory {
    @Override
    @NonNull
    public final Object create() {
        return new ArrayList();
    }
}
