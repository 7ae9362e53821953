package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Deprecated. Implementations receive a context plus the Glide instance and its Registry, all
 * declared non-null.
 */
@Deprecated
public interface GlideOptionsApplier
{
	void applyOptions(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
