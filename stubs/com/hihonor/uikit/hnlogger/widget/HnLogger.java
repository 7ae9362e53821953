/*
 * Stand-in for com.hihonor.uikit.hnlogger.widget.HnLogger (STANDIN).
 */
package com.hihonor.uikit.hnlogger.widget;

public class HnLogger {
}
