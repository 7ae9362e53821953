/*
 * Stand-in for com.hihonor.android.widget.ActionBarEx (STANDIN).
 */
package com.hihonor.android.widget;

public class ActionBarEx {
}
