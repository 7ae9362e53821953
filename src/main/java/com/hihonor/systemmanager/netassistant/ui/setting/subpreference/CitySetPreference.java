/*
 * Picks a card's province and city in two single-choice dialogs and saves both codes together,
 * keyed by the card's IMSI. The province list comes from FlowCorrectWrapper, and each list opens
 * with the stored code checked. Choosing a province closes that dialog, keeps its code in
 * mSelectedProvinceCode, and opens the city list for it. Choosing a city saves the pair and then
 * refreshes the summary. The summary is built off the main thread by updateSummary, which maps the
 * stored codes to names and posts the text back through the helper's handler.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.database.migration.SettingsDbManager;
import app.log.HwLog2;

import com.hihonor.systemmanager.R;

import java.util.List;

import traffic.correction.FlowCorrectWrapper;

import app.cyvemex.preference.CitySetPreferenceTask;
import app.cyvemex.preference.PreferenceHelper;

import tmsdk.bg.module.flowcorrect.CodeName;

/**
 * The province and city of one SIM card, which the SMS traffic correction sends to the carrier.
 * Two-step picker: a province dialog, then a city dialog for the chosen province; both share this
 * listener, and onClick tells them apart by identity. The codes are stored with the card's
 * operator (trafficadjustinfo).
 */
public class CitySetPreference extends AbsPreference implements DialogInterface.OnClickListener {
    /** Columns of trafficadjustinfo read by SettingsDbManager.getStringSetting. */
    private static final int COLUMN_PROVINCE = 5;
    /**
     * The city code column, read with the card's IMSI in the same way as the province column.
     */
    private static final int COLUMN_CITY = 6;

    /**
     * Run through helper.runInBackground by every refreshSummary call.
     */
    public CitySetPreferenceTask mRefreshTask;
    /**
     * The province chosen in the first dialog; setProvinceInfo saves it together with the city.
     */
    public String mSelectedProvinceCode;
    /**
     * The index that the province dialog reports in onClick refers to this list.
     */
    public List<CodeName> mProvinces;
    /**
     * Filled for the province chosen last; the city dialog's index refers to this list.
     */
    public List<CodeName> mCities;
    /**
     * Kept so that onClick can tell the two dialogs apart by identity.
     */
    public AlertDialog mProvinceDialog;
    public AlertDialog mCityDialog;

    public CitySetPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshTask = new CitySetPreferenceTask(this, 0);
        setKey("CitySetPreference");
        setTitle(R.string.simcard_city);
    }

    public CitySetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshTask = new CitySetPreferenceTask(this, 1);
        setKey("CitySetPreference");
        setTitle(R.string.simcard_city);
    }

    @Override
    public final void onClick() {
        // Without a card there is no IMSI to key the stored codes, so no dialog opens.
        if (cardItem == null) {
            HwLog2.warnLog("CitySetPreference", "startDialog card is null.");
            return;
        }
        FlowCorrectWrapper.initLock();
        mProvinces = FlowCorrectWrapper.INSTANCE.getProvinces();
        // No province list means no dialog is shown.
        if (mProvinces == null) {
            HwLog2.warnLog("CitySetPreference", "Provinces is null.");
            return;
        }
        String stored = SettingsDbManager.getStringSetting(COLUMN_PROVINCE, cardItem.getImsi());
        mProvinceDialog = showChoice(mProvinces, stored, R.string.simcard_province);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (cardItem == null) {
            HwLog2.errorLog("CitySetPreference", "onClick card is null.");
            return;
        }
        // Compared by reference. A click from any other dialog falls through to the city check.
        if (mProvinceDialog != null && mProvinceDialog == dialog) {
            // An index outside the list is ignored and the province dialog stays open.
            if (which >= mProvinces.size()) {
                HwLog2.warnLog("CitySetPreference", "The provinces list is with illegal index.");
                return;
            }
            // Single-choice items do not close the dialog on a tap, so it is cancelled before the
            // city dialog opens.
            mProvinceDialog.cancel();
            int provinceCode = mProvinces.get(which).mCode;
            mSelectedProvinceCode = String.valueOf(provinceCode);
            FlowCorrectWrapper.initLock();
            mCities = FlowCorrectWrapper.INSTANCE.getCities(provinceCode);
            if (mCities == null) {
                HwLog2.warnLog("CitySetPreference", "The cities is null.");
                return;
            }
            // The stored city is looked up even for a new province; when no city code matches, the
            // first city is checked.
            String stored = SettingsDbManager.getStringSetting(COLUMN_CITY, cardItem.getImsi());
            mCityDialog = showChoice(mCities, stored, R.string.simcard_city);
        } else if (dialog == mCityDialog) {
            // Province and city are saved together; the province comes from the first step.
            if (which < mCities.size()) {
                SettingsDbManager.setProvinceInfo(cardItem.getImsi(), mSelectedProvinceCode,
                        String.valueOf(mCities.get(which).mCode));
                // Closed only after a valid index has been saved. An out-of-range index leaves the
                // dialog open and saves nothing.
                mCityDialog.cancel();
                refreshSummary();
            }
        }
    }

    /**
     * A single-choice dialog of the names, with the entry whose code is the stored one checked (the
     * first when none matches).
     */
    private AlertDialog showChoice(List<CodeName> items, String storedCode, int titleId) {
        // Stays 0 when no code matches, including when storedCode is null.
        int selectedIndex = 0;
        int size = items.size();
        String[] entries = new String[size];
        for (int i = 0; i < size; i++) {
            // Codes are compared as text. Codes 11, 12, 13 with stored "12" check index 1; if
            // codes repeat, the last match wins.
            if (String.valueOf(items.get(i).mCode).equals(storedCode)) {
                selectedIndex = i;
            }
            entries[i] = items.get(i).mName;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleId);
        // This preference is the listener for both dialogs, so every tap reaches
        // onClick(DialogInterface, int) at once.
        builder.setSingleChoiceItems(entries, selectedIndex, this);
        // A null listener only dismisses the dialog; nothing is saved.
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public final void refreshSummary() {
        // Runs the lookup off the main thread because it reads the settings database and the code
        // tables.
        helper.runInBackground(mRefreshTask);
    }

    /**
     * Runs off the main thread: "province city", or "not set" while no province is stored. Only
     * the summary is posted to the main handler.
     */
    public static void updateSummary(CitySetPreference preference) {
        // No card means no IMSI to read, so the summary is left as it was.
        if (preference.cardItem == null) {
            HwLog2.warnLog("CitySetPreference", "Card item is null when loading summary.");
            return;
        }
        Context context = preference.getContext();
        String imsi = preference.cardItem.getImsi();
        String provinceCode = SettingsDbManager.getStringSetting(COLUMN_PROVINCE, imsi);
        String cityCode = SettingsDbManager.getStringSetting(COLUMN_CITY, imsi);
        FlowCorrectWrapper.initLock();
        FlowCorrectWrapper wrapper = FlowCorrectWrapper.INSTANCE;
        String provinceName = wrapper.getProvinceName(provinceCode);
        String summary;
        // No name for the stored province means the summary shows not set, whatever city code is
        // stored.
        if (TextUtils.isEmpty(provinceName)) {
            summary = context.getString(R.string.pref_not_set);
        } else {
            String cityName = wrapper.getCityName(provinceCode, cityCode);
            // A known province with an unknown city shows the province alone.
            summary = TextUtils.isEmpty(cityName) ? provinceName : provinceName + " " + cityName;
        }
        PreferenceHelper preferenceHelper = preference.helper;
        // Views may only be changed on the main thread. notifyChanged runs only when
        // setSummaryIfChanged returns true.
        preferenceHelper.handler.post(() -> {
            if (preferenceHelper.setSummaryIfChanged(summary)) {
                preference.notifyChanged();
            }
        });
    }
}
