/*
 * Finds the name a user sees for a SIM subscription and keeps per-slot operator names.
 * getSimCardName uses the subscription's display name when the display-name source is 2, or when
 * the subscription belongs to slot 1 and that slot is an eUICC. Otherwise it looks in
 * Settings.Global, first under the SHA-256 hex of the ICCID and then under the raw ICCID. The two
 * preference methods read and write slots 0 and 1 only, in the private sim_card_name_hsm file.
 */
package app.simcard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.hihonor.android.telephony.HwTelephonyManager;

import app.helper.LogBuilder;
import app.log.HwLog2;
import hi.SystemUtilsKt;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SimCardManagerHelper{
    
    /**
     * Lower-case hex, two characters per byte: {10, -1} gives "0aff". The output is twice the
     * input length; the buffer's initial capacity is just a sizing hint, and a null array throws.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        for (byte b : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending: -1 becomes 255, printed
            // as "ff".
            String hex = Integer.toHexString(b & 0xFF);
            // Single-digit values get a leading zero so that every byte takes exactly two
            // characters.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
    
    /**
     * Returns an empty string on a null context or resolver, an invalid subscription id or an
     * inactive subscription. On the fallback path it can return null, because
     * Settings.Global.getString gives null for a missing key.
     */
    public static String getSimCardName(Context context ,int subId, String iccId) {
        if (context == null) {
            return "";
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return "";
        }
        if (!SubscriptionManager.isValidSubscriptionId(subId)) {
            HwLog2.errorLog("SimCardManagerHelper", "subId error");
            return "";
        }
        SubscriptionManager mSubscriptionManager =
                ((SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE));
        SubscriptionInfo subInfo = mSubscriptionManager.getActiveSubscriptionInfo(subId);
        if (subInfo == null) {
            HwLog2.errorLog("SimCardManagerHelper", "subInfo is null");
            return "";
        }
        // The display name source is read through reflection
        Object displayNameSource = null;
        try {
            // If the reflective call fails, displayNameSource stays null and sourceType stays 0,
            // so only the slot 1 eUICC check can select the display name.
            displayNameSource = subInfo.getClass().getDeclaredMethod("getDisplayNameSource", new Class[0])
                    .invoke(subInfo, new Object[0]);
        } catch (NoSuchMethodException e) {
            HwLog2.errorLog("SimCardManagerHelper", "NoSuchMethodException when call reflect method");
        } catch (IllegalAccessException e) {
            HwLog2.errorLog("SimCardManagerHelper", "IllegalAccessException when call reflect method");
        } catch (InvocationTargetException e) {
            HwLog2.errorLog("SimCardManagerHelper", "InvocationTargetException when call reflect method");
        }
        int sourceType = 0;
        if (displayNameSource instanceof Integer) {
            sourceType = (int) displayNameSource;
        }
        String simCardName = "";
        boolean isNeedGetDisplayName = false;
        // Source 2 takes the display name directly, without the slot check.
        if (sourceType == 2) {
            isNeedGetDisplayName = true;
        } else if (subId == SystemUtilsKt.getSubIdForSlot(1)) {
            boolean isSelectedEsim = HwTelephonyManager.getDefault().isEuicc(1);
            LogBuilder.logBoolean("isEsimForCardSecond isSelectedEsim=", isSelectedEsim, "SimCardManagerHelper");
            isNeedGetDisplayName = isSelectedEsim;
        }
        if (isNeedGetDisplayName) {
            simCardName = subInfo.getDisplayName() != null ?
                                        subInfo.getDisplayName().toString() : "";
        }
        // Also runs when the display name was chosen but turned out null or empty.
        if (TextUtils.isEmpty(simCardName)) {
            String simCardRealName = "";
            // An empty ICCID is used as it is in the first key rather than hashed.
            if (TextUtils.isEmpty(iccId)) {
                simCardRealName = iccId;
            } else {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    md.update(iccId.getBytes("UTF-8"));
                    // The digest is 32 bytes, so the key suffix is 64 hex characters.
                    simCardRealName = bytesToHex(md.digest());
                } catch (NoSuchAlgorithmException e) {
                    HwLog2.errorLog("SimCardManagerHelper", "encode function NoSuchAlgorithmException");
                } catch (UnsupportedEncodingException e) {
                    HwLog2.errorLog("SimCardManagerHelper", "encode function UnsupportedEncodingException");
                }
            }
            // The hashed key is tried first, and the raw ICCID key is used only when it has no
            // non-empty value.
            simCardName = Settings.Global.getString(contentResolver, "sim_card_name_" + simCardRealName);
            if (TextUtils.isEmpty(simCardName)) {
                simCardName = Settings.Global.getString(
                        contentResolver, "sim_card_name_" + iccId);
            }
        }
        return simCardName;
    }
    
    /**
     * Reads the cached name for slot 0 or 1 under the key sim_card_name_<slot>. A null context,
     * another slot number or an absent entry gives an empty string.
     */
    public static String getOperatorNameFromPreference(int slotType, Context context) {
        if (context == null ) {
            HwLog2.warnLog("SimCardManagerHelper", "getOperatorNameOnPreference() context is null");
            return "";
        }
        if (slotType != 0 && slotType != 1) {
            HwLog2.warnLog("SimCardManagerHelper", "slotType is " + slotType);
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("sim_card_name_hsm",Context.MODE_PRIVATE);
        return sp == null ? "" : sp.getString("sim_card_name_" + slotType, "");
    }
    
    /**
     * Writes with commit(), so the write finishes before the method returns. A null name removes
     * the slot's entry, as SharedPreferences treats putString with null as a removal.
     */
    public static void saveOperatorNameToPreference(Context context, int slotType, String name) {
        if (context == null) {
            HwLog2.warnLog("SimCardManagerHelper", "setOperatorNameToPreference()-- context is null");
            return;
        }
        if (slotType != 0 && slotType != 1) {
            HwLog2.warnLog("SimCardManagerHelper", "setOperatorNameToPreference()--slotType is " + slotType);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("sim_card_name_hsm",Context.MODE_PRIVATE);
        if(sp != null) {
            sp.edit().putString("sim_card_name_" + slotType, name).commit();
        }
    }
}
