/*
 * Supplies an app's display label and package name to callers.
 */
package app.singleton;

public interface ApplicationInfoProvider {
    String getLabel();

    String getPackageName();
}
