package app.appcontrol;

import java.util.List;

/**
 * One day of the startup history: a title row followed by that day's records.
 */
public final class RecordGroup {
    /** The day's title: today, yesterday or a date. */
    public String title;
    /** The day's records, newest first. */
    public List<AutorunRecord> records;

    /**
     * Rows the group takes in the list: the title and one per record.
     */
    public int getCount() {
        return records == null ? 1 : records.size() + 1;
    }
}
