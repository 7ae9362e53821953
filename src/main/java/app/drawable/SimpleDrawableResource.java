/*
 * Concrete resource that DrawableDecoder produces: it reports the drawable's runtime class and an
 * estimated byte size, and recycle does nothing.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class SimpleDrawableResource
    extends DrawableResource<Drawable>
{

    public SimpleDrawableResource(Drawable drawable)
    {
        super(drawable);
    }

    @Override
    @NonNull
    public final Class<Drawable> getResourceClass()
    {
        return (Class<Drawable>)drawable.getClass();
    }

    // Estimated byte size, assuming four bytes per pixel.
    @Override
    public final int getSize()
    {
        // A 100x50 drawable gives 4*100*50 = 20000; with no intrinsic size both sides are -1,
        // giving 4, and a single -1 side gives a negative product that max lifts to 1.
        return Math.max(1, 4 * drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
    }

    @Override
    public final void recycle()
    {
    }
}
