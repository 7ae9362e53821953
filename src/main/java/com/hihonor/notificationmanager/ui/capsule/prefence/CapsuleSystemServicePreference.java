/*
 * A preference row holding a title and a switch. On each bind it copies the preference title into
 * the row's title view, attaches one shared change listener to the switch and then shows the
 * stored checked flag on it. super.onBindView is not called, so only the title and the switch are
 * bound here.
 */
package com.hihonor.notificationmanager.ui.capsule.prefence;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.hihonor.harassmentinterception.ui.CheckedChangeListener;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class CapsuleSystemServicePreference extends Preference {
    public static final int CHECKED_TYPE_CODE = 0;
    /**
     * The state shown on the switch; nothing in this class writes it, and a new value appears only
     * at the next bind.
     */
    public boolean checked;
    /**
     * Created once for each preference with 3 and this preference, and the same instance is
     * attached on every bind.
     */
    public final CheckedChangeListener checkedChangeListener = new CheckedChangeListener(3, this);

    public CapsuleSystemServicePreference(Context context) {
        this(context, null);
    }

    public CapsuleSystemServicePreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CapsuleSystemServicePreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public CapsuleSystemServicePreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void onBindView(View view) {
        HwSwitch hwSwitch;
        TextView textView = null;
        if (view != null) {
            // The title is looked up by the platform id and cast to HwTextView, so the row layout
            // must use that widget there.
            textView = (HwTextView) view.findViewById(android.R.id.title);
        }
        if (textView != null) {
            textView.setText(getTitle());
        }
        if (view != null) {
            hwSwitch = (HwSwitch) view.findViewById(android.R.id.switch_widget);
        } else {
            hwSwitch = null;
        }
        if (hwSwitch != null) {
            // The listener is attached first and the stored state applied after it, so both are in
            // place before the row is shown.
            hwSwitch.setOnCheckedChangeListener(this.checkedChangeListener);
            hwSwitch.setChecked(this.checked);
        }
    }
}
