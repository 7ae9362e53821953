/*
 * Stand-in for com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout (the vendor uikit's card row layout; the card type (single, first, middle, last) is kept for the row): a plain android.widget.LinearLayout.
 */
package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnListCardLayout extends android.widget.LinearLayout {
    public HnListCardLayout(Context context) {
        super(context);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int mCardType;

    public void setCardType(int cardType) {
        mCardType = cardType;
    }

    public int getCardType() {
        return mCardType;
    }
}
