/*
 * Maps a fixed set of string resource ids to tablet-specific variants. The table is built once
 * when the class loads. resolveStringId swaps in the variant only when ScreenUtilsKt reports a
 * tablet, so callers can pass any id without checking the device type themselves.
 */
package app.hw;

import android.util.SparseIntArray;

import kotlin.Pair;
import app.context.CommonUtils;
import app.feature2.ScreenUtilsKt;

import com.hihonor.systemmanager.R;

/**
 * Maps string resource ids to their tablet variants.
 */
public final class TabletStringIds {
    /**
     * Keys are the phone string ids and values are their tablet variants. The table is not
     * modified after the static initializer runs.
     */
    public static final SparseIntArray tabletStringIds;

    static {
        // In each pair, the first id is the one callers pass and the second is the id returned on
        // tablets.
        Pair[] pairs = new Pair[]{
                new Pair(Integer.valueOf(R.string.power_idle), Integer.valueOf(R.string.power_idle_tablet)),
                new Pair(Integer.valueOf(R.string.none_app_access_phone_number_new), Integer.valueOf(R.string.none_app_access_phone_number_new_tablet)),
                new Pair(Integer.valueOf(R.string.antivirus_no_app_virus), Integer.valueOf(R.string.antivirus_no_app_virus_tablet)),
                new Pair(Integer.valueOf(R.string.antivirus_no_app_risk), Integer.valueOf(R.string.antivirus_no_app_risk_tablet)),
                new Pair(Integer.valueOf(R.string.antivirus_no_app_unofficial), Integer.valueOf(R.string.antivirus_no_app_unofficial_tablet)),
                new Pair(Integer.valueOf(R.string.Recommend_Dialog_description), Integer.valueOf(R.string.Recommend_Dialog_description_tablet)),
                new Pair(Integer.valueOf(R.string.space_clean_notification_inner_title), Integer.valueOf(R.string.space_clean_notification_inner_title_tablet)),
                new Pair(Integer.valueOf(R.string.startupmgr_normal_all_allow_dialog_tip), Integer.valueOf(R.string.startupmgr_normal_all_allow_dialog_tip_tablet)),
                new Pair(Integer.valueOf(R.string.space_optimize_manage), Integer.valueOf(R.string.space_optimize_manage_tablet))};
        tabletStringIds = CommonUtils.toSparseIntArray(pairs);
    }


    public static final int resolveStringId(int stringId) {
        // get(stringId, stringId) falls back to the given id when no variant is listed, so
        // unlisted ids come back unchanged. On other devices the table is not consulted at all.
        return ScreenUtilsKt.isTablet() ? tabletStringIds.get(stringId, stringId) : stringId;
    }

}
