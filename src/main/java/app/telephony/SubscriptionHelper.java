/*
 * Reads SIM state through the platform SubscriptionManager and the vendor TelephonyManagerEx,
 * always using the application context held in SystemUtils. The dual-card check never throws; any
 * failure is logged and read as false. The SIM count ignores subscriptions whose subscriber id
 * comes back empty.
 */
package app.telephony;

import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.android.telephony.TelephonyManagerEx;
import com.hihonor.android.util.NoExtAPIException;

import app.context2.SystemUtils;

import app.log2.Logger2;
import java.util.Iterator;
import java.util.List;

@TargetApi(22)
public final class SubscriptionHelper
{

    public static boolean isDualCardSupported()
    {
        // This default is logged for any exception other than NoExtAPIException, which sets its
        // own message.
        String message = "isSupportDualCard: Unknown exception.";
        try
        {
            // A successful call returns here, so the log below runs only after an exception.
            return TelephonyManagerEx.isMultiSimEnabled((TelephonyManager)SystemUtils.appContext.getSystemService("phone"));
        } catch (NoExtAPIException exception)
        {
            message = "isSupportDualCard: Not found.";
        } catch (Exception exception)
        {
            // keeps the generic message
        }
        Logger2.log("HsmSubscriptionManager", message);
        return false;
    }

    // Counts active subscriptions that report a subscriber id.
    public static int getActiveSimCount(){
        Iterator iterator;
        List subscriptions = SubscriptionManager.from(SystemUtils.appContext).getActiveSubscriptionInfoList();
        // A null list is treated as zero SIMs.
        if(subscriptions == null)
            return 0;

        int count = 0;
        iterator = subscriptions.iterator();

        // continue jumps to the while(true) condition, so a subscription with an empty id is
        // skipped and the loop ends only when the iterator is exhausted. For example, two active
        // subscriptions where one has an empty id give a count of 1.
        do
        {
            if (!iterator.hasNext())
                break;
            SubscriptionInfo info = (SubscriptionInfo)iterator.next();
            String subscriberId = TelephonyManagerEx.getSubscriberId(
                    (TelephonyManager)SystemUtils.appContext.getSystemService(Context.TELEPHONY_SERVICE),
                    info.getSubscriptionId()
            );
            if (TextUtils.isEmpty(subscriberId))
                continue;
            ++count;
        } while(true);

        return count;
    }
}
