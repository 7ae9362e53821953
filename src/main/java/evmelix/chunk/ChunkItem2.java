/*
 * Base for rows that carry a byte size, where size starts at -1 and getSizeText shows the scanning
 * label for any negative value, while getSizeTextOrZero and hasSize treat anything not above zero
 * as empty. putParam wraps the OpenSecondaryParam in a nested Bundle and sets this class's class
 * loader on it, so the parcelable can be read back from the Intent extras.
 */
package evmelix.chunk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.cleanup.FileUtil;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

public abstract class ChunkItem2 extends CleanItem {
    public long size = -1;
    public int extraSize;

    public String getSizeText(@NonNull Context context) {
        return size < 0 ? context.getString(R.string.scanning) : FileUtil.formatFileSize(size);
    }

    @Override
    public final void putParam(Intent intent, OpenSecondaryParam extra) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_param", extra);
        bundle.setClassLoader(getClass().getClassLoader());
        intent.putExtra("key_bundle", bundle);
    }

    public int getButtonTextResId() {
        return R.string.main_recommend_chunk_item_enter_button;
    }

    public String getSizeTextOrZero() {
        // Both 0 and the -1 placeholder format as zero here, unlike getSizeText, which shows the
        // scanning label for -1.
        return size <= 0 ? FileUtil.formatFileSize(0) : FileUtil.formatFileSize(size);
    }

    public boolean isExpandable() {
        return false;
    }

    /**
     * The expand flag is ignored; only a positive size counts.
     */
    public boolean hasSize(boolean expand) {
        return this.size > 0;
    }

    public boolean isCleaningRow() {
        return this instanceof TrashFileChunk;
    }
}
