/*
 * Plain holder pairing a name with an untyped map of items.
 */
package app.model;

import java.util.HashMap;

public final class Folder {
    public String name;

    public HashMap items = new HashMap(16);
}
