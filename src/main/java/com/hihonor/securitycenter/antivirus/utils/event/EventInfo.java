/*
 * Event whose params are a free-form string map, serialized by constParams as one flat JSON
 * object. An unset id or an empty map makes isEmpty true, and an empty map makes constParams
 * return an empty string, which VirusEventReportUtils.report then drops.
 */
package com.hihonor.securitycenter.antivirus.utils.event;

import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo extends EventReport {
    private static final int DEFAULT_SIZE = 8;
    private static final String TAG = "EventInfo";
    private HashMap<String, String> paramsMap = new HashMap<>(8);

    @Override
    public String constParams() {
        if (this.paramsMap.isEmpty()) {
            HwLog.error(TAG, "constParams: paramsMap is empty");
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : this.paramsMap.entrySet()) {
                // JSONObject.put with a null value removes the key, so params added with null
                // values are left out of the JSON.
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            HwLog.error(TAG, "constParams: JSON exception");
            return "";
        }
    }

    public String getParam(String key) {
        if (TextUtils.isEmpty(key)) {
            HwLog.error(TAG, "getParam: key is null or empty");
            return "";
        }
        // A key stored with a null value returns null here, not the empty default.
        return this.paramsMap.getOrDefault(key, "");
    }

    /**
     * Returns the live map, so changes made through it show up in later constParams and isEmpty
     * calls.
     */
    public Map<String, String> getParamsMap() {
        return this.paramsMap;
    }

    public boolean isEmpty() {
        return this.eventId == -1 || this.paramsMap.isEmpty();
    }

    public void setParamsMap(HashMap<String, String> map) {
        this.paramsMap = map;
    }

    public EventInfo(int eventId) {
        this.eventId = eventId;
    }

    public void addParam(String key, String value) {
        this.paramsMap.put(key, value);
    }
}
