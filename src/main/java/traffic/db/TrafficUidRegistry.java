/*
 * Static holders: a list of UID names, an instance slot that starts as null, and a lock object of
 * an empty nested class.
 */
package traffic.db;

import java.util.ArrayList;

public final class TrafficUidRegistry {
   public static final ArrayList<String> uidNames = new ArrayList<>();
   public static TrafficUidRegistry instance;
   public static final Sentinel lock = new Sentinel();

   public static final class Sentinel {
   }
}
