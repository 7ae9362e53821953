/*
 * Holds a map of observers created with an initial capacity of four.
 */
package telephony.pco;

import android.util.ArrayMap;

public final class ObserverRegistry {

  public ArrayMap observers = new ArrayMap(4);
}
