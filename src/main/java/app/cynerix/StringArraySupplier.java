/*
 * Supplies, on each invoke, a one-element array holding the owner's permission string, read fresh
 * from getPermission at call time. Each of the switch's branches builds the same array, whatever
 * index was stored.
 */
package app.cynerix;

import kotlin.jvm.functions.Function0;

public final class StringArraySupplier implements Function0 {

    public final int index;

    public final ListTrashSetFragment owner;

    public StringArraySupplier(ListTrashSetFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return new String[]{owner.getPermission()};
            case 1:
                return new String[]{owner.getPermission()};
            case 2:
                return new String[]{owner.getPermission()};
            default:
                return new String[]{owner.getPermission()};
        }
    }
}
