package phonenumber;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import app.context2.SystemUtils;

/**
 * Formats a SIM card's own number for display, in the style of the card's country (the network
 * country of the subscription, else the device locale's). A number it can not format is returned
 * as it is.
 */
public final class NumberFormatter {
    /** The shared formatter. */
    public static final class Holder {
        public static final NumberFormatter INSTANCE = new NumberFormatter();

        private Holder() {
        }
    }

    private NumberFormatter() {
    }

    public String format(int subId, String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String country = null;
        Context context = SystemUtils.getAppContext();
        TelephonyManager telephony = context == null ? null : context.getSystemService(TelephonyManager.class);
        if (telephony != null) {
            country = telephony.createForSubscriptionId(subId).getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        String formatted = PhoneNumberUtils.formatNumber(number, country.toUpperCase(Locale.ROOT));
        return formatted == null ? number : formatted;
    }
}
