/*
 * Supplies the data for the two security kit modules. getVirusList combines two sources into one
 * JSON array: first the rows of the virus table read through the content provider, then malicious
 * apps from MaliciousAppManager. Each entry holds package name, SHA-256 and a category, and the
 * array is stored under "listJsonArray" as a JSON string in bundle key "virus_list_json".
 * getCurrentWifiThreatStatus stores the Wi-Fi secure plugin's status, or -1 when the plugin cannot
 * be loaded. Both methods write into the given bundle, or a new one when it is null, and return
 * it. Apps whose SHA-256 cannot be obtained are left out.
 */
package com.hihonor.securitycenter.antivirus.securitynet;

import app.wifi.WifiSecureProxy;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.permission.MaliInfoBean;
import com.hihonor.securitycenter.antivirus.db.AntiVirusDBProvider;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.log.LogFlagReader;
import app.risk.MaliciousAppManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全管家权限提供者.
 *
 */
public class HwVirusSupporter {
    private static final int MAX_BUFFER_SIZE = 1024;
    private static final String TAG = "HwVirusProvider";
    private final Context mContext;

    /**
     * 构造方法.
     *
     * @param context 安全管家上下文
     */
    public HwVirusSupporter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }

    /**
     * Inverted result: true means no hash was found and the caller should skip the package; false
     * means joItem now holds the package name and hash.
     */
    private boolean getSha256ByPkgName(JSONObject joItem, String pkgName)
            throws JSONException {
        String sha256 = AntiVirusTools.getPackageSha256(mContext, pkgName);
        if (sha256 == null || sha256.isEmpty()) {
            return true;
        }
        joItem.put("apkPackageName", pkgName);
        joItem.put("apkSha256", sha256);
        return false;
    }

    private JSONArray setDynamicVirusData(JSONArray jsonArray) {
        try {
            JSONObject joItem;
            // Keeps only entries with a non-zero category and a non-empty appId. Every kept entry
            // gets apkCategory 1 whatever its category value; for example, category 3 becomes 1.
            List<MaliInfoBean> malApps = MaliciousAppManager.getInstance().queryMaliAppInfoShort();
            for (MaliInfoBean maliInfoBean : malApps) {
                int category = maliInfoBean.category;
                String appId = maliInfoBean.appId;
                if ((category != 0) && (!TextUtils.isEmpty(appId))) {
                    // A new object is created for each candidate and simply dropped when the hash
                    // lookup fails.
                    joItem = new JSONObject();
                    String sha256 = AntiVirusTools.getPackageSha256(mContext, appId);
                    if (sha256 == null || sha256.isEmpty()) {
                        continue;
                    }
                    joItem.put("apkPackageName", appId);
                    joItem.put("apkSha256", sha256);
                    joItem.put("apkCategory", 1);
                    jsonArray.put(joItem);
                }
            }
            // The full array is logged only when the debug log flag is on.
            if (LogFlagReader.hwLogEnabled) {
                HwLog.debug(TAG, "setDynamicVirusData jsonArray is: " + jsonArray.toString());
            }
        } catch (JSONException ex) {
            HwLog.error(TAG, "setDynamicVirusData JSONException: " + ex.getMessage());
        }
        return jsonArray;
    }

    private JSONArray setStaticVirusData(JSONArray jsonArray) {
        Cursor jsonArrayCursor = null;
        try {
            // Reads every row and column of the virus table.
            jsonArrayCursor = mContext.getContentResolver().query(AntiVirusDBProvider.VIRUS_TABLE_URI, null, null, null, null);
            // A null cursor or an empty table returns the array unchanged; the finally block still
            // closes any cursor.
            if (jsonArrayCursor == null || jsonArrayCursor.getCount() <= 0) {
                HwLog.info(TAG, "no static viruses found");
                return jsonArray;
            } else {
                while (jsonArrayCursor.moveToNext()) {
                    JSONObject joItem = new JSONObject();
                    String pkgName = jsonArrayCursor
                            .getString(jsonArrayCursor.getColumnIndex("package_name"));
                    if (!TextUtils.isEmpty(pkgName)) {
                        if (getSha256ByPkgName(joItem, pkgName)) {
                            continue;
                        }
                        int type = jsonArrayCursor
                                .getInt(jsonArrayCursor.getColumnIndex("type"));
                        // Table type 305 maps to category 2, 303 maps to 1, and any other type
                        // maps to -1.
                        if (type == 305) {
                            joItem.put("apkCategory", 2);
                        } else if (type == 303) {
                            joItem.put("apkCategory", 1);
                        } else {
                            joItem.put("apkCategory", -1);
                        }
                        jsonArray.put(joItem);
                    }
                }
            }
        } catch (JSONException ex) {
            HwLog.error(TAG, "setStaticVirusData JSONException: " + ex.getMessage());
        } catch (Exception ex) {
            HwLog.error(TAG, "some SQL exception has occurred!");
        } finally {
            if (jsonArrayCursor != null) {
                jsonArrayCursor.close();
            }
        }
        if (LogFlagReader.hwLogEnabled) {
            HwLog.debug(TAG, "setStaticVirusData: " + jsonArray.toString());
        }
        return jsonArray;
    }

    /**
     * get wifi current state.
     *
     * @param data data
     * @return result
     */
    public Bundle getCurrentWifiThreatStatus(Bundle data) {
        Bundle result = data;
        if (result == null) {
            result = new Bundle();
        }
        WifiSecureProxy proxy = WifiSecureProxy.Holder.INSTANCE;
        // ensurePlugin must succeed before the plugin field is read; otherwise -1 is stored.
        result.putInt("wifi_threat_status", proxy.ensurePlugin() ? proxy.plugin.getWifiSecureStatus() : -1);
        return result;
    }

    /**
     * get virus package info list.
     *
     * @param data data
     * @return result
     */
    public Bundle getVirusList(Bundle data) {
        Bundle result = data;
        if (result == null) {
            result = new Bundle();
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Both steps append to and return the same array, so static entries come before dynamic
        // ones.
        jsonArray = setStaticVirusData(jsonArray);
        jsonArray = setDynamicVirusData(jsonArray);
        try {
            jsonObject.put("listJsonArray", jsonArray);
        } catch (JSONException ex) {
            HwLog.error(TAG, "getVirusList JSONException: " + ex.getMessage());
        }
        // Example value:
        // {"listJsonArray":[{"apkPackageName":"com.example.app","apkSha256":"...","apkCategory":2}]}.
        // With no entries it is {"listJsonArray":[]}.
        result.putString("virus_list_json",jsonObject.toString());
        return result;
    }
}
