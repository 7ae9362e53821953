/*
 * Turns a config server's HTTP reply into a list of file entries and builds the headers for that
 * request. processResponse first sorts by status code, then hands a 200 body to parseResponse as a
 * JSON array. parseResponse turns each complete object into a ResponseFileInfo. A null return
 * means the reply could not be used, while an empty result stands for a 304 or 404. The device ID
 * header is stored in shared preferences, so repeated calls send the same value.
 */
package app.rainbow.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import collections.impl.MapUtils;
import java.util.Iterator;

import java.util.Map;

import kotlin.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rainbow.host.RainbowIdHolder;
import kotlin.jvm.internal.Intrinsics;

public final class CfgResponseParser {
   public static final CfgResponseParser INSTANCE = new CfgResponseParser();

   /**
    * Requires SystemUtils.appContext to be set. The first call takes the ID from RainbowIdHolder
    * and stores it with apply; later calls read it back, so the header stays the same across
    * calls. If-None-Match is always sent with a null value.
    */
   public static Map buildHeaders() {
      Pair[] pairs = new Pair[3];
      String headerName = "Device-ID";
      String rainbowId = RainbowIdHolder.rainbowId;
      SharedPreferences preferences = SystemUtils.appContext.getSharedPreferences("com.hihonor.systemmanager.rainbowcfg", Context.MODE_PRIVATE);
      String deviceId = preferences.getString("uu_id", (String)null);
      if (deviceId == null) {
         deviceId = RainbowIdHolder.rainbowId.toString();
         preferences.edit().putString("uu_id", deviceId).apply();
      }

      pairs[0] = new Pair(headerName, deviceId);
      pairs[1] = new Pair("App-ID", "com.hihonor.systemmanager");
      pairs[2] = new Pair("If-None-Match", null);
      return MapUtils.mapOf(pairs);
   }

   /**
    * Objects lacking ver or downloadUrl are logged and skipped. fileId and signature are read
    * without a check, so a missing one throws JSONException and the whole call returns null,
    * dropping entries already gathered. For example [{fileId a, ver 1, downloadUrl u, signature
    * s}, {ver 2}] yields one entry. A non-object element throws ClassCastException, which is not
    * caught.
    */
   public static CfgParseResult parseResponse(JSONArray array) {
      if (HwLog2.infoEnabled) {
         Log.i(HwLog2.logTag, "RainbowSDK_ProtocolCfgPoint:"
               + LogUtil.newBuilder("parse response with size: ").append(array.length()).toString());
      }

      try {
         CfgParseResult result = new CfgParseResult();
         Iterator<Object> iterator = SmartHelper.wrapJsonArray(array);

         while(iterator.hasNext()) {
            JSONObject info = (JSONObject)iterator.next();
            if (info.has("ver") && info.has("downloadUrl")) {
               String fileId = info.getString("fileId");
               Intrinsics.checkNotNullExpressionValue(fileId, "info.getString(RESPONSE_FIELD)");
               String version = info.getString("ver");
               Intrinsics.checkNotNullExpressionValue(version, "info.getString(RESPONSE_VER_FIELD)");
               String downloadUrl = info.getString("downloadUrl");
               Intrinsics.checkNotNullExpressionValue(downloadUrl, "info.getString(RESPONSE_URL_FIELD)");
               String signature = info.getString("signature");
               Intrinsics.checkNotNullExpressionValue(signature, "info.getString(RESPONSE_SIGNATURE)");
               ResponseFileInfo fileInfo = new ResponseFileInfo(fileId, version, downloadUrl, signature);
               result.getFiles().add(fileInfo);
               if (HwLog2.infoEnabled) {
                  String tag = HwLog2.logTag;
                  String message = "file id is " + fileId + " and version is " + version;
                  Log.i(tag, "RainbowSDK_ProtocolCfgPoint:" + message);
               }
            } else {
               StringBuilder builder = new StringBuilder();
               builder.append("field ver or downloadUrl does not exist :");
               builder.append(info);
               HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", builder.toString());
            }
         }

         return result;
      } catch (JSONException e) {
         HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "parse response occurs json exception!");
         return null;
      }
   }

   /**
    * Status 200 parses the body, 304 and 404 give an empty result, and any other code gives null.
    * For 200, response must be non-null: "[]" and "" both give null, and a body like "{}" that is
    * not a JSON array is logged and gives null.
    */
   public static CfgParseResult processResponse(int code, String response) {
      CfgParseResult result;
      try {
         if (HwLog2.infoEnabled) {
            String tag = HwLog2.logTag;
            String message = "process response with result code: " + code;
            Log.i(tag, "RainbowSDK_ProtocolCfgPoint:" + message);
         }

         if (code != 200) {
            if (code != 304) {
               if (code != 404) {
                  return null;
               }

               return new CfgParseResult();
            }

            return new CfgParseResult();
         }

         JSONArray array;
         boolean notEmpty;
         if (response.length() > 0) {
            notEmpty = true;
         } else {
            notEmpty = false;
         }

         if (notEmpty) {
            array = new JSONArray(response);
            if (array.length() > 0) {
               notEmpty = true;
            } else {
               notEmpty = false;
            }

            if (!notEmpty) {
               array = null;
            }
         } else {
            array = null;
         }

         if (array == null) {
            HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "handle OK status but response is null or json array is empty");
            return null;
         }

         result = INSTANCE.parseResponse(array);
         if (result == null) {
            HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "handle OK status but response is null or json array is empty");
            return null;
         }
      } catch (JSONException e) {
         HwLog2.errorLog("RainbowSDK_ProtocolCfgPoint", "process response but the response has not json array format!");
         return null;
      }

      return result;
   }
}
