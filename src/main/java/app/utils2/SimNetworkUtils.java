/*
 * Telephony helpers. One looks up the geographic location of a SIM slot's own phone number through
 * a number-location content provider. Another reports whether the default data subscription is
 * roaming, and the third sets up a security profile checker and helper on builds whose system
 * properties allow it.
 */
package app.utils2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.telephony.SubscriptionManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.android.telephony.SubscriptionManagerEx;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.log2.Logger2;
import app.res.PackageHelper;
import app.utils.CommonHelper;
import kotlin.text.StringPrefixUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SimNetworkUtils {
    /**
     * Returns an empty string when the slot has no line number, the number is blank, the provider
     * returns no cursor or no row, or the column read fails. Only a first row with a non-null
     * geolocation yields text.
     */
    public static String getSimLocation(int slotIndex) {
        Uri baseUri = Uri.parse("content://com.hihonor.numberlocation/numberlocation");
        String[] projection = {"number", "geolocation"};
        Context application = SystemUtils.application;
        Uri queryUri = baseUri.buildUpon().appendQueryParameter("showLocation", "true").build();
        String phone = MSimTelephonyManager.from(application).getLine1Number(slotIndex);
        if (phone != null) {
            if (!StringPrefixUtils.isBlank(phone)) {
                ContentResolver cr = application.getContentResolver();
                String where = "number = ?";
                String[] selectionArgs = {phone};
                Cursor cursor = cr.query(queryUri, projection, where, selectionArgs, null);
                if (cursor != null) {
                    String geolocation = "";
                    try {
                        if (cursor.moveToFirst()) {
                            try {
                                HwLog2.infoLog("SimLocationUtil", "found location.");
                                String location = cursor.getString(1);
                                geolocation = location != null ? location : "";
                                Intrinsics.checkNotNullExpressionValue(geolocation, "it.getString(GEOLOCATION)");
                            } catch (CursorIndexOutOfBoundsException e) {
                                HwLog2.warnLog("SimLocationUtil", "Can't find location");
                            } catch (IllegalStateException e) {
                                HwLog2.warnLog("SimLocationUtil", "illegalStateException");
                            }
                        }
                    } catch (Throwable e) {
                        CommonHelper.closeFinally(cursor, e);
                        throw e;
                    }
                    CommonHelper.closeFinally(cursor, null);
                    return geolocation;
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    public static boolean isDataRoaming() {
        // Maps the default data subscription id to its slot and asks whether that slot's network
        // is roaming.
        return MSimTelephonyManager.getDefault().isNetworkRoaming(SubscriptionManagerEx.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId()));
    }

    public void initSecurityProfile(Context context) {
        if (context == null) {
            Logger2.logError("SecurityProfileControllerImpl", "Context null when init controller");
            return;
        }
        // The security profile checker needs the iseapp property set to true and optb equal to
        // "156"; the helper registration below needs only the iseapp property.
        boolean isSupportIseApp = "true".equalsIgnoreCase(SystemPropertiesEx.get("ro.config.support_iseapp", "false"));
        if (isSupportIseApp && "156".equals(SystemPropertiesEx.get("msc.config.optb", "0"))) {
            PackageHelper.initSecurityProfileChecker(context);
        }
        if ("true".equalsIgnoreCase(SystemPropertiesEx.get("ro.config.support_iseapp", "false"))) {
            SystemUtils.createHelper().register(context);
        }
    }
}
