/*
 * Immutable wrapper holding a single int value set at construction.
 */
package model;

public final class VersionHolder {
    public final int value;

    public VersionHolder(int value) {
        this.value = value;
    }
}
