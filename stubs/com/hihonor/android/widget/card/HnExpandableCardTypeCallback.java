/*
 * Stand-in for com.hihonor.android.widget.card.HnExpandableCardTypeCallback (STANDIN).
 */
package com.hihonor.android.widget.card;

public interface HnExpandableCardTypeCallback {
}
