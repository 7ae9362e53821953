package evmelix;

/**
 * How a list row type starts: the normal start is the only one the rows use.
 */
public enum InitMode {
    NORMAL_INIT
}
