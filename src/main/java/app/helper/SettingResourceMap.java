/*
 * Builds, per instance, a lookup from the numeric STATUS_ codes to the string resource ids shown
 * for each setting; callers read it through mResourceMap with a status code as the key.
 */
package app.helper;

import com.hihonor.systemmanager.R;

import java.util.Map;

import kotlin.Pair;

/**
 * Setting resource map
 *
 */
public final class SettingResourceMap {
    /**
     * Codes run 1 to 9, then jump to 20, 23, 30 and 40, so they are not array indexes and must be
     * looked up by key; any new code needs its own pair in the constructor.
     */
    private static final int STATUS_HOLD_DIALOG = 1;
    private static final int STATUS_MSG_CLOUD_FILTER = 2;
    private static final int STATUS_HSM_CUST_PERMISSION = 3;
    private static final int STATUS_AV_DETECT = 4;
    private static final int STATUS_AD_DETECT = 5;
    private static final int STATUS_REGION_TYPE = 6;
    private static final int STATUS_CLOUD_AD_DB = 7;
    private static final int STATUS_NET_ACCESS_DIALOG = 8;
    private static final int STATUS_PHONE_NUM_LOCATION = 9;
    private static final int STATUS_HIHONOR_CLOUD = 20;
    private static final int STATUS_ENABLE_HSM_STAT = 23;
    private static final int STATUS_ENABLE_CYVEMEX = 30;
    private static final int STATUS_TRASH_CAN = 40;

    // Resources map
    public final Map<Integer, Integer> mResourceMap;

    public SettingResourceMap() {
        // Pair order here does not follow code order and does not affect lookups by key; a code
        // with no pair, such as 10, yields null from get, so callers must handle a missing entry.
        mResourceMap = collections.impl.MapUtils.mapOf(new Pair[] {
                new Pair<Integer, Integer>(STATUS_AD_DETECT, R.string.ad_detect_enabled),
                new Pair<Integer, Integer>(STATUS_AV_DETECT, R.string.anti_virus_enabled),
                new Pair<Integer, Integer>(STATUS_MSG_CLOUD_FILTER, R.string.cloud_message_filter_enabled),
                new Pair<Integer, Integer>(STATUS_HOLD_DIALOG, R.string.hold_dialog_enabled),
                new Pair<Integer, Integer>(STATUS_REGION_TYPE, R.string.region_type),
                new Pair<Integer, Integer>(STATUS_CLOUD_AD_DB, R.string.cloud_dianxin_db_enabled),
                new Pair<Integer, Integer>(STATUS_NET_ACCESS_DIALOG, R.string.net_access_dialog),
                new Pair<Integer, Integer>(STATUS_HIHONOR_CLOUD, R.string.hihonor_cloud),
                new Pair<Integer, Integer>(STATUS_PHONE_NUM_LOCATION, R.string.phone_num_location),
                new Pair<Integer, Integer>(STATUS_ENABLE_HSM_STAT, R.string.hsm_stat_enable),
                new Pair<Integer, Integer>(STATUS_ENABLE_CYVEMEX, R.string.net_assistant_enable),
                new Pair<Integer, Integer>(STATUS_HSM_CUST_PERMISSION, R.string.hsm_cust_permission),
                new Pair<Integer, Integer>(STATUS_TRASH_CAN, R.string.trash_tms_support)
        });
    }
}
