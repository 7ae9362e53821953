/*
 * Plain holder pairing a name with a map of string attributes.
 */
package app.model;

import java.util.Map;

public final class Record {
    public String name;

    public Map<String, String> attributes;
}
