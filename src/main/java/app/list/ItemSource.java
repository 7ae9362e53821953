/*
 * Supplies a list of items; what the cache flag changes is left to each implementation.
 */
package app.list;

import java.util.ArrayList;

public interface ItemSource {
	ArrayList queryItems(boolean cache);
}
