/*
 * Stand-in for com.hihonor.android.widget.card.HnCardTypeCallback (how a list row is drawn as part of
 * a card: its card type and divider insets). A list asks its adapter through these.
 */
package com.hihonor.android.widget.card;

public interface HnCardTypeCallback {
    default int getCardType(int position) {
        return 0;
    }

    default int getDividerPaddingStart(int position) {
        return 0;
    }

    default int getDividerPaddingEnd(int position) {
        return 0;
    }
}
