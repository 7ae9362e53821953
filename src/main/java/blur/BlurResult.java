package blur;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A blurred background: a scaled-down picture of the screen, drawn stretched with bitmap
 * filtering, which smooths it.
 */
public class BlurResult extends BitmapDrawable {
    public BlurResult(Bitmap bitmap) {
        super(Resources.getSystem(), bitmap);
        setFilterBitmap(true);
    }
}
