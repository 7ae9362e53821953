/*
 * Base clean item that reports itself as not cleanable and carries a size.
 */
package evmelix.chunk;

public abstract class CleanableItemBase extends CleanItem {
    public boolean isCleanable() {
        return false;
    }

    public long size;
}
