/*
 * Calls one LifecycleListener method on each observer passed to accept, chosen by the integer mode
 * captured at construction. Several modes share a callback, so the mode decides which lifecycle
 * step the listeners see, not which listeners are called.
 */
package app.dispatch2;

import app.callback2.LifecycleListener;

import java.util.function.Consumer;

/**
 * Multi-mode Consumer for observer callback dispatching
 *
 * Modes 0-1: onStop
 * Modes 2-3: onDestroy
 * Modes 4-5, 8 and above: onResume
 * Mode 6: onPause
 * Mode 7: onStart
 */
public final class ObserverCallbackDispatcher implements Consumer {

    public final int mode;

    public ObserverCallbackDispatcher(int mode, String iconPackage, String iconResName) {
        this.mode = mode;
    }

    /**
     * A collection's forEach calls this once per element, so one instance drives the same callback
     * across every listener in the collection.
     */
    @Override
    public final void accept(Object observer) {
        // Every branch casts the element to LifecycleListener, so a collection holding any other
        // type fails with ClassCastException at that element.
        switch (this.mode) {
            case 0: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onStop();
                break;
            }
            case 1: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onStop();
                break;
            }
            case 2: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onDestroy();
                break;
            }
            case 3: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onDestroy();
                break;
            }
            case 4: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onResume();
                break;
            }
            case 5: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onResume();
                break;
            }
            // Mode 6 is the only one that reaches onPause, as mode 7 below is the only one that
            // reaches onStart.
            case 6: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onPause();
                break;
            }
            case 7: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onStart();
                break;
            }
            case 8: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onResume();
                break;
            }
            case 9: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onResume();
                break;
            }
            // Besides modes 10 and above, negative modes also land here and call onResume.
            default: {
                LifecycleListener listener = (LifecycleListener) observer;
                listener.onResume();
            }
        }
    }
}
