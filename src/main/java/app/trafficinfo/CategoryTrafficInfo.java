package app.trafficinfo;

import java.util.ArrayList;

/**
 * Bytes per traffic category (1..20; 20 takes the apps the classification list doesn't name) of
 * the apps that the ranking folds into their category.
 */
public final class CategoryTrafficInfo {
    public static final int CATEGORY_COUNT = 20;

    public final ArrayList<CategoryUsage> usages = new ArrayList<>(CATEGORY_COUNT);

    public CategoryTrafficInfo() {
        for (int category = 1; category <= CATEGORY_COUNT; category++) {
            usages.add(new CategoryUsage(category));
        }
    }

    /**
     * The bytes of every category together; the categories keep the ranked card's bytes whatever
     * the category argument.
     */
    public long getTraffic(String category) {
        long total = 0;
        for (CategoryUsage usage : usages) {
            total += usage.bytes;
        }
        return total;
    }
}
