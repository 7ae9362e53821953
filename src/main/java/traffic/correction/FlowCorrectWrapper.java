/*
 * Holds one flow-correction manager per SIM slot, each with a ready flag, and runs code-table
 * lookups for carrier, province, city and brand, plus per-slot server requests, under one shared
 * lock. Slot indices other than 0 and 1 are rejected up front, and per-slot calls return early
 * while the slot's ready flag is false. Name lookups parse a code string, scan the table list for
 * the current dbMode and return the first matching name, or an empty string. Releasing a slot
 * clears its flag, so later calls on it return -1 or do nothing.
 */
package traffic.correction;

import app.helper.FragmentUtils;

import com.hihonor.systemmanager.sdk.tmsdk.netassistant.SimProfileDes;

import java.util.List;
import java.util.Locale;

import app.log.HwLog2;

import tmsdk.bg.module.flowcorrect.CodeName;
import tmsdk.bg.module.flowcorrect.FlowCorrectManager;
import tmsdk.bg.module.flowcorrect.impl.provinceCity.CodeNameDbControl;

import app.layoutdir.LocaleUtils;

public final class FlowCorrectWrapper {

    /**
     * Guards managers, readyFlags, listener and every code-table query; it is static, so all
     * instances share it.
     */
    public static final Object LOCK = new Object();

    public static FlowCorrectWrapper INSTANCE = new FlowCorrectWrapper();

    /**
     * Indexed by SIM slot 0 or 1; entries may be null, which both release methods check for.
     */
    public FlowCorrectManager[] managers = new FlowCorrectManager[2];

    /**
     * readyFlags[i] gates every per-slot call on managers[i]; releaseAll resets both flags to
     * false and release resets one.
     */
    public boolean[] readyFlags = new boolean[2];

    /**
     * Receives profiles answered for requestSuggest; while it is null, requestSuggest sends no
     * request.
     */
    public ProfileListener listener;

    /**
     * Passed as the mode argument to every code-table query; starts at 0.
     */
    public int dbMode = 0;

    public interface ProfileListener{
        void onProfileResult(int simIndex, SimProfileDes profileDes);
    }

    public static synchronized void initLock() {}

    /**
     * Maps language and country to a code: Chinese gives 1 for HK, 2 for TW and 0 for any other
     * country, Tibetan gives 3, and any other language gives 4.
     */
    public static int getOperatorType() {
        String lang = LocaleUtils.currentLanguage();
        switch (lang) {
            case "zh":
                // The country is upper-cased with a fixed English locale, so the comparison does
                // not depend on the default locale's case rules.
                if ("HK".equals(Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH))) {
                    return 1;
                } else if ("TW".equals(Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH))) {
                    return 2;
                } else {
                    return 0;
                }
            case "bo":
                return 3; // 藏语
            default:
                return 4;
        }
    }

    public final List<CodeName> getCarries() {
        synchronized (LOCK){
            return CodeNameDbControl.getCarries(dbMode);
        }
    }

    public final List<CodeName> getProvinces() {
        synchronized (LOCK){
            return CodeNameDbControl.getAllProvinces(dbMode);
        }
    }

    public final List<CodeName> getCities(int provinceCode) {
        synchronized (LOCK) {
            return CodeNameDbControl.getCities(dbMode, provinceCode);
        }
    }

    public final List<CodeName> getBrands(int carryCode) {
        synchronized (LOCK) {
            return CodeNameDbControl.getBrands(dbMode, carryCode);
        }

    }

    public final String getCarryName(String carriesCode){
        // A result of -1 counts as no code and returns an empty string before the lock is taken; a
        // null list or one with no matching code also yields an empty string.
        int carries = FragmentUtils.toIntOrDefault(-1, carriesCode);
        if (carries == -1) {
            return "";
        }
        synchronized (LOCK) {
            List<CodeName> carriesList = CodeNameDbControl.getCarries(dbMode);
            if (carriesList != null) {
                for (CodeName carryName : carriesList) {
                    if (carryName.mCode == carries) {
                        return carryName.mName;
                    }
                }
            }
        }
        return "";
    }

    public final String getProvinceName(String provincesCode){
        int province = FragmentUtils.toIntOrDefault(-1, provincesCode);
        if (province == -1) {
            return "";
        }
        synchronized (LOCK) {
            List<CodeName> provinceList = CodeNameDbControl.getAllProvinces(dbMode);
            if (provinceList != null) {
                for (CodeName provinceName : provinceList) {
                    if (provinceName.mCode == province) {
                        return provinceName.mName;
                    }
                }
            }
        }
        return "";
    }

    public final String getCityName(String provincesCode, String citiesCode){
        int province = FragmentUtils.toIntOrDefault(-1 , provincesCode);
        int city = FragmentUtils.toIntOrDefault(-1, citiesCode);
        // Both codes are required because cities are looked up within the given province.
        if (province == -1 || city == -1) {
            return "";
        }
        synchronized (LOCK) {
            List<CodeName> cityList = CodeNameDbControl.getCities(dbMode, province);
            if (cityList != null) {
                for (CodeName cityName : cityList) {
                    if (cityName.mCode == city) {
                        return cityName.mName;
                    }
                }
            }
        }
        return "";
    }

    public final String getBrandName(String carriesCode, String brandCode){
        int carries = FragmentUtils.toIntOrDefault(-1, carriesCode);
        int brandInt = FragmentUtils.toIntOrDefault(-1, brandCode);
        if (carries == -1 || brandInt == -1) {
            return "";
        }
        synchronized (LOCK) {
            List<CodeName> brands = CodeNameDbControl.getBrands(dbMode, carries);
            if (brands != null) {
                for (CodeName brandName : brands) {
                    if (brandName.mCode == brandInt) {
                        return brandName.mName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 请求智能识别信息
     */
    public final void requestSuggest(int simIndex) {
        // Only slots 0 and 1 exist; any other index returns without a request.
        if (simIndex != 0 && simIndex != 1) {
            return;
        }
        synchronized (LOCK) {
            if (!readyFlags[simIndex]) {
                return;
            }
            if (this.listener == null) {
                return;
            }
            // The callback captures the current listener and slot, so a listener set later does
            // not receive this answer.
            managers[simIndex].getSuggestProvinceCityCarries(new ProfileCallback(this.listener, simIndex));
        }
    }

    /**
     * Returns -1 for an invalid slot or one that is not ready; otherwise returns the manager's
     * server result unchanged.
     */
    public final int queryPortAndCode(int simIndex, SimProfileDes profile){
        if (simIndex != 0 && simIndex != 1) {
            return -1;
        }
        // The profile must be non-null for a valid slot, since its fields are logged before the
        // ready check.
        HwLog2.infoMessages("TrafficCorrectionWrapper", "simIndex = ", simIndex,
            " province = ", profile.province, " city = ", profile.city,
            " carrier = ", profile.carrier, " plan = ", profile.plan);
        synchronized (LOCK) {
            if (!readyFlags[simIndex]) {
                return -1;
            }
            // All four profile fields are passed as decimal strings.
            return managers[simIndex].qureyPortAndCodeFromServer(String.valueOf(profile.province),
                    String.valueOf(profile.city), String.valueOf(profile.carrier), String.valueOf(profile.plan));
        }
    }

    public final int reportSms(int simIndex, String smsContent) {
        if (simIndex != 0 && simIndex != 1){
            return -1;
        }
        synchronized (LOCK) {
            if (!readyFlags[simIndex]) {
                return -1;
            }
            // Only the message text is passed; the other three arguments are null.
            return managers[simIndex].reportTrafficSms(null, null, null, smsContent);
        }
    }

    public final void releaseAll(){
        synchronized (LOCK) {
            for (FlowCorrectManager manager : managers) {
                if (manager != null) {
                    manager.release();
                }
            }
            // A fresh array marks both slots not ready; the released managers stay in the array.
            readyFlags = new boolean[2];
        }
    }

    public final void release(int simIndex) {
        if (simIndex != 0 && simIndex != 1){
            return;
        }
        synchronized (LOCK) {
            // A slot that is not ready is treated as already released and left untouched.
            if (!readyFlags[simIndex]) {
                return;
            }
            FlowCorrectManager manager = managers[simIndex];
            if (manager != null) {
                manager.release();
                // The flag is cleared only when a manager exists, so a ready slot with a null
                // manager keeps its flag.
                readyFlags[simIndex] = false;
            }
        }
    }

}
