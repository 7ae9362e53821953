/*
 * Base Glide resource that holds one non-null Drawable; subclasses add the class, size and recycle
 * behaviour. get gives each caller a new drawable built from the constant state when there is one,
 * so bounds, alpha and similar mutable state are not shared with the held instance; otherwise it
 * returns the held drawable itself. initialize prepares the backing bitmap of bitmap and GIF
 * drawables for drawing ahead of use.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableResource<T extends Drawable>
    implements Resource, Initializable
{
    public final T drawable;

    public DrawableResource(T t)
    {
        super();
        // Rejecting null here lets get and initialize dereference drawable without their own
        // checks.
        Preconditions.checkNotNull(t);
        drawable = t;
    }

    // Hands out a fresh copy when the drawable can be cloned from its constant state.
    @Override
    @NonNull
    public final Object get()
    {
        Drawable result = drawable;
        Drawable.ConstantState constantstate = result.getConstantState();
        if (constantstate == null)
        {
            result = drawable;
        } else
        {
            result = constantstate.newDrawable();
        }
        return result;
    }

    // Prepares the backing bitmap for drawing; other drawable types are left alone.
    @Override
    public void initialize()
    {
        Drawable source = drawable;
        Bitmap bitmap;
        if (source instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable) source).getBitmap();
        } else
        {
            if (!(source instanceof GifDrawable))
                return;
            // For a GIF, only the first frame's bitmap is prepared.
            bitmap = ((GifDrawable) source).getFirstFrame();
        }
        bitmap.prepareToDraw();
    }
}
