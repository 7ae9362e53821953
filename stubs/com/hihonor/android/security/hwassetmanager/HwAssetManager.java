/*
 * Stand-in for com.hihonor.android.security.hwassetmanager.HwAssetManager (the vendor's secure asset
 * store, where apps keep secrets such as password hashes). Keeps each app tag's asset in an app-private
 * preferences file; select, insert, update and delete answer like the store: result code 0 on success
 * and one JSON record {"AssetHandle", "AEADAsset"} in resultInfo for a select.
 */
package com.hihonor.android.security.hwassetmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HwAssetManager {
    public static final String BUNDLE_ASSETTYPE = "AssetType";
    public static final String BUNDLE_APPTAG = "AppTag";
    public static final String BUNDLE_ASSETHANDLE = "AssetHandle";
    public static final String BUNDLE_AEADASSET = "AEADAsset";
    public static final String BUNDLE_BATCHASSET = "BatchAsset";
    public static final String BUNDLE_ACCESSLIMITATION = "AccessLimitation";
    public static final String BUNDLE_RESETFLAG = "ResetFlag";

    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_BAD_PARAMETER = 2;

    private static final String STORE = "hw_asset_store";
    private static final String HANDLE_SUFFIX = ".handle";
    private static final String ASSET_SUFFIX = ".asset";
    private static final HwAssetManager INSTANCE = new HwAssetManager();

    /** Outcome of a request: code 0 for success, and the records a select found. */
    public static class AssetResult {
        public int resultCode;
        public List<String> resultInfo;

        AssetResult(int resultCode, List<String> resultInfo) {
            this.resultCode = resultCode;
            this.resultInfo = resultInfo;
        }
    }

    public static HwAssetManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public synchronized AssetResult assetInsert(Context context, Bundle bundle) {
        String tag = bundle.getString(BUNDLE_APPTAG);
        if (TextUtils.isEmpty(tag)) {
            return new AssetResult(ERROR_BAD_PARAMETER, null);
        }
        String handle = UUID.randomUUID().toString();
        store(context).edit().putString(tag + HANDLE_SUFFIX, handle)
                .putString(tag + ASSET_SUFFIX, bundle.getString(BUNDLE_AEADASSET, "")).apply();
        List<String> info = new ArrayList<>();
        info.add(record(handle, null));
        return new AssetResult(SUCCESS, info);
    }

    public synchronized AssetResult assetUpdate(Context context, Bundle bundle) {
        String tag = bundle.getString(BUNDLE_APPTAG);
        if (!handleMatches(context, tag, bundle.getString(BUNDLE_ASSETHANDLE))) {
            return new AssetResult(ERROR_NOT_FOUND, null);
        }
        store(context).edit().putString(tag + ASSET_SUFFIX, bundle.getString(BUNDLE_AEADASSET, "")).apply();
        return new AssetResult(SUCCESS, new ArrayList<>());
    }

    public synchronized AssetResult assetDelete(Context context, Bundle bundle) {
        String tag = bundle.getString(BUNDLE_APPTAG);
        if (!handleMatches(context, tag, bundle.getString(BUNDLE_ASSETHANDLE))) {
            return new AssetResult(ERROR_NOT_FOUND, null);
        }
        store(context).edit().remove(tag + HANDLE_SUFFIX).remove(tag + ASSET_SUFFIX).apply();
        return new AssetResult(SUCCESS, new ArrayList<>());
    }

    /**
     * With reset flag 1, finds the handle of the tag's asset; otherwise, given the handle, reads the
     * asset itself.
     */
    public synchronized AssetResult assetSelect(Context context, Bundle bundle) {
        String tag = bundle.getString(BUNDLE_APPTAG);
        SharedPreferences prefs = store(context);
        String handle = TextUtils.isEmpty(tag) ? null : prefs.getString(tag + HANDLE_SUFFIX, null);
        if (handle == null) {
            return new AssetResult(ERROR_NOT_FOUND, null);
        }
        List<String> info = new ArrayList<>();
        if (bundle.getInt(BUNDLE_RESETFLAG, 0) == 1) {
            info.add(record(handle, null));
        } else if (handle.equals(bundle.getString(BUNDLE_ASSETHANDLE))) {
            info.add(record(handle, prefs.getString(tag + ASSET_SUFFIX, "")));
        } else {
            return new AssetResult(ERROR_NOT_FOUND, null);
        }
        return new AssetResult(SUCCESS, info);
    }

    private static boolean handleMatches(Context context, String tag, String handle) {
        return !TextUtils.isEmpty(tag) && handle != null
                && handle.equals(store(context).getString(tag + HANDLE_SUFFIX, null));
    }

    private static String record(String handle, String asset) {
        JSONObject json = new JSONObject();
        try {
            json.put("AssetHandle", handle);
            if (asset != null) {
                json.put("AEADAsset", asset);
            }
        } catch (JSONException e) {
            // put with a non-null key cannot fail
        }
        return json.toString();
    }
}
