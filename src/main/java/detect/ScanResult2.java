package detect;

import android.content.Context;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import format.SizeFormatter;

/**
 * The result of the main screen's quick trash scan (TrashDetectTask) as a check-up item: the
 * total size of the trash found. It is at risk while that size is not zero.
 */
public final class ScanResult2 extends DetectItem {
    public final long totalSize;

    public ScanResult2(long totalSize) {
        this.totalSize = totalSize;
        setStatus(totalSize > 0 ? STATUS_RISK : STATUS_SAFE);
    }

    /**
     * Makes the item of a finished scan.
     */
    public static final class TextItemHolder {
        private TextItemHolder() {
        }

        public static ScanResult2 create(long totalSize) {
            return new ScanResult2(totalSize);
        }
    }

    @Override
    public String getName() {
        return "TrashScanResult";
    }

    @Override
    public String getTitle() {
        return SystemUtils.appContext.getString(R.string.main_cleannable_trash_file_item_title);
    }

    @Override
    public String getStatusText(Context context) {
        if (context == null || totalSize <= 0) {
            return "";
        }
        return SizeFormatter.formatSize(totalSize, context);
    }
}
