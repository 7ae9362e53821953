/*
 * Looks up why an app has been flagged for high power use and turns that into text for the user.
 * On first need, a lazily built map is filled from the rogue table of SmartProvider with each
 * package whose roguetype is not 0. getReasonText and getTipText both read that cached map and
 * turn the same numeric type into different string resources. RogueDataCleaner writes roguetype 0
 * for one package, so any map loaded afterwards leaves it out, but an instance whose map is
 * already loaded keeps its old entries.
 */
package app.rogue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.power.provider.SmartProvider;

import app.log.HwLog2;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HighConsumeAppUtils {
    public final Context appContext;
    /**
     * Runs the loader on the first getRogueMap call and then holds the result for the life of this
     * instance, so later provider changes are not seen here.
     */
    public final Lazy roguesLazy;

    public HighConsumeAppUtils(Context context) {
        this.appContext = context;
        // Loads package name -> rogue type for every app whose rogue type is not 0
        final class RogueTypeLoader extends Lambda<Map<String, Integer>> implements Function0<Map<String, Integer>> {
            RogueTypeLoader() {
                super(0);
            }

            @Override
            public final Map<String, Integer> invoke() {
                Context context = appContext;
                Map<String, Integer> arrayMap;
                try {
                    // The projection order matters: column 0 is the package name and column 1 the
                    // type, matching getString(0) and getInt(1) below.
                    Cursor cursor = context.getContentResolver().query(SmartProvider.ROGUE_CONTENT_URI, new String[]{"pkgname", "roguetype"}, "roguetype != ?", new String[]{"0"}, null);
                    // A null cursor gives an empty map rather than null, so readers of the map
                    // never see null from this path.
                    if (cursor == null) {
                        return new ArrayMap<>();
                    }
                    // Sized from the row count, so the map need not grow while rows are copied.
                    ArrayMap<String, Integer> rogueTypes = new ArrayMap<>(cursor.getCount());
                    try {
                        while (cursor.moveToNext()) {
                            // If the table holds the same package twice, the later row overwrites
                            // the earlier one.
                            rogueTypes.put(cursor.getString(0), Integer.valueOf(cursor.getInt(1)));
                        }
                    } catch (Throwable throwable) {
                        // Closes the cursor before rethrowing; an SQLException rethrown here is
                        // then caught below and turns into an empty map.
                        CloseableKt.closeFinally(cursor, throwable);
                        throw throwable;
                    }
                    CloseableKt.closeFinally(cursor, null);
                    arrayMap = rogueTypes;
                    return arrayMap;
                } catch (SQLException e) {
                    HwLog2.errorLog("HighConsumeAppUtils", "data query failed ");
                    arrayMap = new ArrayMap<>();
                }
                return arrayMap;
            }
        }
        this.roguesLazy = LazyKt.lazy(new RogueTypeLoader());
    }

    /**
     * Returns null for a null or empty name, a package not in the map, or a type with no case
     * below. For example, a stored type of 4 leaves stringResId at 0, so the result is null.
     */
    public final String getReasonText(String packageName) {
        // Check if package name is valid
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        // Get cached map
        Map<String, ?> arrayMap = getRogueMap();
        if (arrayMap == null) {
            return null;
        }

        // Get rogue type from map
        Integer rogueType = (Integer) arrayMap.get(packageName);
        if (rogueType == null) {
            return null;
        }

        // 0 marks that no resource was chosen; types 4, 0 and anything above 7 fall through the
        // switch and keep it.
        int stringResId = 0;
        // Map rogue type to string resource ID
        switch (rogueType.intValue()) {
            case 1:
                stringResId = R.string.rogue_wakeup_info;
                break;
            case 2:
                stringResId = R.string.power_rogue_reason_holdlock_info;
                break;
            case 3:
                stringResId = R.string.power_rogue_reason_gpslocation_consume_info;
                break;
            case 5:
                stringResId = R.string.power_rogue_reason_bg_data_refresh;
                break;
            case 6:
                stringResId = R.string.power_rogue_reason_bg_bt_search;
                break;
            case 7:
                stringResId = R.string.power_rogue_reason_bg_wlan_search;
                break;
        }

        // Return the string if found, otherwise return null
        if (stringResId != 0) {
            return this.appContext.getString(stringResId);
        }
        return null;
    }

    /**
     * Uses the same type numbers as getReasonText but picks the tip strings; a new type needs a
     * case in both switches.
     */
    public final String getTipText(String packageName) {
        // Check if package name is valid
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        // Get cached map
        Map<String, ?> arrayMap = getRogueMap();

        // Get rogue type from map
        Integer rogueType = (Integer) arrayMap.get(packageName);
        if (rogueType == null) {
            return null;
        }

        int stringResId = 0;
        // Map rogue type to string resource ID
        switch (rogueType.intValue()) {
            case 1:
                stringResId = R.string.tip_high_wakeup;
                break;
            case 2:
                stringResId = R.string.tip_prevent_sleep;
                break;
            case 3:
                stringResId = R.string.tip_gps_consume;
                break;
            case 5:
                stringResId = R.string.tip_freq_refreshes;
                break;
            case 6:
                stringResId = R.string.tip_bt_scan;
                break;
            case 7:
                stringResId = R.string.tip_wlan_scan;
                break;
        }

        // Return the string if found, otherwise return null
        if (stringResId != 0) {
            return this.appContext.getString(stringResId);
        }
        return null;
    }

    /**
     * The first call runs the provider query on the calling thread; later calls return the cached
     * map.
     */
    public final Map<String, Integer> getRogueMap() {
        return (Map) this.roguesLazy.getValue();
    }

    public static final class RogueDataCleaner {

        /**
         * Setting roguetype to 0 drops the package from the loader's "roguetype != ?" filter on
         * the next load.
         */
        public static void clearRogueData(Context context, String pkgName) {
            if (context == null || pkgName == null) {
                HwLog2.errorLog("HighConsumeAppUtils", "context is null when clear single high consume apps data.");
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("roguetype", 0);
            // Updates every row whose pkgname matches, so duplicate rows for one package are all
            // reset.
            context.getContentResolver().update(SmartProvider.ROGUE_CONTENT_URI, contentValues, "pkgname = ?", new String[]{pkgName});
            HwLog2.infoLog("HighConsumeAppUtils", "cleanSingleHighConsumeAppData, pkgName= " + pkgName);
        }
    }
}
