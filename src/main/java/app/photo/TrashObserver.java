package app.photo;

/**
 * A photo category that watches the trash scan and reports its group once the scan finished it.
 */
public interface TrashObserver extends PhotoObserver {
    void dispatchUpdate();
}
