package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Activity;

import zi.h_2;

public final class EaseCleanAdapter extends UninstallManagerAdapter {
    /**
     * The listener goes to the super constructor before h_2.e is called on it.
     */
    public EaseCleanAdapter(Activity activity,
            SelectListTrashBaseAdapter.SelectionListener selectionListener) {
        super(activity, selectionListener);
        h_2.e(selectionListener, "listener");
    }
}
