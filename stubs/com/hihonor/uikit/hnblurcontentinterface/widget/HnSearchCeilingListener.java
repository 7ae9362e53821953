/*
 * Stand-in for com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener (told when the
 * search field that moves up to the top bar gains or loses focus).
 */
package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.view.View;

public interface HnSearchCeilingListener extends View.OnFocusChangeListener {
}
