package kotlin.text;

import java.nio.charset.Charset;

/**
 * The app's own charset constant under this name (not part of the Kotlin library).
 */
public final class a_2 {

    /** UTF-8. */
    public static final Charset b = Charsets.UTF_8;

    private a_2() {
    }
}
