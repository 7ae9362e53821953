/*
 * Platform Toolbar with no behaviour of its own: the two usable constructors pass the context, the
 * attribute set and, in the three-argument form, the default style attribute straight to Toolbar.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HwToolbar extends Toolbar {
    // Not usable without a context; always fails.
    public HwToolbar() {
        super((Context) null);
        throw null;
    }

    public HwToolbar(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwToolbar(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
