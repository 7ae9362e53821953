package settings;

import app.util.DateUtils2;

/**
 * The plan settings of one SIM that the traffic notices read. baseline is the start, in ms, of the
 * card's current billing cycle, taken from its stored cycle day.
 */
public final class SettingsEntry {
    public final String imsi;
    public long baseline;

    public SettingsEntry(String imsi) {
        this.imsi = imsi;
    }

    public void initialize() {
        baseline = DateUtils2.cycleStartMillisFor(imsi);
    }
}
