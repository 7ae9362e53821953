/*
 * A preference with no behavior of its own: the constructors chain into the four-argument form,
 * which forwards context, attributes and defStyleAttr to Preference and ignores defStyleRes.
 */
package com.hihonor.notificationmanager.ui.capsule.prefence;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public final class CapsuleYoyoPreference extends Preference {
    public CapsuleYoyoPreference(Context context) {
        this(context, null);
    }

    public CapsuleYoyoPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CapsuleYoyoPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public CapsuleYoyoPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr);
    }
}
