/*
 * Lets the user pick a province, city, operator and brand for one SIM, identified by a non-empty
 * IMSI string that arrives as an intent extra. onCreate finishes at once if that extra is missing
 * or empty, or if feature switch 30 is off. Otherwise it labels each row, creates the picker
 * dialog helper and the presenter, and registers the activity as click listener on every row and
 * both confirm controls. A province click loads the code items and hands them to the presenter's
 * view to show as a single-choice list. The four on…Selected callbacks write the chosen text back
 * into the matching row, and confirming ends with result code 201.
 */
package com.hihonor.systemmanager.cyvemex.traffic.setting.mainpage.ui;

import app.brain.util.BrainUtils;
import app.helper.FeatureSwitch;
import app.log.HwLog2;
import app.traffic.CodeNameRepository;
import carrier.setting.BrandPickerDialog;
import carrier.setting.CarrierChoiceListener;
import carrier.setting.CarrierSetView;
import meldalia.MeldaLiaHolder;
import stat.client.NorleLor;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class FirstCarrierSetActivity
        extends HsmActivity
        implements CarrierSetView, View.OnClickListener {
    public static final int DEFAULT_INDEX;
    /**
     * Maps a view id (boxed Integer) to the View found for it; filled lazily by findCachedViewById
     * and emptied only by clearViewCache.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    public BrandPickerDialog dialogHelper;
    public String imsi;
    public MeldaLiaHolder presenter;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void showList(int selectedIndex, ArrayList itemMapList) {
        // dialogHelper is assigned only in onCreate after both early-exit checks, so calling this
        // earlier throws an uninitialized-property exception.
        BrandPickerDialog brandPickerDialog = dialogHelper;
        if (brandPickerDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialogHelper");
            throw null;
        }
        // Opens a single-choice dialog titled with the content_province string over itemMapList,
        // with selectedIndex preselected; the listener built here receives the user's pick.
        brandPickerDialog.showSingleChoice(itemMapList, R.string.content_province, new CarrierChoiceListener(itemMapList, this, 2), selectedIndex);
    }

    @Override
    public final void refresh() {
        // Result code 201 tells the launching screen that settings were confirmed before the
        // activity closes.
        setResult(201);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fst_operator_set);
        Intent intent = getIntent();
        String validImsi = null;
        // Reads the IMSI extra, defaulting to null when absent; an empty string is then treated
        // the same as a missing one.
        String imsiExtra = BrainUtils.getStringValueOrDefault(intent, "key_cyvemex_settings_key", null);
        if (imsiExtra != null && imsiExtra.length() != 0) {
            validImsi = imsiExtra;
        }
        if (validImsi == null) {
            HwLog2.warnLog("FirstCarrierSetActivity", "this is no imsi onCreate!");
            finish();
            return;
        }
        imsi = validImsi;
        // The presenter and dialog helper are never created when this switch is off, so the
        // activity must finish here rather than continue.
        if (!FeatureSwitch.isFeatureEnabled(FeatureSwitch.InstanceHolder.INSTANCE, 30)) {
            finish();
            return;
        }
        // The title child may be absent in this row, so its null case is skipped, unlike the other
        // rows, which are cast and used directly.
        TextView textView = (HwTextView) findCachedViewById(R.id.province_view).findViewById(R.id.title);
        if (textView != null) {
            textView.setText(R.string.simcard_province);
        }
        View cityView = findCachedViewById(R.id.city_view);
        ((HwTextView) cityView.findViewById(R.id.title)).setText(R.string.simcard_city);
        ((HwTextView) findCachedViewById(R.id.operator_view).findViewById(R.id.title)).setText(R.string.operator_info_title);
        ((HwTextView) findCachedViewById(R.id.brand_view).findViewById(R.id.title)).setText(R.string.brand_info_title);
        ((LinearLayout) findCachedViewById(R.id.back_button_layout)).setOnClickListener(this);
        // Created before any click listener is registered below, so onClick and showList never see
        // these fields unset once onCreate has completed.
        dialogHelper = new BrandPickerDialog(this);
        String currentImsi = imsi;
        // Cannot fail here, because imsi was just set from the validated non-empty extra.
        Intrinsics.checkNotNull(currentImsi);
        this.presenter = new MeldaLiaHolder(this, currentImsi);
        findCachedViewById(R.id.province_view).setOnClickListener(this);
        findCachedViewById(R.id.city_view).setOnClickListener(this);
        findCachedViewById(R.id.operator_view).setOnClickListener(this);
        findCachedViewById(R.id.brand_view).setOnClickListener(this);
        ((HwButton) findCachedViewById(R.id.button)).setOnClickListener(this);
        ((HwTextView) findCachedViewById(R.id.tv_ok)).setOnClickListener(this);
    }

    @Override
    public final void clearViewCache() {
        // After clearing, the next findCachedViewById call for each id falls back to findViewById
        // again.
        viewCache.clear();
    }

    // Returns the view with this id, caching it after the first lookup.
    @Override
    public final View findCachedViewById(int id) {
        View view;
        LinkedHashMap map = this.viewCache;
        Integer key = Integer.valueOf(id);
        View cachedView = (View) map.get(key);
        if (cachedView == null) {
            View foundView = findViewById(id);
            // A missing view is not cached, so later calls for the same id look it up again and
            // may find it once it exists.
            if (foundView == null) {
                view = null;
            } else {
                map.put(key, foundView);
                view = foundView;
            }
        } else {
            view = cachedView;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Every row case first confirms that the presenter was initialized, and throws if it was
        // not.
        switch (view.getId()) {
            case R.id.back_button_layout:
                finish();
                return;
            case R.id.brand_view: {
                // Records a statistics event under id 2422 for a brand row click.
                NorleLor.statSingle(2422);
                MeldaLiaHolder presenter = this.presenter;
                if (presenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
                return;
            }
            case R.id.button:
            // The button and the tv_ok text act as the same confirm action.
            case R.id.tv_ok: {
                NorleLor.statSingle(2423);
                MeldaLiaHolder presenter = this.presenter;
                if (presenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
                // Confirming goes through the presenter's view, whose refresh sets the result and
                // closes the screen.
                presenter.view.refresh();
                return;
            }
            case R.id.city_view: {
                MeldaLiaHolder presenter = this.presenter;
                if (presenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
                return;
            }
            case R.id.operator_view: {
                NorleLor.statSingle(2421);
                MeldaLiaHolder presenter = this.presenter;
                if (presenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
                return;
            }
            case R.id.province_view: {
                MeldaLiaHolder presenter = this.presenter;
                if (presenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
                ArrayList provinces = CodeNameRepository.getAllCodeItems();
                // With no items there is nothing to choose from, so no dialog is shown.
                if (provinces.isEmpty()) {
                    return;
                }
                // indexOf returns -1 when no entry matches, and that value is passed on unchanged
                // as the preselected index.
                int selectedIndex = provinces.indexOf(null);
                HwLog2.infoMessages("FirstCarrierSetPresenterImpl", "changeProvince select ", selectedIndex);
                presenter.view.showList(selectedIndex, provinces);
                return;
            }
            default:
                break;
        }
    }

    @Override
    public final void onProvinceSelected(String province) {
        // Each on…Selected callback writes into the txt child of its own row and does nothing if
        // that child is missing.
        TextView textView = (HwTextView) findCachedViewById(R.id.province_view).findViewById(R.id.txt);
        if (textView == null) {
            return;
        }
        textView.setText(province);
    }

    @Override
    public final void onCitySelected(String city) {
        // Same pattern as the province row, writing into the city row's txt child.
        TextView textView = (HwTextView) findCachedViewById(R.id.city_view).findViewById(R.id.txt);
        if (textView == null) {
            return;
        }
        textView.setText(city);
    }

    @Override
    public final void onOperatorSelected(String operator) {
        // Same pattern again, writing into the operator row's txt child.
        TextView textView = (HwTextView) findCachedViewById(R.id.operator_view).findViewById(R.id.txt);
        if (textView == null) {
            return;
        }
        textView.setText(operator);
    }

    @Override
    public final void onBrandSelected(String brand) {
        // Same pattern again, writing into the brand row's txt child.
        TextView textView = (HwTextView) findCachedViewById(R.id.brand_view).findViewById(R.id.txt);
        if (textView == null) {
            return;
        }
        textView.setText(brand);
    }
}
