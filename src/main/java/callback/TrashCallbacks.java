package callback;

/**
 * Owner of the trash chunks: told when the user pulls the list down to scan again.
 */
public interface TrashCallbacks {
    void onPullRefresh();
}
