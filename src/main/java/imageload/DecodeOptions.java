package imageload;

import com.bumptech.glide.load.Option;

/**
 * Glide options the app sets on its loads.
 */
public final class DecodeOptions {
    /** Marks a load as an app icon load; it becomes part of the load's cache key. */
    public static final Option<Boolean> ICON_OPTION =
            Option.memory("imageload.DecodeOptions.ICON_OPTION", Boolean.FALSE);

    private DecodeOptions() {
    }
}
