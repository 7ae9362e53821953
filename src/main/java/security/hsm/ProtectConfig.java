/*
 * Sets two constants once, when the class is initialized: the default protect XML read from a
 * bundled config path, and the whitelist content URI. Both are null-checked, so a failed read
 * throws during class initialization.
 */
package security.hsm;

import android.net.Uri;

import app.helper.ConfigFileReader;

import kotlin.jvm.internal.Intrinsics;

public final class ProtectConfig {
    public static final String defaultXml;

    public static final Uri whitelistUri;

    static {
        String defaultValue = ConfigFileReader.read(
                "xml/hsm/protect/hsm_protect_default_value.xml", true);
        Intrinsics.checkNotNull(defaultValue);
        defaultXml = defaultValue;
        Uri uri = Uri.withAppendedPath(Uri.parse("content://smcs"),
                "whitelist");
        Intrinsics.checkNotNullExpressionValue(uri,
                "withAppendedPath(Uri.par\u2026UTH\"), PREVENT_WHITELIST)");
        whitelistUri = uri;
    }
}
