/*
 * Named container of records keyed by name plus a list of labels; findRecord returns the record
 * stored under a key, or null when none is.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Library {
    public String name;

    public HashMap records = new HashMap(16);

    public List<Label> labels = new ArrayList<>(16);


    public final Record findRecord(String name) {
        return (Record) records.get(name);
    }

}
