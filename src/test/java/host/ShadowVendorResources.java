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
 * getIdentifier drops it. A dimension the app looks up by name in the vendor package ("androidhnext")
 * gets a vendor id here, and every vendor dimension answers a plain 16 px.
 */
@Implements(Resources.class)
public class ShadowVendorResources extends ShadowResources {
    private static final int VENDOR_PACKAGE = 0x02;
    private static final int NEUTRAL_GREY = 0xFF808080;
    private static final String VENDOR_NAME = "androidhnext";
    private static final int PLAIN_DIMENSION = 16;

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
        int id = reflector(ResourcesReflector.class, real).getIdentifier(plain, defType, defPackage);
        if (id == 0 && "dimen".equals(defType) && VENDOR_NAME.equals(defPackage) && plain != null) {
            return (VENDOR_PACKAGE << 24) | 0x7f0000 | (plain.hashCode() & 0xffff);
        }
        return id;
    }

    @Implementation
    protected int getDimensionPixelSize(int id) {
        return (id >>> 24) == VENDOR_PACKAGE ? PLAIN_DIMENSION
                : reflector(ResourcesReflector.class, real).getDimensionPixelSize(id);
    }

    @Implementation
    protected int getDimensionPixelOffset(int id) {
        return (id >>> 24) == VENDOR_PACKAGE ? PLAIN_DIMENSION
                : reflector(ResourcesReflector.class, real).getDimensionPixelOffset(id);
    }

    @Implementation
    protected float getDimension(int id) {
        return (id >>> 24) == VENDOR_PACKAGE ? PLAIN_DIMENSION
                : reflector(ResourcesReflector.class, real).getDimension(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);

        @Direct
        int getColor(int id, Resources.Theme theme);

        @Direct
        int getDimensionPixelSize(int id);

        @Direct
        int getDimensionPixelOffset(int id);

        @Direct
        float getDimension(int id);

        @Direct
        float getFloat(int id);

        @Direct
        Drawable getDrawableForDensity(int id, int density, Resources.Theme theme);
    }
}
