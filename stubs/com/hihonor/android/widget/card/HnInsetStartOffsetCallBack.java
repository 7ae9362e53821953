/*
 * Stand-in for com.hihonor.android.widget.card.HnInsetStartOffsetCallBack (STANDIN).
 */
package com.hihonor.android.widget.card;

public interface HnInsetStartOffsetCallBack {
}
