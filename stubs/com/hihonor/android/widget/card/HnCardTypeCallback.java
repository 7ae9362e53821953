/*
 * Stand-in for com.hihonor.android.widget.card.HnCardTypeCallback (STANDIN).
 */
package com.hihonor.android.widget.card;

public interface HnCardTypeCallback {
}
