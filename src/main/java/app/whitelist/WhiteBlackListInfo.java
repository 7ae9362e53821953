/*
 * Parses a cloud-delivered list into a WhiteBlackListInfo2 and records its version.
 * parseJSONObject reads blVer into version and turns each blackList element into a ContentValues
 * row. Each row holds packageName plus extra columns mapped per listType by
 * WhiteBlackListInfo2.fieldMap. The subclass then decides through isDataValid whether to keep the
 * data. Valid data stores the version in the hwCloudSecurity preferences under a per-listType key,
 * after which onDataSaved is called.
 */
package app.whitelist;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import app.config.keys.ConfigTables;
import app.helper.LogUtil;
import app.hsm.SmartHelper;
import app.log.HwLog2;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

/**
 * WhiteBlackListInfo
 *
 */
public abstract class WhiteBlackListInfo {
    /**
     * Set from blVer and saved to preferences; left unchanged when blVer is absent.
     */
    public long version;

    public final void parseJSONObject(Context context, JSONObject root) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only WhiteBlackListInfo2 instances can be parsed; any other subclass gets a
        // ClassCastException here.
        WhiteBlackListInfo2 whiteBlackListInfo = (WhiteBlackListInfo2) this;
        HwLog2.infoLog("WhiteBlackListInfo","WhiteBlackListInfo***parseJSONObject***root== " + root);
        String blVer = SmartHelper.optStringOrNull(root, "blVer");
        if (blVer != null) {
            // A non-numeric blVer throws NumberFormatException, which is not a JSONException.
            whiteBlackListInfo.version = Long.parseLong(blVer);
        }
        String json = SmartHelper.optStringOrNull(root, "blackList");
        if (json != null) {
            // blackList holds a JSON array written as a string; malformed text throws
            // JSONException.
            JSONArray jsonArray = new JSONArray(json);
            Iterator<Object> arrayIterator = SmartHelper.wrapJsonArray(jsonArray);
            while (arrayIterator.hasNext()) {
                JSONObject optJSONObject = (JSONObject) arrayIterator.next();
                if (optJSONObject == null) {
                    continue;
                } else {
                    ContentValues cv = new ContentValues();
                    String aPN = SmartHelper.optStringOrNull(optJSONObject, "aPN");
                    if (aPN != null) {
                        // Rows without aPN are still added to values, just without packageName.
                        // This method never clears pkgNames or values, so a repeated call appends
                        // to them.
                        whiteBlackListInfo.pkgNames.add(aPN);
                        cv.put("packageName", aPN);
                    }
                    // Each Pair maps a JSON key (first) to a ContentValues column (second); keys
                    // missing from the element are left out of the row.
                    Iterable iterable = (Iterable) WhiteBlackListInfo2.fieldMap.get(whiteBlackListInfo.listType);
                    if (iterable != null) {
                        for (Object type : iterable) {
                            Pair pair = (Pair) type;
                            String optStringOrNull = SmartHelper.optStringOrNull(optJSONObject, (String) pair.getFirst());
                            if (optStringOrNull != null) {
                                cv.put((String) pair.getSecond(), optStringOrNull);
                            }
                        }
                    }
                    whiteBlackListInfo.values.add(cv);
                }
            }
        }
        // pkgNames, values and version already hold the parsed data whether or not this check
        // passes.
        if (isDataValid()) {
            SharedPreferences allCloudSettingSharedPreference =
                    context.getSharedPreferences("hwCloudSecurity", Context.MODE_MULTI_PROCESS);
            Object value = ConfigTables.versionNames.getValue();
            SparseArray sparseArray = (SparseArray) value;
            HwLog2.debugLog("WhiteBlackListInfo", LogUtil.newBuilder("SharePreference is: ")
                    .append((String) sparseArray.get(whiteBlackListInfo.listType)).toString());
            Object versionKey = sparseArray.get(whiteBlackListInfo.listType);
            // Throws if versionNames has no key for this listType.
            Intrinsics.checkNotNullExpressionValue(versionKey, "blackWhiteMap.get(type)");
            String key = (String) versionKey;
            SharedPreferences.Editor editor;
            SharedPreferences.Editor updatedEditor;
            // The save is skipped if any step returns null, but onDataSaved still runs.
            if (allCloudSettingSharedPreference != null &&
                    (editor = allCloudSettingSharedPreference.edit()) != null &&
                    (updatedEditor = editor.putLong(key, version)) != null) {
                // commit writes synchronously, so the version is stored before onDataSaved is
                // called.
                updatedEditor.commit();
            }
            onDataSaved(context);
        } else {
            HwLog2.warnLog("AbsOutputHandle", "AbsOutputHandle invalid output data!");
        }
    }

    /**
     * Decides whether the parsed data is saved; it is called only after every element has been
     * read.
     */
    abstract public boolean isDataValid();
    /**
     * Called after the version write, with the same context that was passed to parseJSONObject.
     */
    abstract public void onDataSaved(Context context);
}
