/*
 * An expandable group with public file, directory and scanned-size counters, which the constructor
 * leaves at zero.
 */
package trash;

import java.util.ArrayList;

public final class ScanItemGroup extends ExpandItemGroup {

    public int fileCount;
    public int dirCount;
    public long scanSize;

    public ScanItemGroup(long type, String name, ArrayList<TrashItem> items) {
        super(type, name, items);
    }
}
