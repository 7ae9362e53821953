/*
 * A fixed string key with a mutable value. The int constructor stores the code as its decimal
 * text, so 42 becomes the key "42".
 */
package app.stat;

public class KeyValue {
    public final String k;
    public String v;

    public KeyValue(int code, String value) {
        this(String.valueOf(code), value);
    }

    public KeyValue(String key, String value) {
        this.k = key;
        this.v = value;
    }
}
