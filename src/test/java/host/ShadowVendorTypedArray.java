package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.TypedArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in: on the device the vendor framework's resource package (package id 0x02) is loaded
 * in every app, so a layout's view whose id names a vendor id (android:id="@androidhnext:id/title",
 * which aapt keeps as a reference into that package) has that id. Robolectric's host has no such
 * package and leaves the reference unresolved, so the view would get no id; here an attribute that
 * refers to a vendor resource answers its id. Every other attribute goes to Robolectric as before.
 */
@Implements(TypedArray.class)
public class ShadowVendorTypedArray {
    /** TypedArray's entry size and its type and data fields; the type of a reference into another package. */
    private static final int ENTRY = 7;
    private static final int TYPE = 0;
    private static final int DATA = 1;
    private static final int TYPE_DYNAMIC_REFERENCE = 7;

    @RealObject
    private TypedArray real;

    @Implementation
    protected int getResourceId(int index, int defValue) {
        int[] data = reflector(TypedArrayReflector.class, real).getData();
        int at = index * ENTRY;
        if (data[at + TYPE] == TYPE_DYNAMIC_REFERENCE && (data[at + DATA] >>> 24) == 0x02) {
            return data[at + DATA];
        }
        return reflector(TypedArrayReflector.class, real).getResourceId(index, defValue);
    }

    @ForType(TypedArray.class)
    interface TypedArrayReflector {
        @Accessor("mData")
        int[] getData();

        @Direct
        int getResourceId(int index, int defValue);
    }
}
