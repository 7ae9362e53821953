/*
 * Shows the power use of one hardware component (screen, cell standby, calls, Bluetooth, idle or
 * Wi‑Fi) for a chosen time range. onCreate reads the range and the hardware type string from the
 * launching Intent's extras, closes the screen when the type is missing, and binds the toolbar and
 * text views. onResume then reads foreground and background times from the same extras and, by
 * type, fills in the icon, name and durations. updateTimeViews and setDurationText turn
 * millisecond counts into localized text, and the second (always-on-display) row is made visible
 * only for the screen type on devices that support it.
 */
package com.hihonor.systemmanager.power.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.power2.ConsumeDetailClickListener;
import app.hw.DeviceUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.feature2.ScreenUtilsKt;
import app.context.TimeRangeFormatter;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Arrays;
import java.util.LinkedHashMap;

public final class DetailOfHardConsumptionActivity extends HsmActivity {
    /**
     * Start of the chosen range from the extras; 0 means no range, and the range line is then left
     * as the layout sets it.
     */
    public long selectedTime;

    /**
     * End of the range, formatted together with selectedTime by TimeRangeFormatter.
     */
    public long endTime;

    /**
     * Type key that picks the branch in onResume; when it is null, onCreate finishes the activity
     * before binding any views.
     */
    public String hardType;

    /**
     * True only for "hw_screen" on AOD-capable devices; it reveals the AOD row and its divider and
     * relabels the first row as screen-on time.
     */
    public boolean showAodTime;

    /**
     * Raw map from Integer view id to View, filled lazily by findCachedViewById and emptied by
     * clearViewCache.
     */
    public LinkedHashMap cachedViews = new LinkedHashMap();

    public HwTextView firstTimeOnView;

    public HwTextView aodTimeOnValueView;

    public HwTextView selectedTimeView;

    public HwButton screenButton;

    public RelativeLayout aodTimeOnLayout;

    /**
     * Kept from onCreate so onResume can reread the CPU times on every resume; null when the
     * Intent carried no extras.
     */
    public Bundle extras;

    public HwTextView hardwareNameView;

    public HwTextView firstTimeOnValueView;

    public HwImageView hardwareIconView;

    public static final int defaultValue = 0;

    /**
     * Evaluated once when the activity object is built and returned unchanged by
     * getShouldHideStatusBar.
     */
    public boolean shouldHideStatusBar = ScreenUtilsKt.isSmallScreen();

    @Override
    public final void clearViewCache() {
        this.cachedViews.clear();
    }

    @Override
    public final View findCachedViewById(int id) {
        // Checks the cache first and only falls back to findViewById on a miss; only non-null
        // results are stored, so an id that is not in the layout is searched again on every call.
        LinkedHashMap cache = this.cachedViews;
        View view = (View)cache.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            if (found != null) {
                cache.put(Integer.valueOf(id), found);
                view = found;
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    public final boolean getShouldHideStatusBar() {
        return this.shouldHideStatusBar;
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return true;
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, or they would all
        // return null.
        this.setContentView(R.layout.detail_hardware_list);
        Intent intent = this.getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }

        // With no extras, the getLong/getString reads are skipped and selectedTime, endTime and
        // hardType keep their defaults of 0 and null.
        this.extras = extras;
        Bundle extrasValue = this.extras;
        if (extrasValue != null) {
            this.selectedTime = extrasValue.getLong("enter_into_selected_time");
            this.endTime = extrasValue.getLong("enter_into_end_time");
            this.hardType = extrasValue.getString("ext_hardware_type");
            // Putting the constant first means a null hardType gives false here instead of
            // throwing.
            this.showAodTime = "hw_screen".equals(hardType) && DeviceUtils.isAodSupported();
            HwLog2.infoLog("DetailOfHardConsumptionActivity", LogUtil.newBuilder("select time= ").append(this.selectedTime).append(" hardType = ").append(this.hardType).toString());
        }

        if (extrasValue == null) {
            HwLog2.warnLog("DetailOfHardConsumptionActivity", "invalid extra data.");
        }

        // Without a type there is nothing to show, so view binding is skipped; onResume also skips
        // its switch because it checks hardType for null.
        if (this.hardType == null) {
            HwLog2.infoLog("DetailOfHardConsumptionActivity", "hardType is null.");
            this.finish();
        } else {
            HwToolbar localToolbar = (HwToolbar)this.findViewById(R.id.detail_hardware_hwtoolbar);
            if (localToolbar != null) {
                Drawable background = localToolbar.getBackground();
                // Tint the status bar with the toolbar's solid color.
                if (background != null && background instanceof ColorDrawable && this.getWindow() != null) {
                    int color = ((ColorDrawable)background.mutate()).getColor();
                    this.getWindow().setStatusBarColor(color);
                }

                // Making the toolbar the action bar enables the home-as-up arrow, which
                // onOptionsItemSelected handles.
                this.setActionBar(localToolbar);
                ActionBar actionBar = this.getActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(R.string.title_app_power_details);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }

            this.selectedTimeView = (HwTextView)this.findViewById(R.id.selected_time);
            this.hardwareNameView = (HwTextView)this.findViewById(R.id.hardware_name);
            this.firstTimeOnValueView = (HwTextView)this.findViewById(R.id.first_time_on_value);
            this.firstTimeOnView = (HwTextView)this.findViewById(R.id.first_time_on);
            this.aodTimeOnLayout = (RelativeLayout)this.findViewById(R.id.aod_time_on_layout);
            LinearLayout dividerLayout = (LinearLayout)this.findViewById(R.id.aod_time_layout_divider);
            // When AOD is shown, the first row carries the foreground (screen-on) time and the AOD
            // row carries the background time, as set in the "hw_screen" case of onResume.
            if (this.showAodTime) {
                RelativeLayout aodLayout = this.aodTimeOnLayout;
                if (aodLayout != null) {
                    aodLayout.setVisibility(View.VISIBLE);
                }

                if (dividerLayout != null) {
                    dividerLayout.setVisibility(View.VISIBLE);
                }

                HwTextView timeOnView = this.firstTimeOnView;
                if (timeOnView != null) {
                    timeOnView.setText(this.getResources().getString(R.string.screen_on_time));
                }
            }

            this.aodTimeOnValueView = (HwTextView)this.findViewById(R.id.aod_time_on_value);
            this.hardwareIconView = (HwImageView)this.findViewById(R.id.hardware_icon);
            this.findViewById(R.id.cpu_runtime_divider);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes this screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Bundle bundle = this.extras;
        // Bundle.getLong returns 0 for an absent key, so a missing extra or missing bundle gives 0
        // for both times.
        long cpuFgTime = 0L;
        if (bundle != null) {
            cpuFgTime = bundle.getLong("ext_cpu_fg_time");
        }

        long cpuBgTime = 0L;
        Bundle extras = this.extras;
        if (extras != null) {
            cpuBgTime = extras.getLong("ext_cpu_bg_time");
        }

        String type = this.hardType;
        if (type != null) {
            // Cell standby shows only the foreground time; phone, Bluetooth, idle and Wi‑Fi show
            // their sum in one row, e.g. 90 000 ms + 30 000 ms = 120 000 ms, which setDurationText
            // renders as 2 minutes plus 0 seconds. Unknown types leave the views as the layout
            // defines them.
            switch (type) {
                case "hw_modemidle":
                    this.showHardwareInfo(R.string.power_cell, R.drawable.ic_signal_battery, cpuFgTime);
                    break;

                case "hw_phone":
                    this.showHardwareInfo(R.string.power_phone, R.drawable.ic_call_battery, cpuFgTime + cpuBgTime);
                    break;

                case "hw_bt":
                    this.showHardwareInfo(R.string.power_bluetooth, R.drawable.ic_bluetooth_battery, cpuFgTime + cpuBgTime);
                    break;

                // Same icon and name steps as showHardwareInfo, but both times go to
                // updateTimeViews separately, and the display-settings button is shown and wired
                // to ConsumeDetailClickListener with this activity.
                case "hw_screen": {
                    String screenName = this.getResources().getString(R.string.power_screen);
                    Drawable screenIcon = this.getResources().getDrawable(R.drawable.ic_settings_screen);
                    AppCompatImageView iconView = this.hardwareIconView;
                    if (iconView != null) {
                        iconView.setImageDrawable(screenIcon);
                    }

                    HwTextView nameView = this.hardwareNameView;
                    if (nameView != null) {
                        nameView.setText(screenName);
                    }

                    LogUtil.logInfoWithValue(LogUtil.newBuilderWithLong("timeFont is ", cpuFgTime, " , timeBackground is "), cpuBgTime, "DetailOfHardConsumptionActivity");
                    this.updateTimeViews(cpuFgTime, cpuBgTime);
                    HwButton button = (HwButton)this.findViewById(R.id.screenBtn);
                    this.screenButton = button;
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                    }

                    HwButton settingButton = this.screenButton;
                    if (settingButton != null) {
                        settingButton.setText(this.getString(R.string.display_setting));
                    }

                    HwButton clickButton = this.screenButton;
                    if (clickButton != null) {
                        clickButton.setOnClickListener(new ConsumeDetailClickListener(1, this));
                    }
                    break;
                }

                case "hw_systemidle":
                    this.showHardwareInfo(R.string.power_idle, R.drawable.ic_standby_battery, cpuFgTime + cpuBgTime);
                    break;

                case "hw_wlan":
                    this.showHardwareInfo(R.string.power_wifi_new, R.drawable.ic_wifi_battery, cpuFgTime + cpuBgTime);
                    break;

                default:
                    break;
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    public final void showHardwareInfo(int hardNameResource, int hardIconResource, long timeUsed) {
        String hardName = this.getResources().getString(hardNameResource);
        Drawable drawable = this.getResources().getDrawable(hardIconResource);
        AppCompatImageView iconView = this.hardwareIconView;
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }

        TextView nameView = this.hardwareNameView;
        if (nameView != null) {
            nameView.setText(hardName);
        }

        this.updateTimeViews(timeUsed, 0L);
    }

    @SuppressLint("StringFormatMatches")
    public final void updateTimeViews(long fgtime, long bgtime) {
        if (this.selectedTime != 0L) {
            View timeView = this.selectedTimeView;
            if (timeView != null) {
                timeView.setVisibility(View.VISIBLE);
            }

            TextView timeTextView = this.selectedTimeView;
            if (timeTextView != null) {
                timeTextView.setText(TimeRangeFormatter.formatTimeRange(this.selectedTime, this.endTime));
            }
        }

        // Durations under one second are shown as the "under 1 s" text.
        String timeText = "";
        if (fgtime < 1000L) {
            timeText = this.getResources().getString(R.string.power_time_under_s_new);
            timeText = String.format(timeText, Arrays.copyOf(new Object[]{Integer.valueOf(1)}, 1));
            TextView valueView = this.firstTimeOnValueView;
            if (valueView != null) {
                valueView.setText(timeText);
            }
        } else {
            this.setDurationText(fgtime, this.firstTimeOnValueView);
        }

        // The background time uses the same 1000 ms threshold and writes to the AOD value row.
        if (bgtime < 1000L) {
            timeText = this.getResources().getString(R.string.power_time_under_s_new);
            timeText = String.format(timeText, Arrays.copyOf(new Object[]{Integer.valueOf(1)}, 1));
            TextView aodValueView = this.aodTimeOnValueView;
            if (aodValueView != null) {
                aodValueView.setText(timeText);
            }
        } else {
            this.setDurationText(bgtime, this.aodTimeOnValueView);
        }

    }

    /**
     * Integer division truncates to whole seconds (timeForMillis holds seconds), e.g. 3 725 400 ms
     * → 3725 s → 1 h, 2 min, 5 s. A result of 0 seconds or a null view leaves the text unchanged,
     * but callers only pass values of at least 1000 ms. Each part is formatted with a plural
     * resource chosen by the int-cast count.
     */
    public final void setDurationText(long fgtime, HwTextView timeView) {
        long timeForMillis = fgtime / (long)1000;
        if (timeForMillis != 0L && timeView != null) {
            long hour = timeForMillis / 3600L;
            long minute = (timeForMillis % (long)3600) / (long)60;
            long sec = timeForMillis % (long)60;
            String text;
            String pattern;
            // With at least one hour, all three parts are shown even when they are zero, e.g. 3
            // 600 000 ms → 1 h, 0 min, 0 s.
            if (hour > 0L) {
                pattern = this.getResources().getString(R.string.power_time_h_m_s_connect);
                text = String.format(pattern, Arrays.copyOf(new Object[]{this.getResources().getQuantityString(R.plurals.power_time_hour_array, (int)hour, hour), this.getResources().getQuantityString(R.plurals.power_time_min_array, (int)minute, minute), this.getResources().getQuantityString(R.plurals.power_time_s_array_new, (int)sec, sec)}, 3));
                timeView.setText(text);
            } else if (minute <= 0L) {
                text = this.getResources().getQuantityString(R.plurals.power_time_s_array_new, (int)sec, sec);
                timeView.setText(text);
            } else {
                pattern = this.getResources().getString(R.string.power_time_connect);
                text = String.format(pattern, Arrays.copyOf(new Object[]{this.getResources().getQuantityString(R.plurals.power_time_min_array, (int)minute, minute), this.getResources().getQuantityString(R.plurals.power_time_s_array_new, (int)sec, sec)}, 2));
                timeView.setText(text);
            }
        }

    }
}
