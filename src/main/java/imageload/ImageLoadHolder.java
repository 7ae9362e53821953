package imageload;

import com.hihonor.systemmanager.R;

import app.scan.compat.LegacyDetectTask;

/**
 * What a photo page loads its image with: the loader and the placeholder shown until the image is
 * ready.
 */
public final class ImageLoadHolder {
    public final LegacyDetectTask loader = new LegacyDetectTask();
    public final int defaultResId = R.drawable.bg_empty_picture;
}
