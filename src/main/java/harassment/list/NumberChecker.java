/*
 * Declares one check of whether a phone number counts as trusted.
 */
package harassment.list;

import android.content.Context;

public interface NumberChecker {
	boolean isInTrustList(Context context, String phone);
}
