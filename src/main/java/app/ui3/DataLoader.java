/*
 * AsyncTaskLoader base that caches the last delivered result and replays it on restart.
 * onStartLoading delivers any cached result at once and forces a new load only if content changed
 * or nothing is cached. Stopping cancels the running load; reset cancels it, drops the cache and
 * clears the init flag.
 */
package app.ui3;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DataLoader<D> extends AsyncTaskLoader<D> {

    public AtomicBoolean init = new AtomicBoolean(false);

    public D lastResult;

    public DataLoader(Context context) {
        super(context);

    }

    @Override
    public final void deliverResult(final D result) {
        isReset();
        if (isStarted()) {
            super.deliverResult(result);
        }
        // Cached even when the loader is not started, so the next onStartLoading can replay it
        // without reloading.
        lastResult = result;
    }

    @Override
    public final void onCanceled(final D data) {
        super.onCanceled(data);
    }

    @Override
    public final void onReset() {
        super.onReset();
        cancelLoad();
        this.lastResult = null;
        if (init.get()) {
            init.set(false);
        }
    }

    @Override
    public final void onStartLoading() {
        if (!init.get()) {
            init.getAndSet(true);
        }

        if (lastResult != null) {
            deliverResult(lastResult);
        }
        // Example: a cached result with no content change is only replayed; a null cache or a
        // pending change also starts a background load.
        if (takeContentChanged() || lastResult == null) {
            forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }
}
