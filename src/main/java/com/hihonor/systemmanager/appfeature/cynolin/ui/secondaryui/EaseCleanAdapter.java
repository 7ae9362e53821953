/*
 * An UninstallManagerAdapter that passes the activity and the selection listener to its
 * superclass, then checks that the listener is not null.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.UninstallManagerAdapter;

public final class EaseCleanAdapter extends UninstallManagerAdapter {
    /**
     * The listener goes to the super constructor before Intrinsics.e is called on it.
     */
    public EaseCleanAdapter(Activity activity,
            SelectListTrashBaseAdapter.SelectionListener selectionListener) {
        super(activity, selectionListener);
        Intrinsics.checkNotNullParameter(selectionListener, "listener");
    }
}
