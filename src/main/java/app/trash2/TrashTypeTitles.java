/*
 * Maps numeric trash type values to string resource ids and resolves them to titles through the
 * application context. The table is filled once in the static initializer and looked up by exact
 * key, so a value that combines several type bits finds no entry.
 */
package app.trash2;

import android.util.LongSparseArray;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.systemmanager.R;

public final class TrashTypeTitles {

    /**
     * 16384 and 2048 map to the same resource, so both types show the same title.
     */
    public static final LongSparseArray<Integer> typeTitles = new LongSparseArray<>();

    static {
        typeTitles.put(1L, R.string.space_clear_app_cache_group_new);
        typeTitles.put(4L, R.string.space_clean_large_file);
        typeTitles.put(524288L, R.string.space_clean_log_file);
        typeTitles.put(262144L, R.string.space_clean_bak_file);
        typeTitles.put(1048576L, R.string.space_app_tmp_trashes);
        typeTitles.put(128L, R.string.space_clean_trash_photo);
        typeTitles.put(512L, R.string.space_clean_trash_audio);
        typeTitles.put(256L, R.string.space_clean_trash_video);
        typeTitles.put(1024L, R.string.space_clean_file_apk_trashs);
        typeTitles.put(8192L, R.string.space_clear_app_residual_group);
        typeTitles.put(16384L, R.string.space_clean_app_cache_data);
        typeTitles.put(2L, R.string.space_clean_unused_app);
        typeTitles.put(32768L, R.string.space_clean_app_process_trashes);
        typeTitles.put(2048L, R.string.space_clean_app_cache_data);
    }

    public static String getTypeTitle(long type) {
        // -1 is the default for a missing key. An unknown type is logged and yields an empty
        // string, with no resource lookup.
        int titleRes = typeTitles.get(type, -1);
        if (titleRes == -1) {
            HwLog2.errorLog("Trash.TrashConst", "getTypeTitle, unknown type:" + type);
            return "";
        }
        return SystemUtils.appContext.getString(titleRes);
    }
}
