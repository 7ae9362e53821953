/*
 * Plain holder pairing a name with a set of string values.
 */
package app.model;

import java.util.Set;

public final class Label {
    public String name;

    public Set<String> values;

}
