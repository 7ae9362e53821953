package app.trafficinfo;

/**
 * The bytes counted for one traffic category (an index 1..20 of the package classification list).
 */
public final class CategoryUsage {
    public final int category;
    public long bytes;

    public CategoryUsage(int category) {
        this.category = category;
    }
}
