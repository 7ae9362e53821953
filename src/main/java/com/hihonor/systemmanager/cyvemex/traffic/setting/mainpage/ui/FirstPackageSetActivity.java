package com.hihonor.systemmanager.cyvemex.traffic.setting.mainpage.ui;

import android.os.Bundle;
import android.view.View;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.setting.FirstPackageSetFragment;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import meldalia.BelleRo;
import meldalia.FirstPackageSaver;

import java.util.LinkedHashMap;

/**
 * First-time plan setup of one SIM (the IMSI in "key_cyvemex_settings_key"): the plan size, start
 * day and no-limit switch in FirstPackageSetFragment. The finish button, enabled by the fragment
 * once a plan size is set, saves the plan for the card and closes the screen with result 201.
 */
public final class FirstPackageSetActivity extends HsmActivity
        implements FirstPackageSetFragment.FirstPackageSetHost, View.OnClickListener {
    public LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<>();
    public FirstPackageSetFragment fragment;
    public String imsi;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imsi = BrainUtils.getStringValueOrDefault(getIntent(), "key_cyvemex_settings_key", null);
        if (imsi == null || imsi.length() == 0) {
            HwLog2.warnLog("FirstPackageSetActivity", "this is no imsi onCreate!");
            finish();
            return;
        }
        setContentView(R.layout.fst_package_set);
        fragment = (FirstPackageSetFragment) getFragmentManager().findFragmentByTag("first_package_set");
        if (fragment == null) {
            fragment = new FirstPackageSetFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.fst_package_container, fragment, "first_package_set")
                    .commit();
        }
        findCachedViewById(R.id.finish_button).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() != R.id.finish_button || fragment == null || fragment.packageLimit == -1.0f) {
            return;
        }
        new FirstPackageSaver(this, imsi).save(new BelleRo(fragment.packageLimit, fragment.getUnitType(),
                fragment.startDay, fragment.noLimit ? 1 : 0));
        setResult(201);
        finish();
    }

    /**
     * A found view is cached; a missing one is looked up again next time.
     */
    public final View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
