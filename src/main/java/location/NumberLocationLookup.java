package location;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo;

import java.util.Locale;

/**
 * Where a phone number belongs. A number without an international prefix belongs to the country
 * of the network the phone is in; for other numbers nothing is known.
 */
public final class NumberLocationLookup {
    private NumberLocationLookup() {
    }

    /**
     * The number's location, or null when it is not known.
     */
    public static NumberLocationInfo queryNumberLocation(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number) || number.startsWith("+") || number.startsWith("00")) {
            return null;
        }
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        String iso = telephony != null ? telephony.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(iso)) {
            return null;
        }
        return new NumberLocationInfo(new Locale("", iso.toUpperCase(Locale.ROOT)).getDisplayCountry());
    }
}
