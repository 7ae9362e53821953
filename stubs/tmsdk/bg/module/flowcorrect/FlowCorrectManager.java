/*
 * Stand-in for tmsdk.bg.module.flowcorrect.FlowCorrectManager (the security SDK's traffic correction,
 * which asks its cloud for the carrier's query SMS port and code and reads the carrier's reply). That
 * cloud cannot be reached: the suggestion callback gets ERROR_NO_SERVER with no location, and queries
 * and reports return it.
 */
package tmsdk.bg.module.flowcorrect;

public class FlowCorrectManager {
    public static final int ERROR_NO_SERVER = -1;
    private final String mImsi;

    public FlowCorrectManager(String imsi) {
        mImsi = imsi;
    }

    public void getSuggestProvinceCityCarries(IProfileCallback callback) {
        if (callback != null) {
            callback.onSuggestCityAndCarries(mImsi, ERROR_NO_SERVER, -1, -1, -1);
        }
    }

    public int qureyPortAndCodeFromServer(String province, String city, String carrier, String brand) {
        return ERROR_NO_SERVER;
    }

    public int reportTrafficSms(String port, String code, String queryTime, String smsContent) {
        return ERROR_NO_SERVER;
    }

    public void release() {
    }
}
