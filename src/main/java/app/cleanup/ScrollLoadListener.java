/*
 * Pauses image loading for a fragment while its RecyclerView is being dragged or is settling after
 * a fling, and resumes loading once scrolling goes idle. The image loader is read from the pool's
 * items on every state change. Exceptions from the cast or the loader are caught and logged with
 * the scroll state, so they do not reach the RecyclerView.
 */
package app.cleanup;

import android.app.Fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.icon2.ImageLoader;
import app.log.HwLog2;
import util.misc.ObjectPool;

public final class ScrollLoadListener extends RecyclerView.OnScrollListener {
    /**
     * Its items field must hold an ImageLoader; any other type makes the cast below throw
     * ClassCastException, which falls into the generic catch and is only logged.
     */
    public final ObjectPool loader;
    /**
     * Fragment whose image requests are stopped and resumed; it is passed unchanged to the loader.
     */
    public final Fragment fragment;

    public ScrollLoadListener(final ObjectPool loader, final Fragment fragment) {
        this.loader = loader;
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // RecyclerView defines only DRAGGING and SETTLING as non-idle states, so any non-idle
        // state reaching the inner check stops loading.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                try {
                    ((ImageLoader) loader.items).stopLoading(this.fragment);
                } catch (IllegalArgumentException ex) {
                    // The numeric state prefixes the message. A drag, SCROLL_STATE_DRAGGING with
                    // value 1, logs "1 requestStopLoading(): ...".
                    final StringBuilder message = new StringBuilder().append(newState).append(" requestStopLoading(): IllegalArgumentException!");
                    HwLog2.errorLog("CommonViewUtils", message.toString());
                } catch (UnsupportedOperationException ex) {
                    final StringBuilder message = new StringBuilder().append(newState).append(" requestStopLoading(): UnsupportedOperationException!");
                    HwLog2.errorLog("CommonViewUtils", message.toString());
                } catch (Exception ex) {
                    final StringBuilder message = new StringBuilder().append(newState).append(" requestStopLoading(): Unknown exception!");
                    HwLog2.errorLog("CommonViewUtils", message.toString());
                }
            }
        } else {
            try {
                ((ImageLoader) loader.items).resumeLoading(this.fragment);
            } catch (IllegalArgumentException ex) {
                HwLog2.errorLog("CommonViewUtils", "requestResumeLoading(): IllegalArgumentException!");
            } catch (UnsupportedOperationException ex) {
                HwLog2.errorLog("CommonViewUtils", "requestResumeLoading(): UnsupportedOperationException!");
            } catch (Exception ex) {
                HwLog2.errorLog("CommonViewUtils", "requestResumeLoading(): Unknown exception!");
            }
        }
    }
}
