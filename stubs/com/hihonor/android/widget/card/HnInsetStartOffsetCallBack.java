/*
 * Stand-in for com.hihonor.android.widget.card.HnInsetStartOffsetCallBack (extra start and end
 * insets of a list's card dividers).
 */
package com.hihonor.android.widget.card;

public interface HnInsetStartOffsetCallBack {
    default int getInsetStartOffset() {
        return 0;
    }

    default int getInsetEndOffset() {
        return 0;
    }
}
