/*
 * Stand-in for com.hihonor.android.widget.card.HnCardGroupCallback (which card a list row belongs
 * to, and its divider inset).
 */
package com.hihonor.android.widget.card;

public interface HnCardGroupCallback {
    default int getCardGroupId(int position) {
        return 0;
    }

    default int getDividerPaddingStart(int position) {
        return 0;
    }

    default int getDividerPaddingEnd(int position) {
        return 0;
    }
}
