/*
 * Backs a list setting whose chosen entry is stored on the shared cardItem as an integer
 * excess-roaming type. Picking an entry goes through onNewValue, which parses the value, writes it
 * to the card item and calls refreshSummary. That instance method only hands the dispatcher task
 * to helper.runInBackground. The static refreshSummary reads the stored type back, builds a
 * SummaryState with text from RoamingNotifySummary.formatSummary, and posts a SummaryUpdater to
 * helper.handler, which sets both value and summary when it runs.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.cyvemex.preference.RoamingOverLimitNotifyPreferTask;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import java.util.ArrayList;
import java.util.List;

public class RoamingOverLimitNotifyPrefer extends AbsListPreference
{
    /**
     * Display labels in the same order as the over_flow_value entry values; filled by
     * initPreference and also passed to formatSummary when the summary text is built.
     */
    public ArrayList<String> entries;
    
    /**
     * Created once per instance and reused by every refreshSummary call; each constructor passes
     * this preference and its own integer.
     */
    public RoamingOverLimitNotifyPreferTask dispatcher;
    
    /**
     * Constructor function
     * @param context The context related to this preference.
     * @param attrs The attributte set of this preference.
     * @param defStyle The default style attribute of this preference.
     */
    public RoamingOverLimitNotifyPrefer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        dispatcher = new RoamingOverLimitNotifyPreferTask(this, 1);
        initPreference();
    }
    
    public RoamingOverLimitNotifyPrefer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        dispatcher = new RoamingOverLimitNotifyPreferTask(this, 2);
        initPreference();
    }
    
    public RoamingOverLimitNotifyPrefer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        dispatcher = new RoamingOverLimitNotifyPreferTask(this, 0);
        initPreference();
    }
    
    /**
     * This method will be called when init this preference object.
     */
    public final void initPreference()
    {
        initBaseLayout();
        setKey("RoamingNotifyPrefer");
        setTitle(R.string.content_roaming_overflow_notify_settings);
        setDialogTitle(R.string.content_roaming_overflow_notify_settings);
        entries = new ArrayList<>();
        List<String> item = entries;
        Context context = getContext();
        // With a null context the list stays empty, so the preference gets zero entries while the
        // entry values are still set from the resource array.
        if (context != null)
        {
            item.clear();
            item.add(context.getString(R.string.sub_content_overflow_notify_mention));
            item.add(context.getString(R.string.sub_content_overflow_notify_disconnect));
        }
        // The zero-length argument lets toArray allocate a CharSequence array of exactly the
        // list's size.
        CharSequence[] items = entries.toArray(new CharSequence[0]);
        setEntries(items);
        setEntryValues(R.array.over_flow_value);
    }
    
    @Override
    public final boolean onNewValue(Object newValue)
    {
        // Without a card item nothing is stored and the change is rejected by returning false.
        if (cardItem == null)
        {
            return false;
        }
        
        // A String that parses is used as is, so "2" gives type 2; an unparsable String such as
        // "abc", or any non-String value, falls back to type 1.
        int type;
        try
        {
            if (newValue instanceof String)
            {
                type = Integer.parseInt((String)newValue);
            }
            else
            {
                type = 1;
            }
        }
        catch (NumberFormatException err)
        {
            HwLog2.errorLog("RoamingNotifyPrefer",
                "The newValue is not illegal on value changed.");
            type = 1;
        }
        
        cardItem.setExcessRoamingType(type);
        // The summary is rebuilt from what the card item now holds, not from newValue.
        refreshSummary();
        return true;
    }
    
    @Override
    public final void refreshSummary()
    {
        helper.runInBackground(dispatcher);
    }
    
    /**
     * Reads the type back from the card item, so the shown value matches what was stored. The UI
     * is not touched here; the changes are posted to helper.handler as a SummaryUpdater. Without a
     * card item it logs a warning and posts nothing.
     */
    public static void refreshSummary(RoamingOverLimitNotifyPrefer prefer)
    {
        CardItem mCardItem;
        mCardItem = prefer.cardItem;
        if (mCardItem == null)
        {
            HwLog2
                .warnLog("RoamingNotifyPrefer", "mCardItem is null when refreshing summary.");
            return;
        }
        
        int type = mCardItem.getExcessRoamingType();
        SummaryState state = new SummaryState();
        state.excessRoamingType = type;
        state.summary = RoamingNotifySummary.formatSummary(type, prefer.entries);
        SummaryUpdater updater = prefer.new SummaryUpdater(state);
        prefer.helper.handler.post(updater);
    }
    
    /**
     * The internal class for storage summary state.
     */
    public static final class SummaryState
    {
        /**
         * The overflow data notification type.
         */
        public int excessRoamingType;
        
        /**
         * The summary string.
         */
        public String summary;
    }
    
    /**
     * Internal class for update summary on UI thread.
     */
    public final class SummaryUpdater implements Runnable
    {
        /**
         * The collector for summary state.
         */
        public final SummaryState state;
        
        public SummaryUpdater(SummaryState state)
        {
            this.state = state;
        }
        
        @Override
        public final void run()
        {
            // The integer type is turned back into a String so setValue can match it against the
            // string entry values.
            RoamingOverLimitNotifyPrefer.this.setValue(String.valueOf(state.excessRoamingType));
            RoamingOverLimitNotifyPrefer.this.setSummary(state.summary);
        }
    }
    
    @Override
    public final void onBindView(View view)
    {
        // A null view returns before the superclass binds anything.
        if (view == null)
        {
            return;
        }
        
        super.onBindView(view);
        TextView title = (TextView)view.findViewById(android.R.id.title);
        TextView summary = (TextView)view.findViewById(android.R.id.summary);
        
        // Sizes come from the application context's resources and are set in pixels after
        // super.onBindView, so they replace whatever size the bound layout gave the title and
        // summary.
        Resources res = SystemUtils.appContext.getResources();
        if (res == null)
        {
            HwLog2.warnLog("RoamingNotifyPrefer", "resources is null");
            return;
        }
        
        title.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            res.getDimensionPixelSize(R.dimen.net_over_limit_title_size));
        
        summary.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            res.getDimensionPixelSize(R.dimen.net_over_limit_summary_size));
    }
}
