package app.controller;

/**
 * Told when a controller is attached or detached and when it is enabled or disabled
 * (app.dispatch2.ControllerCallDispatcher hands each change to its observers).
 */
public interface ControllerListener {
    void onAttached();

    void onDetached();

    void onEnabled();

    void onDisabled();
}
