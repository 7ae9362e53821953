package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in: the device's vendor framework theme (attributes of package 0x02, which the app
 * names by number) is not on Robolectric's host. Such an attribute resolves here to the vendor
 * resource of the same id with no inline data, so that ShadowVendorResources answers it; every
 * other attribute goes to Robolectric as before.
 */
@Implements(Resources.Theme.class)
public class ShadowVendorTheme {
    @RealObject
    private Resources.Theme real;

    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        if ((resid >>> 24) == 0x02) {
            outValue.type = TypedValue.TYPE_NULL;
            outValue.data = 0;
            outValue.resourceId = resid;
            return true;
        }
        return reflector(ThemeReflector.class, real).resolveAttribute(resid, outValue, resolveRefs);
    }

    @ForType(Resources.Theme.class)
    interface ThemeReflector {
        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
