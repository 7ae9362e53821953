package drag.model;

/**
 * What turns the pages while an icon is dragged to a screen edge. The drag controller holds it and
 * asks it for the page change (the hidden-apps fragment).
 */
public interface DragScroller {
}
