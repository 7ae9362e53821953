/*
 * Receives the suggested province, city and carrier for one SIM slot and passes a complete
 * SimProfileDes to the listener. When the suggestion succeeds, its codes are used directly. When
 * it fails, the slot's location text is split into a region part and a carrier name. The region is
 * matched against the province and city tables, and the listener is called only if exactly one
 * province and one city match. In both paths a brand code is taken from the carrier's code items
 * at planIndex when there are at least two items.
 */
package traffic.correction;

import android.text.TextUtils;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.sdk.tmsdk.netassistant.SimProfileDes;

import kotlin.text.StringUtils2;

import app.context2.SystemUtils;

import java.util.List;
import java.util.stream.Collectors;

import kotlin.Pair;
import collections.impl.CollectionUtils2;
import app.utils2.SimNetworkUtils;

import tmsdk.bg.module.flowcorrect.CodeName;
import tmsdk.bg.module.flowcorrect.IProfileCallback;
import tmsdk.bg.module.flowcorrect.ProvinceCityCarries;

import app.log.HwLog2;

import app.helper.SystemHelper;

import app.traffic.CodeItem;
import app.traffic.CodeNameRepository;

public final class ProfileCallback implements IProfileCallback {

    /**
     * Province codes for which no city table is searched; the city code is set equal to the
     * province code.
     */
    public static final Integer[] directCityCodes = {10, 21, 22, 23, 898};

    /**
     * Index of the code item chosen as the brand: 0 when SystemHelper.isNrSupported() is true,
     * else 1; fixed once when the class loads.
     */
    public static final int planIndex = SystemHelper.isNrSupported() ? 0 : 1;

    public final int simIndex;
    public final FlowCorrectWrapper.ProfileListener listener;

    public ProfileCallback(FlowCorrectWrapper.ProfileListener listener, int simIndex) {
        this.listener = listener;
        this.simIndex = simIndex;
    }

    @Override
    public final void onSuggestCityAndCarries(String imsi, int result, int lastProvince,
        int lastCity, int lastCarries) {
        // An empty IMSI produces no callback at all, in either path.
        if (TextUtils.isEmpty(imsi)) {
            HwLog2.warnLog("ProfileCallback", "onSuggestCityAndCarries imsi is null or empty");
            return;
        }
        if (result != 0) {
            // sdk没有拿到数据，那就根据运营商和地区信息拿了再回调通知出来
            HwLog2.warnLog("ProfileCallback", "onSuggestCityAndCarries result code: " + result);
            Pair<Boolean, SimProfileDes> profileDesPair = new Pair<>(false, null);
            if (!TextUtils.isEmpty(imsi)) {
                String simLocation = SimNetworkUtils.getSimLocation(simIndex);
                // The text needs a space so the split can yield a region part and a carrier part;
                // location.get(1) is read later as the carrier name.
                if (!TextUtils.isEmpty(simLocation) && simLocation.contains(" ")) {
                    // 运营商和地区都存了才行继续往下走
                    List<String> location = StringUtils2.split(simLocation, new String[]{" "}, 2, 2);
                    // Region text shorter than two characters is ignored, and nothing is reported.
                    if (location.get(0).length() >= 2) {
                        int province = 0;
                        int city = 0;

                        String provinceStr = location.get(0);
                        ProvinceCityCarries cityCarries = new ProvinceCityCarries();
                        List<CodeName> allProvinces = cityCarries.getAllProvinces();
                        List<CodeName> sameNameProv = null;
                        if (allProvinces != null) {
                            // Keeps each province whose name appears inside the region text; zero
                            // matches or several matches leave province and city at 0, so nothing
                            // is reported.
                            sameNameProv = allProvinces.stream()
                                .filter(p -> provinceStr.contains(p.mName))
                                .collect(Collectors.toList());
                        }
                        if (sameNameProv != null && sameNameProv.size() == 1){
                            // 先确定目标省份名称只有一个，再进一步确定城市
                            province = sameNameProv.get(0).mCode;
                            if (!CollectionUtils2.contains(directCityCodes, province)) {
                                // 找下是否有和位置信息匹配的市
                                List<CodeName> sameNameCities = null;
                                List<CodeName> cities = cityCarries.getCities(province);
                                if (cities != null) {
                                    // City names are matched against the same region text, so that
                                    // text must contain the city name as well as the province
                                    // name.
                                    sameNameCities = cities.stream()
                                        .filter(p -> provinceStr.contains(p.mName))
                                        .collect(Collectors.toList());
                                }
                                if (sameNameCities != null && sameNameCities.size() == 1) {
                                    city = sameNameCities.get(0).mCode;
                                } else {
                                    // Without exactly one city match, the province is dropped too.
                                    city = 0;
                                    province = 0;
                                }
                            } else {
                                // 直辖市的市代码与省份代码相同
                                city = province;
                            }
                        }
                        if (province != 0 && city != 0) {
                            // 省份和市获取到
                            int carriersCode;
                            String carriersName = location.get(1);
                            String[] carriersArray = SystemUtils.application.getResources()
                                    .getStringArray(R.array.china_carriers);
                            // The config array needs four entries: the first name maps to carrier
                            // code 2, the second to 1, and the third and fourth to 3; an unmatched
                            // name or a shorter array falls back to 2.
                            if (carriersArray.length >= 4) {
                                if (carriersName.equals(carriersArray[0])) {
                                    carriersCode = 2;
                                } else if (carriersName.equals(carriersArray[1])) {
                                    carriersCode = 1;
                                } else if (carriersName.equals(carriersArray[2])
                                    || carriersName.equals(carriersArray[3])) {
                                    carriersCode = 3;
                                } else {
                                    carriersCode = 2;
                                }
                            } else {
                                HwLog2.errorLog("ProfileCallback",
                                        "invalid carriers config size {" +carriersArray.length+"}");
                                carriersCode = 2;
                            }
                            int brandCode = 0;
                            List<CodeItem> brands = CodeNameRepository.getCodeItems(carriersCode);
                            // A brand is picked only when the carrier has at least two code items,
                            // because planIndex may be 1; otherwise brandCode stays 0.
                            if (brands.size() > 1){
                                brandCode = brands.get(planIndex).getCode();
                            }
                            SimProfileDes simProfileDes = new SimProfileDes(imsi,
                                    province, city, carriersCode, brandCode);
                            profileDesPair = new Pair<>(true, simProfileDes);
                        }
                    }
                }
                // Still false if any step above failed, and then the listener is not called.
                if (profileDesPair.getFirst()) {
                    HwLog2.infoLog("ProfileCallback",
                            "get profile from telephony. brand is " + profileDesPair.getSecond().plan);
                    listener.onProfileResult(simIndex, profileDesPair.getSecond());
                }
            }
            return;
        }

        HwLog2.infoMessages("ProfileCallback", "onSuggestCityAndCarries:", lastProvince, "city",
            lastCity, "carrier", lastCarries);
        // On success the suggested codes are passed on unchanged, and only the brand code is
        // derived here.
        List<CodeItem> brands = CodeNameRepository.getCodeItems(lastCarries);
        int brandCode = 0;
        if (brands.size() > 1){
            brandCode = brands.get(planIndex).getCode();
        }
        SimProfileDes simProfileDes = new SimProfileDes(imsi,
                lastProvince, lastCity, lastCarries, brandCode);
        listener.onProfileResult(simIndex, simProfileDes);
    }
}
