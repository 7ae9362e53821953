package imageload;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache strategies of the app's Glide loads.
 */
public final class CacheStrategies {
    /** App icons are read from the package manager each time; a theme change must show at once. */
    public static final DiskCacheStrategy ICON_STRATEGY = DiskCacheStrategy.NONE;

    private CacheStrategies() {
    }
}
