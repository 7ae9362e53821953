package ng;

import java.util.Collections;
import java.util.List;

/**
 * The per-column views the permission database builds over PermissionFeatureInnerView: each names
 * a view, the inner view's column it shows and the name that column gets in it. No feature of this
 * build declares one, just as the database's feature builder list starts empty.
 */
public final class FeatureRegistry {
    private static final FeatureRegistry INSTANCE = new FeatureRegistry();

    private final List<ColumnView> views = Collections.emptyList();

    private FeatureRegistry() {
    }

    public static FeatureRegistry getInstance() {
        return INSTANCE;
    }

    public List<ColumnView> getViews() {
        return views;
    }

    public static final class ColumnView {
        public final String viewName;
        public final String column;
        public final String alias;

        public ColumnView(String viewName, String column, String alias) {
            this.viewName = viewName;
            this.column = column;
            this.alias = alias;
        }
    }
}
