package app.cleanup;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The MIME type of a file, from its extension (the platform's MimeTypeMap); the any-type pattern when it has none
 * or the extension is unknown.
 */
public final class MimeTypeHelper {
    private static final String ANY_TYPE = "*/*";
    private static final MimeTypeHelper INSTANCE = new MimeTypeHelper();

    private MimeTypeHelper() {
    }

    public static MimeTypeHelper getInstance() {
        return INSTANCE;
    }

    public String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return ANY_TYPE;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return ANY_TYPE;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? ANY_TYPE : type;
    }
}
