/*
 * Stand-in for tmsdk.bg.module.flowcorrect.IProfileCallback (told the province, city and carrier the
 * security SDK suggests for a SIM).
 */
package tmsdk.bg.module.flowcorrect;

public interface IProfileCallback {
    void onSuggestCityAndCarries(String imsi, int result, int lastProvince, int lastCity, int lastCarries);
}
