/*
 * Static helpers for carrier and traffic display. They map carrier names and IMSI prefixes to
 * carrier codes 1, 2 and 3, format byte counts and percentages, convert entered sizes back to
 * bytes, and look up package and operator names. Several methods read the shared
 * SystemUtils.appContext, which must be set before they run. formatSizeParts and unitToBytes both
 * use R.array.size_unit_no_kb: index 0 is the unit of 2^20 bytes and index 1 the unit of 2^30
 * bytes.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.ArrayAdapter;

import com.hihonor.systemmanager.R;

import java.text.NumberFormat;

import app.context2.SystemUtils;
import app.log.HwLog2;
import format.SizeFormatter;
import operator.OperatorUtils;

public final class CarrierUtil {
    private static final String TAG = "CommonMethodUtil";
    // maps the first five IMSI digits to a carrier type
    public static final ArrayMap<String, Integer> carrierTypes = new ArrayMap<>(10);

    static {
        carrierTypes.put("46000", 2);
        carrierTypes.put("46001", 1);
        carrierTypes.put("46002", 2);
        carrierTypes.put("46003", 3);
        carrierTypes.put("46004", 2);
        carrierTypes.put("46006", 1);
        carrierTypes.put("46007", 2);
        carrierTypes.put("46008", 2);
        carrierTypes.put("46009", 1);
        carrierTypes.put("46011", 3);
    }

    /**
     * Cached operator names for SIM slots 0 and 1. They are null until loadOperatorName fills
     * them.
     */
    public static String operatorSlot0;
    public static String operatorSlot1;

    /**
     * Uses the same codes as the values in carrierTypes. "TELECOM" or "3" gives 3, and "UNICOM" or
     * "1" gives 1. Null or any other name, such as "MOBILE", gives 2.
     */
    public static int carrierType(String name) {
        if(name == null) {
            return 2;
        } else {
            switch(name) {
                case "TELECOM":
                case "3":
                    return 3;
                case "UNICOM":
                case "1":
                    return 1;
                default:
                    return 2;
            }
        }
    }

    /**
     * A negative value means no limit is set and returns the pref_not_set text. Zero and positive
     * values are formatted as sizes. The text comes from the context when one is given, otherwise
     * from SystemUtils.
     */
    public static String formatTraffic(long value, Context context) {
        String text;
        if (value >= 0L) {
            text = SizeFormatter.formatSize(value);
            return text;
        }
        else {
            if (context == null) {
                text = SystemUtils.getStringRes(R.string.pref_not_set);
                return text;
            }
            else {
            text = context.getString(R.string.pref_not_set);
            return text;
        }
     }
    }

    /**
     * Converts bytes to the 2^20-byte unit and switches to the 2^30-byte unit above 900. For
     * example, 1073741824 bytes is 1024 > 900, which becomes 1.0 and returns {"1.00", units[1]}.
     * 500 MB returns {"500", units[0]}, because values of 100 or more use "%.0f". A null context
     * returns two empty strings. String.format uses the default locale for the decimal separator.
     */
    public static String[] formatSizeParts(Context context, long value) {
        if (context == null) {
            return new String[]{"", ""};
        }
        float size = value / 1024.0F / 1024.0F;
        CharSequence[] units = SystemUtils.appContext.getResources().getTextArray(R.array.size_unit_no_kb);
        int unitIndex;
        if (size > 900.0F) {
            size /= 1024.0F;
            unitIndex = 1;
        } else {
            unitIndex = 0;
        }

        String pattern;
        if (size < 1.0F) {
            pattern = "%.2f";
        } else if (size < 10.0F) {
            pattern = "%.2f";
        } else if (size < 100.0F) {
            pattern = "%.2f";
        } else {
            pattern = "%.0f";
        }

        String number = String.format(pattern, size);
        return new String[]{number, units[unitIndex].toString()};
    }

    /**
     * Divides by 100 for the locale's percent format, so 45 becomes "45%" in an English locale,
     * with no fraction digits.
     */
    public static String formatPercent(int percent) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(0);
        return percentFormat.format((double)percent / 100.0D);
    }

    /**
     * Returns the first package that shares the uid. Returns null if the package manager is null
     * or no package is found.
     */
    public static String getPackageNameForUid(int uid) {
        PackageManager pm = SystemUtils.appContext.getPackageManager();
        if (pm == null) {
            HwLog2.errorLog("CommonMethodUtil", "packageMgr is null");
            return null;
        } else {
            String[] packages = pm.getPackagesForUid(uid);
            if (packages != null && packages.length > 0) {
                // The message is built only if the log needs it. It is created only after the
                // length check, which keeps DeferredLogMessage's rule of needing at least one
                // package name.
                HwLog2.infoMaskedLazy(TAG, new DeferredLogMessage(uid, packages));
                return packages[0];
            } else {
                return null;
            }
        }
    }

    /**
     * IMSIs that are empty or shorter than five characters never match. A prefix missing from
     * carrierTypes always matches. A known prefix matches only its own type: "46001…" matches type
     * 1 but not type 2.
     */
    public static boolean isOperatorMatch(int type, String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        } else {
            if (imsi.length() >= 5) {
                String subImsi = imsi.substring(0, 5);
                if (carrierTypes.get(subImsi) != null && type != carrierTypes.get(subImsi)) {
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Index 0 fills operatorSlot0, and every other index fills operatorSlot1.
     */
    public static void loadOperatorName(int index) {
        if (index == 0) {
            operatorSlot0 = OperatorUtils.getOperatorName(index);
        } else {
            operatorSlot1 = OperatorUtils.getOperatorName(index);
        }

    }

    public static void setMobileDataEnabled(boolean isEnabled) {
        // Without the service, nothing happens.
        TelephonyManager telephonyManager = (TelephonyManager) SystemUtils.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.setDataEnabled(isEnabled);
        }

    }

    /**
     * The reverse of formatSizeParts. The unit text is matched against the same resource array,
     * and the value is scaled by 2^20 or 2^30: 1.5 with item 1 gives 1610612736. Any other unit
     * returns 0.
     */
    public static long unitToBytes(float value, CharSequence unit) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(SystemUtils.appContext, R.array.size_unit_no_kb, android.R.layout.simple_spinner_item);
        long setValue;
        if (TextUtils.equals(unit, adapter.getItem(0))) {
            setValue = (long) (value * 1048576L);
            HwLog2.debugLog(TAG, "MB and setValue is" + setValue);
            return setValue;
        } else if (TextUtils.equals(unit, adapter.getItem(1))) {
            setValue = (long) (value * 1073741824L);
            HwLog2.debugLog(TAG, "GB and setValue is" + setValue);
            return setValue;
        } else {
            HwLog2.debugLog(TAG, "");
            return 0L;
        }
    }
}
