/*
 * Stand-in for com.hihonor.android.widget.card.HnCardGroupCallback (STANDIN).
 */
package com.hihonor.android.widget.card;

public interface HnCardGroupCallback {
}
