/*
 * Holds a shared static Application reference, which the cleaner loader assigns before building
 * the feature entry.
 */
package norlevia;

import android.app.Application;

public final class AppContextHolder {

  public static final AppContextHolder instance = new AppContextHolder();
  public static Application application;
}
