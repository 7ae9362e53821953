package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.cyvemex.preference.PreferenceHelper;

/**
 * A data plan setting of one SIM card shown as a plain preference; the summary is loaded in the
 * background through {@link #helper}.
 */
public abstract class AbsPreference extends Preference {
    public CardItem cardItem;

    public final PreferenceHelper helper = new PreferenceHelper(this);

    public AbsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper.applyLayout();
    }

    public AbsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.applyLayout();
    }

    /**
     * Shows the settings of the given card.
     */
    public void setCardItem(CardItem item) {
        cardItem = item;
        refreshSummary();
    }

    public abstract void refreshSummary();

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        helper.bindView(view);
    }
}
