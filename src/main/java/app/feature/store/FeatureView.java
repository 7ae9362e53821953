package app.feature.store;

/**
 * A view a database helper keeps over its feature data: its name and the SELECT it shows.
 */
public final class FeatureView {
    public final String name;
    public final String select;

    public FeatureView(String name, String select) {
        this.name = name;
        this.select = select;
    }
}
