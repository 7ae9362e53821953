/*
 * Reads permission-recommendation data from a content provider through ContentResolver.call. The
 * method string picks the query, and the Bundle extras carry any argument. The three list getters
 * return the String list stored under "reply_bundle" in the reply. They fall back to a new empty
 * list when the reply is null or an ArrayIndexOutOfBoundsException is caught.
 * getPermissionCodesByPkg reads a string under the same key and turns it into a BigInteger, giving
 * zero when nothing usable comes back.
 */
package cloudconfig2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log2.Logger2;
import app.permission.util.PermissionUtils;

import java.math.BigInteger;
import java.util.ArrayList;

public final class CloudConfigManager {
    /**
     * Every query below goes to this one provider URI; only the method name and the extras differ.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.hihonor.securitycenter.permission.service.recommend.db.PermCloudDBProvider/");
    public Context context;

    public CloudConfigManager(@NonNull Context context) {
        this.context = context;
    }

    public final ArrayList<String> getSupperWhiteListApps() {
        try {
            Bundle reply = this.context.getContentResolver().call(CONTENT_URI, "get_supper_white_list_app", null, null);
            if (reply != null) {
                return reply.getStringArrayList("reply_bundle");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.logError("CloudConfigManager", "getAllRecommendPermApps : " + e.getMessage());
        }
        return new ArrayList(10);
    }

    public final ArrayList<String> getAllRecommendPermPkgNames() {
        try {
            Bundle reply = this.context.getContentResolver().call(CONTENT_URI, "get_all_recommend_perm_pkg_name", null, null);
            if (reply != null) {
                return reply.getStringArrayList("reply_bundle");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.logError("CloudConfigManager", "getAllRecommendPermApps : " + e.getMessage());
        }
        return new ArrayList(10);
    }

    /**
     * The codes are sent as BigInteger.toString(), so a value of 5 goes out as "5". A null
     * argument throws NullPointerException before the provider is reached.
     */
    public final ArrayList<String> getRecommendPermApps(BigInteger permissionCodes) {
        Bundle call = new Bundle();
        call.putString("permissionCodesKey", permissionCodes.toString());
        try {
            Bundle reply = this.context.getContentResolver().call(CONTENT_URI, "get_recommend_perm_by_perm_code", null, call);
            if (reply != null) {
                return reply.getStringArrayList("reply_bundle");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.logError("CloudConfigManager", "getRecommendPermApps : " + e.getMessage());
        }
        return new ArrayList(10);
    }

    /**
     * Unlike the list getters, this call has no try block, so exceptions from the provider reach
     * the caller. A null reply, or a null or empty string, yields BigInteger zero.
     */
    public final BigInteger getPermissionCodesByPkg(@NonNull String pkgName) {
        Bundle call = new Bundle();
        call.putString("pkgName", pkgName);
        Bundle reply = this.context.getContentResolver().call(CONTENT_URI, "get_recommend_perm_by_pkg", null, call);
        if (reply != null) {
            reply.setClassLoader(CloudConfigManager.class.getClassLoader());
            String permissionCodes = reply.getString("reply_bundle");
            if (!TextUtils.isEmpty(permissionCodes)) {
                return PermissionUtils.parseBigInteger(permissionCodes);
            }
        }
        return BigInteger.valueOf(0);
    }
}
