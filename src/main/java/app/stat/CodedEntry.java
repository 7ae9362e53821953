/*
 * A key-value pair that also keeps an integer code, stored apart from its string key rather than
 * folded into it.
 */
package app.stat;

public final class CodedEntry extends KeyValue {
    public int code;

    public CodedEntry(int code, String key, String value) {
        super(key, value);
        this.code = code;
    }
}
