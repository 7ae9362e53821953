package com.hihonor.systemmanager.cyvemex.netapp.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Objects;

public final class NetControlDialogTitle extends HwTextView {

    public NetControlDialogTitle(Context context, AttributeSet attributeSet) {
        super(Objects.requireNonNull(context), attributeSet);
    }

    public NetControlDialogTitle(Context context, AttributeSet attributeSet, int i) {
        super(Objects.requireNonNull(context), attributeSet, i);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // After measuring, wrapped text is aligned to the start and single-line text is centred.
        // Line count is only known once measured.
        setGravity(getLineCount() > 1 ? 8388611 : 17);
    }
}
