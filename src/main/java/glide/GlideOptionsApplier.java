package glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.b_2;
import com.bumptech.glide.g_2;

/**
 * Deprecated. Implementations receive a context plus the b_2 and g_2 arguments, all declared
 * non-null.
 */
@Deprecated
public interface GlideOptionsApplier
{
	void applyOptions(@NonNull Context context, @NonNull b_2 priority, @NonNull g_2 builder);
}
