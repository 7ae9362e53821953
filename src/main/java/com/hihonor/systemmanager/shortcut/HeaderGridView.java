package com.hihonor.systemmanager.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the shortcut screen. ScreenUtilsKt.updateColumnCount sets its column count from the
 * screen size.
 */
public class HeaderGridView extends GridView {
    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
