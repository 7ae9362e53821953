package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.cyvemex.preference.AbsListPreferenceChangeListener;
import app.cyvemex.preference.PreferenceHelper;

/**
 * A data plan setting of one SIM card chosen from a list; a chosen value goes to
 * {@link #onNewValue} instead of the shared preferences.
 */
public abstract class AbsListPreference extends ListPreference {
    public CardItem cardItem;

    public final PreferenceHelper helper = new PreferenceHelper(this);

    public AbsListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOnPreferenceChangeListener(new AbsListPreferenceChangeListener(this, 0));
    }

    public AbsListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnPreferenceChangeListener(new AbsListPreferenceChangeListener(this, 0));
    }

    public AbsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(new AbsListPreferenceChangeListener(this, 0));
    }

    public final void initBaseLayout() {
        helper.applyLayout();
    }

    public void setCardItem(CardItem item) {
        cardItem = item;
        refreshSummary();
    }

    /**
     * Reloads what the preference shows from the card.
     */
    public void refreshSummary() {
        notifyChanged();
    }

    /**
     * Stores a chosen value in the card; false keeps the old value.
     */
    public boolean onNewValue(Object newValue) {
        return true;
    }

    public final boolean handleValueChange(Object newValue) {
        return onNewValue(newValue);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        helper.bindView(view);
    }
}
