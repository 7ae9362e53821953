/*
 * Wraps an already-decoded Drawable source in a SimpleDrawableResource for Glide. handles accepts
 * every source, and decode returns null only when the source itself is null.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public final class DrawableDecoder
    implements ResourceDecoder
{

    @Override
    @Nullable
    public final Resource decode(@NonNull Object source, int width, int height, @NonNull Options options)
    {
        // A null source passes this cast unchanged and reaches the null return below.
        Drawable drawable = (Drawable) source;
        if(drawable != null){
            return new SimpleDrawableResource(drawable);
        }

        return null;
    }

    @Override
    public final boolean handles(@NonNull Object source, @NonNull Options options)
    {
        Drawable drawable = (Drawable) source;
        return true;
    }
}
