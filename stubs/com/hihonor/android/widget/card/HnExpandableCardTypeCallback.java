/*
 * Stand-in for com.hihonor.android.widget.card.HnExpandableCardTypeCallback (the card type of a
 * group or child row of an expandable list).
 */
package com.hihonor.android.widget.card;

public interface HnExpandableCardTypeCallback {
    default int getCardType(int groupPosition) {
        return 0;
    }

    default int getCardType(int groupPosition, int childPosition) {
        return 0;
    }
}
