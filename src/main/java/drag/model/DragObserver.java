package drag.model;

/**
 * A view that watches the drags of a DragController (the controller's dragObservers): it is told
 * when a drag and its drop animation end, and whether a point can take a drop.
 */
public interface DragObserver extends DragListener {
}
