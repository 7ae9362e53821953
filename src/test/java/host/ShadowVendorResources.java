package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in: the device's vendor framework resource package (package id 0x02, which the app
 * names by number) is not on Robolectric's host, so its colours answer one neutral grey here (its floats 1, its drawables a grey fill).
 * Every other resource goes to Robolectric as before. Android's asset manager takes a resource name
 * in its "@package:type/entry" form too; Robolectric's port finds nothing for the leading '@', so
 * getIdentifier drops it.
 */
@Implements(Resources.class)
public class ShadowVendorResources extends ShadowResources {
    private static final int VENDOR_PACKAGE = 0x02;
    private static final int NEUTRAL_GREY = 0xFF808080;

    @RealObject
    private Resources real;

    @Implementation
    protected int getColor(int id, Resources.Theme theme) {
        if ((id >>> 24) == VENDOR_PACKAGE) {
            return NEUTRAL_GREY;
        }
        return reflector(ResourcesReflector.class, real).getColor(id, theme);
    }

    /** Vendor floats (alphas, scales) answer 1. */
    @Implementation
    protected float getFloat(int id) {
        if ((id >>> 24) == VENDOR_PACKAGE) {
            return 1f;
        }
        return reflector(ResourcesReflector.class, real).getFloat(id);
    }

    /** Vendor drawables (window backgrounds) answer a plain grey. */
    @Implementation
    protected Drawable getDrawableForDensity(int id, int density, Resources.Theme theme) {
        if ((id >>> 24) == VENDOR_PACKAGE) {
            return new ColorDrawable(NEUTRAL_GREY);
        }
        return reflector(ResourcesReflector.class, real).getDrawableForDensity(id, density, theme);
    }

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
        return reflector(ResourcesReflector.class, real).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);

        @Direct
        int getColor(int id, Resources.Theme theme);

        @Direct
        float getFloat(int id);

        @Direct
        Drawable getDrawableForDensity(int id, int density, Resources.Theme theme);
    }
}
