/*
 * RollingView that reports its context to ProfileUtils.reportEvent in both constructors and adds
 * setNumberQuick, a shortcut that rolls to a number through setNumberByDuration with a fixed
 * duration of 200.
 */
package com.hihonor.systemmanager.mainscreen.view;

import app.check.ProfileUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.library.widget.RollingView;

public final class MainScreenRollingView extends RollingView {
    public MainScreenRollingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ProfileUtils.reportEvent(context, "context");
    }

    public final void setNumberQuick(int number) {
        setNumberByDuration(number, 200);
    }

    public MainScreenRollingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ProfileUtils.reportEvent(context, "context");
    }
}
