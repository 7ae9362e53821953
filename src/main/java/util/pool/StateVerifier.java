package util.pool;

/**
 * What a pooled object records about itself: whether it is sitting in its pool right now.
 */
public final class StateVerifier {
    private StateVerifier() {
    }

    /** The pool state of one object; FactoryPools sets isInPool on release and clears it on acquire. */
    public static final class PoolState {
        public boolean isInPool;
    }
}
