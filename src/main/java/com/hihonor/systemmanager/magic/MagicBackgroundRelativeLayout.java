/*
 * A RelativeLayout that, on construction, looks up a drawable by its string name in the
 * androidhnext resource namespace and makes it the background when it exists. It then records its
 * start padding and passes the start and end paddings to SystemUtilsKt.applySafeInsetPadding. Both
 * constructors repeat these steps after the superclass has applied the XML attributes.
 */
package com.hihonor.systemmanager.magic;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import hi.SystemUtilsKt;

public class MagicBackgroundRelativeLayout extends RelativeLayout {
    /**
     * Start padding as read after super applied the XML attributes and before
     * applySafeInsetPadding runs.
     */
    public int paddingStart = 0;

    public MagicBackgroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = this.getResources();
        if (res != null) {
            int id = res.getIdentifier("@*androidhnext:drawable/item_background_magic", null, null);
            // getIdentifier returns 0 when no such resource exists on this system, and the
            // background from the XML is then kept.
            if (id != 0) {
                this.setBackgroundResource(id);
            }
        }
        this.paddingStart = this.getPaddingStart();
        int paddingEnd = this.getPaddingEnd();
        SystemUtilsKt.applySafeInsetPadding(this, this.paddingStart, paddingEnd);
    }

    public MagicBackgroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = this.getResources();
        if (res != null) {
            int id = res.getIdentifier("@*androidhnext:drawable/item_background_magic", null, null);
            if (id != 0) {
                this.setBackgroundResource(id);
            }
        }
        this.paddingStart = this.getPaddingStart();
        int paddingEnd = this.getPaddingEnd();
        SystemUtilsKt.applySafeInsetPadding(this, this.paddingStart, paddingEnd);
    }
}
