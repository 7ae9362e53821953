/*
 * Mutable holder pairing a string key with a value and an optional tag.
 */
package app.util3;

public final class KeyValue {
    public String key;
    public String value;
    public String tag;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
