/*
 * Adds to ChunkItem2 a builder for the parameters of a trash detail page. It fixes scan type 256
 * and the resource ids for the empty state, delete action and delete dialogs, while the title and
 * deep type come from the subclass through getTitle and getAlreVanType.
 */
package evmelix.chunk;

import android.content.Context;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

import kotlin.jvm.internal.Intrinsics;

/**
 * trash base item
 */
public abstract class TrashChunk extends ChunkItem2 {
    /**
     * build open param
     */
    public final OpenSecondaryParam buildOpenParam(Context context) {
        // Fails fast on a null context before any resource lookup.
        Intrinsics.checkNotNullParameter(context, "context");

        OpenSecondaryParam param = new OpenSecondaryParam();

        param.setScanType(256);
        param.setTitleStr(getTitle(context));
        param.setEmptyTextID(R.string.no_file_trash_tip);
        param.setEmptyIconID(R.drawable.ic_no_apps);
        param.setOperationResId(R.string.common_delete);
        param.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
        param.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
        param.setDialogContentId(R.string.space_clean_data_delete_message);
        param.setDialogPositiveButtonId(R.string.common_delete);
        param.setAlreVanType(getAlreVanType());

        return param;
    }
}
