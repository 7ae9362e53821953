/*
 * Holds a single mutable text value that starts as an empty string.
 */
package app.power2;

public final class BlankInfo {
    public String text = "";
}
