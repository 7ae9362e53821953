/*
 * Stand-in for com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout (the vendor uikit's card row layout; the card type (single, first, middle, last) is kept for the row): a plain android.widget.LinearLayout.
 * The vendor's list-item layout inside a card gives its first, second and third text lines the
 * framework ids 0x02100045..47, which an app layout can't give: the card's own unnamed text views
 * take them, in order.
 */
package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int line = 0;
        for (int i = 0; i < getChildCount() && line < 3; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && child.getId() == View.NO_ID) {
                child.setId(34603077 + line++);
            }
        }
    }

    public void setCardType(int cardType) {
        mCardType = cardType;
    }

    public int getCardType() {
        return mCardType;
    }
}
