/*
 * Holds a mutable text and integer code; printing it shows only the text, never the code.
 */
package app.crypto;

import androidx.annotation.NonNull;

public final class LabeledValue {
    public String text;
    public int code;

    public LabeledValue(String text, int code) {
        this.text = text;
        this.code = code;
    }

    @NonNull
    @Override
    public final String toString() {
        return text;
    }
}
