/*
 * Keeps the malicious-app table up to date. It builds ALTER TABLE statements for added columns,
 * rewrites danger and control levels, converts MaliAppInfo into rows, and copies controlled apps
 * from the behavior store into the table. The static methods work on a database passed in by the
 * caller.
 */
package antivirus.malicious;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.hihonor.securitycenter.antivirus.behavior.db.AppBehaviorManager;

import java.util.ArrayList;
import java.util.Locale;

import app.dispatch2.ActionDispatcher;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.risk.MaliAppInfo;

public final class MaliDbUpdateManager {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    public static volatile MaliDbUpdateManager sInstance;

    public static final Object LOCK = new Object();

    /**
     * Columns that buildAddColumnSqls adds to an existing table. Each row pairs a name with the
     * same type used in COLUMN_DEFINES.
     */
    public static final String[][] EXTRA_COLUMNS = {
        {MaliAppInfoTable.COLUMN_DANGER_LEVEL, MaliAppInfoTable.TYPE_INT_DEFAULT_ZERO},
        {MaliAppInfoTable.COLUMN_NETWORK_STATUS, MaliAppInfoTable.TYPE_INT_DEFAULT_ZERO},
        {MaliAppInfoTable.COLUMN_PRIVACY_STATUS, MaliAppInfoTable.TYPE_INT_DEFAULT_ZERO},
        {MaliAppInfoTable.COLUMN_BEHAVIOR_STATUS, MaliAppInfoTable.TYPE_INT_DEFAULT_ZERO},
    };

    public static MaliDbUpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new MaliDbUpdateManager();
                }
            }
        }
        return sInstance;
    }

    public static void migrateFromBehavior(SQLiteDatabase db) {
        MaliDbUpdateManager instance = getInstance();

        ArrayList<ContentValues> result = new ArrayList<>(16);
        // With a null db nothing is collected, so the insert pass below runs over an empty list
        // and never touches the database.
        if (db == null) {
            HwLog2.errorLog("MaliDbUpdateManager", "getMaliInfoFromBehavior: db is null");
        } else {
            // Each controlled behavior app goes to an ActionDispatcher built with type 15, this
            // manager and the result list. Every ContentValues left in result is then inserted,
            // with conflicts ignored.
            AppBehaviorManager.getInstance().getAllControlledBehaviorApp()
                .forEach(new ActionDispatcher(15, instance, result));
        }

        result.forEach(new DbActionConsumer(db, 0));
    }

    /**
     * path_id is not put, so an insert from these values leaves it NULL. behavior_status comes
     * from rogueStatus.
     */
    public static ContentValues toContentValues(MaliAppInfo info) {
        ContentValues values = new ContentValues();
        values.put(MaliAppInfoTable.COLUMN_APP_ID, info.appId);
        values.put(MaliAppInfoTable.COLUMN_REPORT_SOURCE, info.reportSource);
        values.put(MaliAppInfoTable.COLUMN_RISK_LEVEL, info.riskLevel);
        values.put(MaliAppInfoTable.COLUMN_CATEGORY, info.category);
        values.put(MaliAppInfoTable.COLUMN_RESTRICT_STATUS, info.restrict);
        values.put(MaliAppInfoTable.COLUMN_BEHAVIOR_STATUS, info.rogueStatus);
        values.put(MaliAppInfoTable.COLUMN_NETWORK_STATUS, info.networkStatus);
        values.put(MaliAppInfoTable.COLUMN_PRIVACY_STATUS, info.privacyStatus);
        values.put(MaliAppInfoTable.COLUMN_DANGER_LEVEL, info.dangerLevel);
        return values;
    }

    public static ArrayList<String> buildAddColumnSqls() {
        String[][] giveRiskLevelsByRestrict = EXTRA_COLUMNS;

        String addColumnTemplate = "ALTER TABLE " + MaliAppInfoTable.TABLE_NAME + " ADD COLUMN ";
        ArrayList<String> addSqls = new ArrayList<String>(giveRiskLevelsByRestrict.length);
        for (int i = 0; i < giveRiskLevelsByRestrict.length; i++) {
            // Builds one statement per EXTRA_COLUMNS row, e.g. ALTER TABLE mali_app_info ADD
            // COLUMN danger_level INTEGER DEFAULT 0.
            addSqls.add(LogUtil.newBuilder(addColumnTemplate)
                .append(giveRiskLevelsByRestrict[i][0])
                .append(" ")
                .append(giveRiskLevelsByRestrict[i][1])
                .toString());
        }

        return addSqls;
    }

    public static void updateDangerLevels(SQLiteDatabase db) {
        final String[] updateRiskLevelTemplate = {"update", "%1$s", "set", "%2$s"};
        StringBuilder sbLevelOp = new StringBuilder();
        sbLevelOp.append(MaliAppInfoTable.COLUMN_DANGER_LEVEL);
        sbLevelOp.append("=");
        sbLevelOp.append(3);
        // The first statement updates every row unconditionally: update mali_app_info set
        // danger_level=3.
        db.execSQL(String.format(Locale.ROOT, String.join(" ", updateRiskLevelTemplate),
            MaliAppInfoTable.TABLE_NAME, sbLevelOp.toString()));

        final String[] updateSetConditionTemplate = {
            "update", "%1$s", "set", "%2$s", "where", "%3$s",
        };
        final String rule = "restrict_status=" + 0;
        final int levelFlag = 1;
        final String[] restrictions = new String[] {
            MaliAppInfoTable.COLUMN_NETWORK_STATUS,
            MaliAppInfoTable.COLUMN_PRIVACY_STATUS,
            MaliAppInfoTable.COLUMN_BEHAVIOR_STATUS,
        };

        StringBuilder changeStatus = new StringBuilder();
        // Produces network_status=1, privacy_status=1, behavior_status=1.
        for (int i = 0; i < restrictions.length; i++) {
            changeStatus.append(restrictions[i]);
            changeStatus.append("=");
            changeStatus.append(levelFlag);
            if (i < restrictions.length - 1) { /** 当前元素不是数组的最后一个元素时，需要额外加逗号 */
                changeStatus.append(",");
                changeStatus.append(" ");
            }
        }

        // The second statement is update mali_app_info set those three flags where
        // restrict_status=0, so only unrestricted rows change. It runs after the danger level
        // update, and db must not be null.
        db.execSQL(String.format(Locale.ROOT, String.join(" ", updateSetConditionTemplate),
            MaliAppInfoTable.TABLE_NAME, changeStatus, rule));
    }
}
