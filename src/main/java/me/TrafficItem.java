package me;

import java.io.Serializable;

/**
 * One row of a category's data-use list: an app's label and the bytes it used.
 */
public final class TrafficItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String label;
    public final long traffic;

    public TrafficItem(String label, long traffic) {
        this.label = label;
        this.traffic = traffic;
    }
}
