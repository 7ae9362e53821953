package com.hihonor.securitycenter.privacy.interfaces;

import androidx.annotation.UiThread;

/**
 * Both callbacks default to no-ops, so implementers override only what they use.
 */
public interface ITimeLineShowInterface<T> {
    /**
     * show the timeline bean to view,execute on ui thread.
     */
    @UiThread
    default void show(T element) {
        // do nothing
    }

    /**
     * called when there is no timeline data,execute on ui thread.
     */
    @UiThread
    default void onNoData() {
        // do nothing
    }
}
