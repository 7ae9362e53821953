/*
 * Stand-in for com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener (STANDIN).
 */
package com.hihonor.uikit.hnblurcontentinterface.widget;

public interface HnSearchCeilingListener {
}
