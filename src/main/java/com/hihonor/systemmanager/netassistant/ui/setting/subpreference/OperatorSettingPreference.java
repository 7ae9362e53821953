/*
 * Two-step operator picker for a card: a click lists carriers from FlowCorrectWrapper in a
 * single-choice dialog, choosing one opens a dialog of that carrier's brands, and choosing a brand
 * stores both codes on the card. One DialogInterface.OnClickListener serves both dialogs and tells
 * them apart by comparing against mCarrierDialog and mBrandDialog, so the carrier step must set
 * mCarriers, mSelectedCarrierCode and mBrands before the brand step reads them. The summary is
 * built in the background from the card's stored operator and posted to the helper's handler.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.toast.ToastHelper;

import java.util.List;

import traffic.correction.FlowCorrectWrapper;

import app.cyvemex.preference.PreferenceHelper;

import app.util.CarrierUtil;

import tmsdk.bg.module.flowcorrect.CodeName;

public class OperatorSettingPreference extends AbsPreference implements
        DialogInterface.OnClickListener {
    /**
     * Set only through setCardItem, which also triggers a refresh; every path in this class reads
     * mCard.
     */
    public CardItem mCard;
    /**
     * Carrier code chosen in the first dialog, kept so the brand step can store it with the brand
     * code.
     */
    public String mSelectedCarrierCode;
    public List<CodeName> mCarriers;
    public List<CodeName> mBrands;
    public AlertDialog mBrandDialog;
    public AlertDialog mCarrierDialog;
    public Runnable mRefreshRunnable = new OperatorSummaryRefresher();

    public OperatorSettingPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setKey("OperatorSettingPreference");
        setTitle(R.string.content_operator_settings);
    }

    public OperatorSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey("OperatorSettingPreference");
        setTitle(R.string.content_operator_settings);
    }

    @Override
    public final void onClick() {
        if (mCard == null) {
            HwLog2.warnLog("OperatorSettingPreference", "startDialog card is null.");
            return;
        }
        // initLock is called before each INSTANCE access made by the dialog steps.
        FlowCorrectWrapper.initLock();
        mCarriers = FlowCorrectWrapper.INSTANCE.getCarries();
        if (mCarriers == null) {
            HwLog2.warnLog("OperatorSettingPreference", "Carriers is null.");
            return;
        }
        // Preselection defaults to the first row; if several carriers share the card's type, the
        // last match wins.
        int selectedIndex = 0;
        int size = mCarriers.size();
        String[] entries = new String[size];
        String[] combinedOperator = mCard.getOperator(getContext());
        // An empty stored carrier maps to type 3, so a row whose code is 3 is preselected if
        // present.
        int type = (TextUtils.isEmpty(combinedOperator[0]) ? 3
                : CarrierUtil.carrierType(combinedOperator[0]));
        for (int i = 0; i < size; i++) {
            int value = mCarriers.get(i).mCode;
            if (type == value) {
                selectedIndex = i;
            }
            entries[i] = mCarriers.get(i).mName;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.content_operator_settings);
        // This object is the listener, so a tap lands in onClick(DialogInterface, int) and no
        // confirm button is needed.
        builder.setSingleChoiceItems(entries, selectedIndex, this);
        builder.setNegativeButton(R.string.cancel, null);
        mCarrierDialog = builder.create();
        mCarrierDialog.show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mCard == null) {
            HwLog2.errorLog("OperatorSettingPreference", "onClick card is null.");
            return;
        }
        if (mCarrierDialog != null && mCarrierDialog == dialog) {
            // An index at or past the carrier count is rejected before any list access.
            if (which >= mCarriers.size()) {
                HwLog2.warnLog("OperatorSettingPreference",
                        "The carriers list is with illegal index.");
                return;
            }
            // The carrier dialog closes before validation, so a mismatch leaves no dialog open and
            // the card unchanged, because setOperator runs only in the brand step.
            mCarrierDialog.cancel();
            mSelectedCarrierCode = String.valueOf(mCarriers.get(which).mCode);
            String imsi = mCard.getImsi();
            int inputSimOperatorValue = mCarriers.get(which).mCode;
            // A carrier that does not match the card's IMSI stops the flow with a toast, and no
            // brand dialog opens.
            if (!CarrierUtil.isOperatorMatch(inputSimOperatorValue, imsi)) {
                ToastHelper.showToast(R.string.str_message_operator_error,
                        SystemUtils.getAppContext());
                return;
            }
            FlowCorrectWrapper.initLock();
            mBrands = FlowCorrectWrapper.INSTANCE.getBrands(mCarriers.get(which).mCode);
            if (mBrands == null) {
                HwLog2.warnLog("OperatorSettingPreference",
                        "The brands is null.");
                return;
            }
            int selectedIndex = 0;
            int size = mBrands.size();
            String[] entries = new String[size];
            Context context = getContext();
            String[] combinedOperator = mCard.getOperator(context);
            // Falls back to 30001 when the stored brand is not a number, which leaves the first
            // row preselected unless some brand has that code.
            int type = 30001;
            try {
                type = Integer.parseInt(combinedOperator[1]);
            } catch (NumberFormatException ex) {
                // Ignore the exception
            }
            for (int index = 0; index < size; index++) {
                int brandValue = mBrands.get(index).mCode;
                if (type == brandValue) {
                    selectedIndex = index;
                }
                entries[index] = mBrands.get(index).mName;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.content_operator_settings);
            builder.setSingleChoiceItems(entries, selectedIndex, this);
            builder.setNegativeButton(R.string.cancel, null);
            mBrandDialog = builder.create();
            mBrandDialog.show();
        } else if (dialog == mBrandDialog) {
            if (which < mBrands.size()) {
                String code = String.valueOf(mBrands.get(which).mCode);
                mCard.setOperator(mSelectedCarrierCode, code);
                mBrandDialog.cancel();
                refreshSummary();
            }
        }
    }

    @Override
    public final void refreshSummary() {
        helper.runInBackground(mRefreshRunnable);
    }

    @Override
    public final void setCardItem(CardItem item) {
        // Replacing the card refreshes the summary at once.
        mCard = item;
        refreshSummary();
    }

    /**
     * Background refresh: reads the card's operator pair, maps the carrier through
     * CarrierUtil.carrierType, looks up both names in the wrapper and posts the formatted summary.
     */
    private final class OperatorSummaryRefresher implements Runnable {

        @Override
        public final void run() {
            if (mCard == null) {
                HwLog2.warnLog("OperatorSettingPreference",
                        "Card item is null when loading summary.");
                return;
            }
            String[] combinedOperators = mCard.getOperator(getContext());
            // Empty stored parts become empty codes, which are passed to the wrapper lookups as
            // they are.
            String carrierCode = TextUtils.isEmpty(combinedOperators[0]) ? ""
                    : String.valueOf(CarrierUtil.carrierType(combinedOperators[0]));
            String brandCode = TextUtils.isEmpty(combinedOperators[1]) ? ""
                    : combinedOperators[1];
            String carrierName = null;
            String brandName = null;
            // Pass through the wrapper's class lock before reading its instance.
            synchronized (FlowCorrectWrapper.class) {
            }
            FlowCorrectWrapper wrapper = FlowCorrectWrapper.INSTANCE;
            carrierName = wrapper.getCarryName(carrierCode);

            // A carrier name the wrapper cannot resolve is shown as not set.
            if (TextUtils.isEmpty(carrierName)) {
                carrierName = getContext().getString(R.string.pref_not_set);
            }
            synchronized (FlowCorrectWrapper.class) {
            }
            brandName = wrapper.getBrandName(carrierCode, brandCode);
            // The brand falls back to not set when the brand code is empty, whatever the lookup
            // returned.
            if (TextUtils.isEmpty(brandCode)) {
                brandName = getContext().getString(R.string.pref_not_set);
            }
            String s = getContext().getString(R.string.operator_pref_summary, carrierName, brandName);
            PreferenceHelper preferenceHelper = helper;
            // notifyChanged runs on the handler only when the text differs from the current
            // summary.
            preferenceHelper.handler.post(() -> {
                if (preferenceHelper.setSummaryIfChanged(s)) {
                    notifyChanged();
                }
            });
        }
    }
}
