/*
 * Tests a map from string keys to lists of string values.
 */
package app.map;

import java.util.HashMap;
import java.util.List;

public interface MapFilter {
    boolean matches(HashMap<String, List<String>> map);
}
