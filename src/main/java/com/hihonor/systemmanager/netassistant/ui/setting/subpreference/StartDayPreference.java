/*
 * Backs a dialog setting for the day of the month on which the card item's traffic cycle starts.
 * The dialog's edit field is filled with the stored day and watched by textWatcher, which disables
 * the positive button on blank input and trims out-of-range numbers. Confirming stores the parsed
 * day, totals this cycle's mobile traffic, deletes stored records for later months and saves the
 * total before calling refresh. refresh hands the dispatcher task to helper.runInBackground, and
 * the static loadData formats the stored day into summary text posted to helper.handler.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.dispatch2.DispatchTask;
import app.log.HwLog2;
import app.cyvemex.preference.PreferenceHelper;
import app.cyvemex.preference.StartDayPreferenceTask;
import app.traffic4.NetworkTemplateKey;
import app.util.DateUtils2;
import app.context2.SystemUtils;
import monthly.MonthTrafficStore;
import hi.SystemUtilsKt;
import traffic2.TrafficRecord;
import traffic2.TrafficRecordEntry;
import traffic2.TrafficStateProvider;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.util.Locale;

public class StartDayPreference extends AbsDialogPreference
{
    private static final String TAG = "StartDayPreference";
    
    /**
     * Assigned on each dialog bind and read in onDialogClosed; null until the first bind.
     */
    public HwEditText editText;
    
    public StartDayPreferenceTask dispatcher;
    
    /**
     * Built once in initialize and attached to the edit field on each dialog bind.
     */
    public TextWatcher textWatcher;
    
    /**
     * Constructor function
     * @param context The context related to this preference.
     * @param attrs The attributte set of this preference.
     * @param defStyle The default style attribute of this preference.
     */
    public StartDayPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        dispatcher = new StartDayPreferenceTask(this, 0);
        initialize();
    }
    
    public StartDayPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        dispatcher = new StartDayPreferenceTask(this, 1);
        initialize();
    }
    
    /**
     * This method will be called when init this preference.
     */
    private void initialize()
    {
        textWatcher = new RoamingNotifySummary.TextWatcherAdapter()
        {
            @Override
            public final void afterTextChanged(Editable s)
            {
                if (s == null)
                {
                    HwLog2.warnLog(TAG, "editable is null #afterTextChanged");
                    return;
                }
                
                String dayText = s.toString();
                // Empty or whitespace-only text disables the positive button, so a blank day
                // cannot be confirmed.
                if (dayText.trim().length() == 0)
                {
                    setPositiveEnabled(false);
                    return;
                }
                
                setPositiveEnabled(true);
                
                // Text that does not parse keeps day at 1, which passes both range checks, so such
                // text is left as typed.
                int day = 1;
                try
                {
                    day = Integer.parseInt(dayText);
                }
                catch (NumberFormatException err)
                {
                    HwLog2.errorLog(TAG, "The newValue is not illegal #afterTextChanged.");
                }
                
                // For "0" the text is cleared; editing inside afterTextChanged calls it again, and
                // the now empty text disables the positive button.
                if (day < 1)
                {
                    s.clear();
                }
                else if (day > 31)
                {
                    // Removes the second character, so "45" becomes "4"; "312" becomes "32", and
                    // the repeated callback trims that to "3".
                    s.delete(1, 2);
                }
                
            }
        };
        setKey("StartDayPreference");
        setDialogLayoutResource(R.layout.traffic_setting_dialog_startday);
        
        setTitle(R.string.net_assistant_month_startday);
        setDialogTitle(R.string.net_assistant_month_startday);
    }
    
    /**
     * Needs both a card item and a context, otherwise it logs and posts nothing. A start day of
     * zero or less is shown as the not set text; any positive day is formatted with
     * num_to_str_format.
     */
    public static void loadData(StartDayPreference preference)
    {
        
        Context context = preference.getContext();
        
        CardItem mCardItem = preference.cardItem;
        
        if (mCardItem == null || context == null)
        {
            HwLog2.warnLog(TAG, "mCardItem or context is null when loading data.");
            return;
        }
        
        String buffer = context.getString(R.string.pref_not_set);
        int day = mCardItem.getStartDay();
        if (day > 0)
        {
            Resources res = context.getResources();
            String format = res.getString(R.string.num_to_str_format);
            // Locale.ENGLISH keeps the formatted number the same whatever the device locale is.
            buffer = String.format(Locale.ENGLISH, format, day);
        }
        
        // Hand the summary over to the main thread.
        PreferenceHelper helper = preference.helper;
        DispatchTask task = new DispatchTask(27, helper, buffer);
        helper.handler.post(task);
    }
    
    @Override
    public final void refresh()
    {
        helper.runInBackground(dispatcher);
    }
    
    @Override
    public final void onBindDialogView(View view)
    {
        if (view == null)
        {
            return;
        }
        super.onBindDialogView(view);
        
        if (cardItem == null)
        {
            HwLog2.warnLog(TAG, "card item is null when binding dialog view.");
            return;
        }
        
        editText = (HwEditText)view.findViewById(R.id.count_day);
        int day = cardItem.getStartDay();
        // A day of zero or less leaves the field with the text the layout provides.
        if (day > 0)
        {
            Resources res = SystemUtils.appContext.getResources();
            String format = res.getString(R.string.num_to_str_format);
            
            String text = String.format(Locale.ENGLISH, format, day);
            editText.setText(text);
        }
        
        editText.addTextChangedListener(textWatcher);
        if (editText != null)
        {
            final Editable txt = editText.getText();
            if (txt != null)
            {
                // Move the cursor to the end of the text.
                Selection.setSelection(txt, txt.length());
            }
            
        }
        
    }
    
    @Override
    public final void onDialogClosed(boolean positiveResult)
    {
        // Cancelling changes nothing; only a positive close stores a day.
        if (!positiveResult)
        {
            return;
        }
        
        if (editText == null || cardItem == null)
        {
            HwLog2.warnLog(TAG, "mEditText or mCardItem is null when dialog closing.");
            return;
        }
        
        String text = editText.getText().toString();
        // Empty text, a failed parse or a missing format resource all leave day at 1. Non-empty
        // text is first passed through str_to_num_format and only then parsed.
        int day = 1;
        try
        {
            if (!TextUtils.isEmpty(text))
            {
                Resources res = SystemUtils.appContext.getResources();
                String format = res.getString(R.string.str_to_num_format);
                
                text = String.format(Locale.ENGLISH, format, text);
                day = Integer.parseInt(text);
            }
            
        }
        catch (NumberFormatException err)
        {
            HwLog2.errorLog(TAG,
                "The value can't be formatted to specified value or resource is not found.");
        }
        catch (Resources.NotFoundException uerr)
        {
            HwLog2.errorLog(TAG,
                "The value can't be formatted to specified value or resource is not found.");
        }
        
        // The new day is stored before the cycle start, month key and traffic total below are read
        // for the same imsi.
        cardItem.setStartDay(day);
        
        String imsi = cardItem.getImsi();
        int trafficType = TrafficStateProvider.getTrafficType(imsi);
        long startTime = DateUtils2.cycleStartMillisFor(imsi);
        TrafficRecord info = TrafficRecord.create(DateUtils2.getCycleMonthKeyFor(imsi), trafficType, imsi);
        // Sums mobile traffic for this imsi from the cycle start up to the current time.
        long monthTotal = SystemUtilsKt.getTotalTrafficBytes(NetworkTemplateKey.ofMobile(imsi), startTime,
            DateUtils2.nowMillis(), null);
        TrafficRecordEntry record = info.record;
        // A record without an imsi skips the delete and only logs a warning; the month total is
        // still saved below.
        if (record != null)
        {
            if (TextUtils.isEmpty(record.imsi))
            {
                HwLog2.warnLog("TrafficStatisticsInfo", "Cancel do database with imsi is null.");
            }
            else
            {
                // Remove stored records that lie after the current statistics month.
                ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
                // Matches rows with the same imsi and type whose month is greater than the
                // record's month; rows for that month and earlier ones stay.
                String[] selectionArgs = {record.imsi, String.valueOf(record.month), String.valueOf(record.type)};
                contentResolver.delete(TrafficRecordEntry.TABLE.getContentUri(),
                    "imsi = ? and month > ? and type = ?", selectionArgs);
            }
        }
        // Runs whether or not the delete ran.
        MonthTrafficStore.saveMonthTotal(trafficType, imsi, monthTotal);
        HwLog2.infoLog(TAG, "monthTotal:" + monthTotal + ", startTime:" + startTime + ", endTime:"
            + DateUtils2.nowMillis() + ", month:" + DateUtils2.getCycleMonthKeyFor(imsi));
        // Queues the dispatcher again once every write above is done.
        refresh();
    }
    
    @Override
    public final void showDialog(Bundle state)
    {
        // The dialog exists only after super.showDialog, so the window flag is set afterwards; a
        // missing dialog or window is skipped.
        super.showDialog(state);
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            if (window != null)
            {
                // Passing FLAG_FULLSCREEN as both value and mask turns that flag on and leaves the
                // window's other flags unchanged.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
