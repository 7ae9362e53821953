/*
 * Stand-in for com.hihonor.android.view.ExtDisplaySizeUtilEx (STANDIN).
 */
package com.hihonor.android.view;

public class ExtDisplaySizeUtilEx {
}
