package com.hihonor.harassmentinterception.common;

import android.util.SparseArray;

/**
 * The states a stored blocking switch can have (status column of the old key/status tables):
 * 0 closed, 1 open.
 */
public final class BlockStrategy {
    public static final BlockStrategy CLOSED = new BlockStrategy(0, false);
    public static final BlockStrategy OPEN = new BlockStrategy(1, true);

    /** Status value to state. */
    public static final SparseArray<BlockStrategy> states = new SparseArray<>();

    static {
        states.put(CLOSED.status, CLOSED);
        states.put(OPEN.status, OPEN);
    }

    private final int status;
    private final boolean open;

    private BlockStrategy(int status, boolean open) {
        this.status = status;
        this.open = open;
    }

    public int getStatus() {
        return status;
    }

    public boolean isOpen() {
        return open;
    }
}
