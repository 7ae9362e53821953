package appinfo;

/**
 * Told by AppInfoHelper when a package is added, removed, replaced or changed.
 */
public interface AppChangeObserver {
    default void onPackageAdded(String packageName) {
    }

    default void onPackageRemoved(String packageName) {
    }

    default void onPackageReplaced(String packageName) {
    }

    default void onPackageChanged(String packageName) {
    }

    default void onPackagesChanged(String[] packages) {
    }

    /** A listener that overrides only the events it needs. */
    abstract class AppChangeListener implements AppChangeObserver {
    }
}
