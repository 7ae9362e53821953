package app.search;

/**
 * The loading of the app data that the search lists show. The data's holder
 * (BigIntConstants.notifyDataChanged) tells each registered Callback when that data has changed.
 */
public final class SearchDataLoader {
    private SearchDataLoader() {
    }

    /**
     * Told that the data behind a search list has changed, so the list reloads it.
     */
    public interface Callback {
        void onDataChanged();
    }
}
