package app.database.migration;

import android.net.Uri;

/**
 * The tables of the traffic database (CyveMexDb) as CyveMexDbProvider serves them: their
 * content uris and their columns in creation order (the read helpers take columns by index).
 */
public final class DbContract {
    public static final String AUTHORITY = "com.hihonor.systemmanager.cyvemex.db.comm.CyveMexDbProvider";

    public static final String[] SETTINGS_COLUMNS = {"id", "imsi", "package_total", "begin_date",
            "regular_adjust_type", "regular_adjust_begin_time", "excess_monty_type", "is_overmark_month",
            "is_overmark_day", "is_after_locked", "is_notification", "is_speed_notification", "month_limit_byte",
            "month_limit_snooze", "month_warn_byte", "month_warn_snooze", "daily_warn_byte", "daily_limit_snooze",
            "pbone_num", "no_limit_switch"};

    public static final String[] OPERATOR_COLUMNS = {"id", "imsi", "adjust_value", "adjust_type", "adjust_date",
            "adjust_province", "adjust_city", "adjust_provider", "adjust_brand"};

    public static final String[] USAGE_COLUMNS = {"id", "imsi", "start_time", "end_time", "duration", "data_usage"};

    public static final String[] UPLOAD_HISTORY_COLUMNS = {"id", "package_name", "traffic_static", "upload_time"};

    private DbContract() {
    }

    static Uri tableUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /** settinginfo: one row of traffic settings per SIM (imsi). */
    public static final class SettingsTable {
        public static Uri uri() {
            return tableUri("settinginfo");
        }
    }

    /** trafficadjustinfo: the operator, brand and region used to adjust traffic per SIM. */
    public static final class OperatorTable {
        public static Uri uri() {
            return tableUri("trafficadjustinfo");
        }
    }

    /** videocall: data used by video calls, per call. */
    public static final class UsageTable {
        public static final Uri URI = tableUri("videocall");
    }

    /** netaccessinfo: the network access setting of each package. */
    public static final class NetAccessTable {
        public static final Uri URI = tableUri("netaccessinfo");
    }

    /** uploadhistoryinfo: when each package's traffic was last reported. */
    public static final class UploadHistoryTable {
        public static final Uri URI = tableUri("uploadhistoryinfo");
    }
}
