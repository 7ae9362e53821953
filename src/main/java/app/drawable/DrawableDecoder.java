package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import p.h_2;
import p.j_2;

import s.w_2;

public final class DrawableDecoder
    implements j_2
{

    @Override
    @Nullable
    public final w_2 a(@NonNull Object source, int i, int j, @NonNull h_2 options)
    {
        // A null source yields null instead of a resource.
        Drawable drawable = (Drawable) source;
        if(drawable != null){
            return new SimpleDrawableResource(drawable);
        }

        return null;
    }

    @Override
    public final boolean b(@NonNull Object source, @NonNull h_2 options)
    {
        Drawable drawable = (Drawable) source;
        // Every source is accepted here; only a non-Drawable fails, at the cast.
        return true;
    }
}
