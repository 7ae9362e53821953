package evmelix.chunk;

/**
 * A holder of trash scan resources that the page releases when it is rebuilt.
 */
public interface TrashItem {
    void release();
}
