/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator (STANDIN).
 */
package com.hihonor.uikit.hwrecyclerview.card;

public class HnCardDefaultItemAnimator {
}
