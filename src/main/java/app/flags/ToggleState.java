/*
 * Two independent flags, enabled and hidden, both false until set.
 */
package app.flags;

public final class ToggleState {
    public boolean enabled;
    public boolean hidden;
}
