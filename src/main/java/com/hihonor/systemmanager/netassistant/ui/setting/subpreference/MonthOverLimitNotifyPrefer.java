/*
 * List preference that stores an excess-month type on the card item, offering two localized
 * entries whose values come from R.array.over_flow_value. Picking a value parses it, writes it to
 * the card, records a statistics event and requests a refresh. The refresh runs SummaryRefresher
 * in the background to read the type and format the summary, then posts a SummaryUpdater to the
 * helper's handler so setValue and setSummary run on that handler's thread.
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
import app.stat.StatParams;
import stat.client.NorleLor;

import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.List;

public class MonthOverLimitNotifyPrefer extends AbsListPreference {

    /**
     * Snapshot handed from the background read to the handler post: the type selects the list
     * value and the summary is the formatted text.
     */
    public static final class ExcessMonthInfo {
        public String summary;
        public int excessMonthType;
    }

    public ArrayList<String> mExcessMonthEntries;
    public Runnable mRefreshRunnable = new SummaryRefresher();

    public MonthOverLimitNotifyPrefer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initPreference();
    }

    public MonthOverLimitNotifyPrefer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreference();
    }

    public MonthOverLimitNotifyPrefer(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPreference();
    }

    public final void initPreference() {
        initBaseLayout();
        setKey("MonthOverLimitNotifyPrefer");
        setTitle(R.string.content_overflow_month_notify_settings);
        setDialogTitle(R.string.content_overflow_month_notify_settings);
        // Entries are rebuilt from resources; with no context the list stays empty and an empty
        // entry array is set.
        mExcessMonthEntries = new ArrayList<String>();
        Context context = getContext();
        List<String> excessMonthEntries = mExcessMonthEntries;
        if (context != null) {
            excessMonthEntries.clear();
            excessMonthEntries.add(context.getString(R.string.sub_content_overflow_notify_mention));
            excessMonthEntries.add(context.getString(R.string.sub_content_overflow_notify_disconnect));
        }
        // A zero-length array lets toArray size the result itself, here two entries when a context
        // exists.
        setEntries(excessMonthEntries.toArray(new CharSequence[0]));
        setEntryValues(R.array.over_flow_value);
    }

    @Override
    public final void refreshSummary() {
        helper.runInBackground(mRefreshRunnable);
    }

    @Override
    public final boolean onNewValue(Object newValue) {
        if (cardItem == null) {
            HwLog2.warnLog("MonthOverLimitNotifyPrefer", "cardItem is null on value changed.");
            return false;
        }
        // Defaults to 1 when newValue is not a String or not a number, so null or unparsable text
        // still stores type 1.
        int excessMonthType = 1;
        try {
            if (newValue instanceof String) {
                excessMonthType = Integer.parseInt((String)newValue);
            }
        } catch (NumberFormatException ex) {
            HwLog2.errorLog("MonthOverLimitNotifyPrefer",
                    "The new value is can't cast to integer #newValue");
        }
        cardItem.setExcessMonthType(excessMonthType);
        // The event parameter is the type minus one, so type 1 is reported as 0.
        NorleLor.statEventValues(96,
                StatParams.constructParams("OP", String.valueOf(excessMonthType - 1)));
        // The refresh re-reads the stored type, so the shown value and summary follow the card
        // rather than the raw newValue.
        refreshSummary();
        return true;
    }

    @Override
    public final void onBindView(View content) {
        // Checking before super.onBindView means a null view is never passed up.
        if (content == null) {
            return;
        }
        super.onBindView(content);
        TextView titleTextView = (TextView) content.findViewById(android.R.id.title);
        TextView summaryTextView = (TextView) content.findViewById(android.R.id.summary);
        // Sizes come from the application context's resources, not the preference's own context.
        Resources resources = SystemUtils.appContext.getResources();
        if (resources == null) {
            HwLog2.warnLog("MonthOverLimitNotifyPrefer", "resources is null");
            return;
        }
        // getDimensionPixelSize already yields pixels, so the sizes are applied with
        // COMPLEX_UNIT_PX to avoid a second scaling.
        float titleSize = resources.getDimensionPixelSize(R.dimen.net_over_limit_title_size);
        float summarySize = resources.getDimensionPixelSize(R.dimen.net_over_limit_summary_size);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
    }

    /**
     * Background half of the refresh: it only reads the card and formats text, leaving every
     * change to the preference to SummaryUpdater on the handler.
     */
    private final class SummaryRefresher implements Runnable {

        @Override
        public final void run() {
            if (cardItem == null) {
                HwLog2.warnLog("MonthOverLimitNotifyPrefer",
                        "cardItem is null when refreshing summary.");
                return;
            }
            int excessMonthType = cardItem.getExcessMonthType();
            ExcessMonthInfo excessMonthInfo = new ExcessMonthInfo();
            excessMonthInfo.excessMonthType = excessMonthType;
            // The summary is derived from the type and the entry list built in initPreference.
            excessMonthInfo.summary = RoamingNotifySummary.formatSummary(
                    excessMonthType, mExcessMonthEntries);
            SummaryUpdater summaryUpdater = new SummaryUpdater(excessMonthInfo);
            helper.handler.post(summaryUpdater);
        }
    }

    /**
     * Applies one snapshot; the type becomes a string value, for example 2 becomes "2", in the
     * same form that onNewValue parses.
     */
    public final class SummaryUpdater implements Runnable {

        public final ExcessMonthInfo info;

        public SummaryUpdater(ExcessMonthInfo info) {
            this.info = info;
        }

        @Override
        public final void run() {
            setValue(String.valueOf(info.excessMonthType));
            setSummary(info.summary);
        }
    }
}
