package detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.helper.FragmentUtils;
import format.SizeFormatter;
import norlevia.EvmeLixFeatureWrapper;

/**
 * The check-up item of the internal storage. As on the space cleaner's header, the storage is
 * sufficient while more than 10% of it is free; otherwise the item is at risk and a click opens
 * the space cleaner.
 */
public final class StorageDetectItem extends DetectItem {
    public volatile long totalBytes;
    public volatile long freeBytes;

    @Override
    public String getName() {
        return "StorageDetectItem";
    }

    /**
     * The row of this item on the result page (DetectResultFragment.resultItems).
     */
    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getTitle() {
        // The used share, as the storage tile shows it.
        long total = totalBytes;
        int usedPercent = total <= 0 ? 0 : (int) ((total - freeBytes) * 100 / total);
        return SystemUtils.appContext.getString(R.string.main_screen_storage_suggestion,
                FragmentUtils.formatPercent(usedPercent, 0));
    }

    @Override
    public String getStatusText(Context context) {
        if (context == null || totalBytes <= 0) {
            return "";
        }
        return SizeFormatter.formatSize(freeBytes, context);
    }

    @Override
    public void refresh() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        totalBytes = statFs.getTotalBytes();
        freeBytes = statFs.getAvailableBytes();
        setStatus(freeBytes > (long) (totalBytes * 0.1f) ? STATUS_SAFE : STATUS_RISK);
    }

    @Override
    public Intent buildJumpIntent(Activity activity) {
        if (activity == null) {
            return new Intent();
        }
        return EvmeLixFeatureWrapper.createActivityIntent(activity);
    }
}
