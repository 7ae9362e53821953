package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageParser;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.WithType;

/**
 * Host stand-in: Android reads an activity's android:enableOnBackInvokedCallback from the manifest,
 * and only such an activity gets the system back through the callbacks it registers. Robolectric
 * parses the manifest with the older PackageParser, which skips that attribute, so every activity
 * would get back as a key event. Here the attribute sets the activity's flag as Android's parser
 * does; the rest of the parsing is Robolectric's.
 */
@Implements(value = PackageParser.class, isInAndroidSdk = false)
public class ShadowBackCallbackFlag {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String CACHED_ARGS = "android.content.pm.PackageParser$CachedComponentArgs";

    @RealObject
    private PackageParser real;

    @Implementation
    protected PackageParser.Activity parseActivity(PackageParser.Package owner, Resources res,
            XmlResourceParser parser, int flags, String[] outError, @ClassName(CACHED_ARGS) Object cachedArgs,
            boolean receiver, boolean hardwareAccelerated) {
        String enabled = parser.getAttributeValue(ANDROID, "enableOnBackInvokedCallback");
        PackageParser.Activity activity = reflector(PackageParserReflector.class, real)
            .parseActivity(owner, res, parser, flags, outError, cachedArgs, receiver, hardwareAccelerated);
        if (activity != null && enabled != null) {
            activity.info.privateFlags |= Boolean.parseBoolean(enabled)
                ? ActivityInfo.PRIVATE_FLAG_ENABLE_ON_BACK_INVOKED_CALLBACK
                : ActivityInfo.PRIVATE_FLAG_DISABLE_ON_BACK_INVOKED_CALLBACK;
        }
        return activity;
    }

    @ForType(PackageParser.class)
    interface PackageParserReflector {
        @Direct
        PackageParser.Activity parseActivity(PackageParser.Package owner, Resources res, XmlResourceParser parser,
            int flags, String[] outError, @WithType(CACHED_ARGS) Object cachedArgs, boolean receiver,
            boolean hardwareAccelerated);
    }
}
