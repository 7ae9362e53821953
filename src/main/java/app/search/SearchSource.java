package app.search;

/**
 * Supplies what one search entry shows and opens: the target activity's class name, a title, a
 * description and a category label.
 */
public interface SearchSource {
    String getActivityName();

    String getTitle();

    String getDescription();

    String getCategory();

    void getPackageName();
}
