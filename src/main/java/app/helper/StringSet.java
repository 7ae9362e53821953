package app.helper;

import java.util.HashSet;

/**
 * String Set
 *
 */
public final class StringSet {
	public final HashSet<String> items = new HashSet<String>();

	/**
	 * item exists
	 * 
	 * @param item  item
	 * @return true-exist false-not exist
	 */
	public final boolean containsItem(final String item) {
		// Every access goes through the items monitor. Code that touches the public set directly
		// must synchronize on it too.
		synchronized (items) {
			return items.contains(item);
		}
	}

	/**
	 * add item
	 * 
	 * @param item  item
	 */
	public final void addItem(final String item) {
		synchronized (items) {
			items.add(item);
		}
	}
}
