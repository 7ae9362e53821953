/*
 * Stand-in for com.hihonor.uikit.hwresources.utils.HwWidgetCompat (STANDIN).
 */
package com.hihonor.uikit.hwresources.utils;

public class HwWidgetCompat {
}
