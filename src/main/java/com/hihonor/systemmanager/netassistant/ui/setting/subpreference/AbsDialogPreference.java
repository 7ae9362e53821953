/*
 * Base of the card settings that open a dialog. It holds the card being edited, sends layout setup
 * and view binding through a PreferenceHelper, and lets subclasses switch the dialog's OK button.
 * setCardItem stores the card and at once calls the subclass's refresh, so refresh runs every time
 * the card changes.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

import app.cyvemex.preference.PreferenceHelper;

/**
 * A data plan setting of one SIM card edited in a dialog.
 */
public abstract class AbsDialogPreference extends DialogPreference {
    /**
     * Null until setCardItem runs; subclasses read it to find the card whose values they load and
     * save.
     */
    public CardItem cardItem;

    public final PreferenceHelper helper = new PreferenceHelper(this);

    public AbsDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper.applyLayout();
    }

    public AbsDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.applyLayout();
    }

    public void setCardItem(CardItem item) {
        cardItem = item;
        refresh();
    }

    /**
     * Reloads the summary from the card.
     */
    public abstract void refresh();

    /**
     * Enables or disables the dialog's OK button.
     */
    public final void setPositiveEnabled(boolean enabled) {
        // getDialog gives null while no dialog is open, so the instanceof check fails and the call
        // does nothing.
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setEnabled(enabled);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        helper.bindView(view);
    }
}
