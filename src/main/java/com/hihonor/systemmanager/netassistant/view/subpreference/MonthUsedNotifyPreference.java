/*
 * Binds a preference row whose seek bar picks a percent kept through cardItem's
 * getMonthWarnPrecent and setMonthWarnPercent. onBindView makes a main-looper handler and sends
 * message 100, which loads the stored percent and draws it through updateSummary.
 * MonthSeekListener redraws through updateSummary as the bar moves. On release it sends 102, which
 * stores the percent and reports it through NorleLor.statEventValues with id 97.
 */
package com.hihonor.systemmanager.netassistant.view.subpreference;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.context2.SystemUtils;
import app.ui3.GenericHandler;
import app.log.HwLog2;
import app.stat.StatParams;
import app.util.CarrierUtil;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.systemmanager.netassistant.ui.setting.subpreference.AbsListPreference;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import stat.client.NorleLor;

public final class MonthUsedNotifyPreference extends AbsListPreference implements GenericHandler.MessageCallback {
    public static final int MIN_VALUE = 0;
    private static final String TAG = "MonthUsedNotifyPreference";

    /**
     * Made anew on each onBindView and null before the first bind, when MonthSeekListener drops a
     * release.
     */
    public GenericHandler handler;

    public HwSeekBar seekBar;

    /**
     * Created once per instance and attached to the bar in updateSummary.
     */
    public MonthSeekListener seekListener;

    public HwTextView summaryView;

    public HwTextView valueView;

    public MonthUsedNotifyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.seekListener = new MonthSeekListener(this);
    }

    public MonthUsedNotifyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.seekListener = new MonthSeekListener(this);
    }

    public MonthUsedNotifyPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.seekListener = new MonthSeekListener(this);
    }

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);
        this.seekBar = (HwSeekBar) view.findViewById(R.id.month_seek_bar);
        this.summaryView = (HwTextView) view.findViewById(R.id.month_notify_summery);
        this.valueView = (HwTextView) view.findViewById(R.id.month_seek_bar_value);
        Looper mainLooper = Looper.getMainLooper();
        // Message 100 queues the load on the main looper instead of running it inside the bind.
        this.handler = new GenericHandler(this, mainLooper);
        this.handler.sendEmptyMessage(100);
    }

    public final void updateSummary(Integer value) {
        CardItem cardItem = this.cardItem;
        // Without a card or a value, the views keep what they showed before.
        if (cardItem == null) {
            return;
        }
        if (value == null) {
            return;
        }
        long percent = value.intValue();
        // Multiplying before dividing keeps precision: a monthly limit notify amount of
        // 2,000,000,000 bytes at 80 gives 1,600,000,000 bytes, whereas 80 / 100 alone is 0 in
        // integer math.
        long notifyBytes = cardItem.getMonthLimitNotifyBytes() * percent / 100;
        String[] sizeString = CarrierUtil.formatSizeParts(SystemUtils.appContext, notifyBytes);
        // The first two parts of the formatted size are joined with a space.
        String monthSummaryValue = sizeString[0] + ' ' + sizeString[1];
        String monthDefroySummaryValue = CarrierUtil.formatPercent(value);
        // The summary string takes the percent text first and the size text second.
        String summary = SystemUtils.appContext.getString(R.string.traffic_month_notify_summary, new Object[]{monthDefroySummaryValue, monthSummaryValue});
        HwSeekBar maxSeekBar = this.seekBar;
        if (maxSeekBar != null) {
            maxSeekBar.setMax(100);
        }
        HwSeekBar progressSeekBar = this.seekBar;
        if (progressSeekBar != null) {
            progressSeekBar.setProgress(value.intValue());
        }
        HwTextView summaryText = this.summaryView;
        if (summaryText != null) {
            summaryText.setText(summary);
        }
        HwTextView valueText = this.valueView;
        if (valueText != null) {
            valueText.setText(monthDefroySummaryValue);
        }
        HwSeekBar listenerSeekBar = this.seekBar;
        if (listenerSeekBar != null) {
            // The listener is set on every update, so a newly bound bar gets it once its first
            // value loads.
            listenerSeekBar.setOnSeekBarChangeListener(this.seekListener);
        }
    }

    // 100 loads the stored percent, 102 saves the percent chosen on the seek bar.
    @Override
    public final void onMessage(Message msg) {
        // A payload that is not an Integer counts as null.
        Object payload = msg.obj;
        Integer value = payload instanceof Integer ? (Integer) payload : null;
        int what = msg.what;
        if (what == 100) {
            CardItem cardItem = this.cardItem;
            // With no card, null is passed and updateSummary returns at once.
            updateSummary(cardItem != null ? Integer.valueOf(cardItem.getMonthWarnPrecent()) : null);
        } else if (what != 102) {
            HwLog2.infoLog(TAG, "handle messages but no message matched!");
        } else {
            CardItem cardItem = this.cardItem;
            // With no card nothing is stored, yet the event is still sent; a null value is stored
            // as 0 while the event text records "null".
            if (cardItem != null) {
                cardItem.setMonthWarnPercent(value != null ? value.intValue() : 0);
            }
            String constructJsonParams = StatParams.constructParams("OP", String.valueOf(value));
            NorleLor.statEventValues(97, new String[]{constructJsonParams});
        }
    }
}
