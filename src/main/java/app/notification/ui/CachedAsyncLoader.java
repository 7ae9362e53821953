/*
 * An AsyncTaskLoader that keeps the last delivered result and replays it on each start. It reloads
 * in the background only when content has changed or nothing is cached yet.
 */
package app.notification.ui;

import android.content.AsyncTaskLoader;
import android.content.Context;

public abstract class CachedAsyncLoader<T> extends AsyncTaskLoader<T> {
    public T data;

    public CachedAsyncLoader(Context context) {
        super(context);
    }

    /**
     * Caches every result, even while stopped, so the next start can deliver it without reloading.
     */
    public final void deliverResult(T data) {
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    public final void onCanceled(T data) {
        super.onCanceled(data);
    }

    public final void onReset() {
        super.onReset();
        cancelLoad();
    }

    public final void onStartLoading() {
        T data = this.data;
        if (data != null) {
            deliverResult(data);
        }
        // takeContentChanged is evaluated first on every start, so the pending-change flag is
        // cleared even when a cached result exists.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    public final void onStopLoading() {
        cancelLoad();
    }
}
