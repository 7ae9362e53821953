package rcs.provider;

import android.net.Uri;
import android.provider.Telephony;

/**
 * The message store that also holds the RCS chat messages (the system SMS provider).
 */
public final class SmsUris {
    public static final Uri CONTENT_URI = Telephony.Sms.CONTENT_URI;

    private SmsUris() {
    }
}
