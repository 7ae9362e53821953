package app.dispatch2;

import app.controller.ControllerListener;

import java.util.function.Consumer;

/**
 * Multi-mode Consumer for controller callback dispatching
 *
 * Mode 0: Calls onAttached() on ControllerListener observers
 * Mode 1: Calls onDetached() on ControllerListener observers
 * Mode 2: Calls onEnabled() on ControllerListener observers
 * Mode 3: Calls onDisabled() on ControllerListener observers
 */
public final class ControllerCallDispatcher implements Consumer {

    public final int mode;

    /**
     * The mode is taken from the second argument. The first argument does not affect which
     * callback runs.
     */
    public ControllerCallDispatcher(int packageName, int iconPackage) {
        this.mode = iconPackage;
    }

    @Override
    public final void accept(Object observer) {
        // Mode 3 and any other value outside 0–2, negatives included, call onDisabled.
        switch (this.mode) {
            case 0: {
                ControllerListener listener = (ControllerListener) observer;
                listener.onAttached();
                break;
            }
            case 1: {
                ControllerListener listener = (ControllerListener) observer;
                listener.onDetached();
                break;
            }
            case 2: {
                ControllerListener listener = (ControllerListener) observer;
                listener.onEnabled();
                break;
            }
            default: {
                ControllerListener listener = (ControllerListener) observer;
                listener.onDisabled();
            }
        }
    }
}
