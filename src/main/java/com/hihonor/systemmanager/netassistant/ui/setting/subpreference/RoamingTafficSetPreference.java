/*
 * Backs the setting for the card item's roaming traffic limit, read and written as a byte count
 * through getLimitBytes and setLimitBytes. Writing records a statistics event, stores the value
 * and calls refreshSummary, which hands the dispatcher task to helper.runInBackground. The static
 * loadSummary turns the stored byte count into summary text and posts a DispatchTask carrying it
 * to helper.handler.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.Context;
import android.util.AttributeSet;

import app.log.HwLog2;
import app.cyvemex.preference.PreferenceHelper;
import app.cyvemex.preference.RoamingTrafficSetPreferenceTask;
import app.dispatch2.DispatchTask;
import app.stat.StatParams;
import app.util.CarrierUtil;
import stat.client.NorleLor;
import format.SizeFormatter;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

public class RoamingTafficSetPreference extends BaseTrafficSetPreference
{
    public RoamingTrafficSetPreferenceTask dispatcher;
    
    /**
     * Constructor function
     * @param context The context related to this preference.
     * @param attrs The attributte set of this preference.
     * @param defStyle The default style attribute of this preference.
     */
    public RoamingTafficSetPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        dispatcher = new RoamingTrafficSetPreferenceTask(this, 0);
        setKey("RoamingTrafficSetPreference");
        setTitle(R.string.roaming_traffic_title);
        setDialogTitle(R.string.roaming_traffic_title);
    }
    
    public RoamingTafficSetPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        dispatcher = new RoamingTrafficSetPreferenceTask(this, 1);
        setKey("RoamingTrafficSetPreference");
        setTitle(R.string.roaming_traffic_title);
        setDialogTitle(R.string.roaming_traffic_title);
    }
    
    @Override
    public final long getLimitBytes()
    {
        // Without a card item the method returns -1, which falls in the negative range that
        // loadSummary shows as not set.
        if (cardItem == null)
        {
            return -1;
        }
        
        return cardItem.getRoamingTraffic();
    }
    
    @Override
    public final void setLimitBytes(long value)
    {
        if (cardItem == null)
        {
            HwLog2
                .warnLog("RoamingTrafficSetPreference", "mCardItem is null on setting package.");
            return;
        }
        
        // The event carries the new size formatted by SizeFormatter under the key "VAL" and is
        // sent before the card item is updated.
        NorleLor
            .statEventValues(
                2460,
                StatParams.constructParams("VAL", SizeFormatter.formatSize(value)));
        cardItem.setRoamingTraffic(value);
        refreshSummary();
    }
    
    @Override
    public final void refreshSummary()
    {
        helper.runInBackground(dispatcher);
    }
    
    /**
     * Needs both a card item and a context; if either is missing it logs a warning and posts no
     * summary.
     */
    public static void loadSummary(RoamingTafficSetPreference preference)
    {
        CardItem mCardItem;
        mCardItem = preference.cardItem;
        if (mCardItem == null)
        {
            HwLog2.warnLog("RoamingTrafficSetPreference",
                "mCardItem is null when loading summary.");
            return;
        }
        
        Context context = preference.getContext();
        if (context == null)
        {
            HwLog2.warnLog("RoamingTrafficSetPreference",
                "The context is null when loading summary.");
            return;
        }
        
        long value = mCardItem.getRoamingTraffic();
        String summary;
        // Any negative stored value, such as -1, is shown as the not set text instead of a size.
        if (value < 0)
        {
            summary = context.getString(R.string.pref_not_set);
        }
        else
        {
            
            // Only the first two parts returned by formatSizeParts are used, joined by a single
            // space.
            String[] temp = CarrierUtil.formatSizeParts(context, value);
            summary = temp[0] + " " + temp[1];
        }
        // Hand the summary over to the main thread.
        PreferenceHelper helper = preference.helper;
        DispatchTask task = new DispatchTask(27, helper, summary);
        helper.handler.post(task);
    }
    
}
