/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter (STANDIN).
 */
package com.hihonor.uikit.hwrecyclerview.card.adapter;

public interface HnAbsCardAdapter {
}
