/*
 * Exposes an integer code together with its name.
 */
package app.traffic;

public interface CodeItem {
    int getCode();

    String getName();
}
