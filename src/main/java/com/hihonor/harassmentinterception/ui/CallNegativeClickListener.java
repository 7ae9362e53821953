/*
 * Negative-button handler for the call option dialog. It ignores the button index and always
 * forwards option 5 to the call option handler.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.DialogInterface;

public final class CallNegativeClickListener implements DialogInterface.OnClickListener {
    public final CallInterceptFragment.OptionClickListener callback;

    public CallNegativeClickListener(CallInterceptFragment.OptionClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel option.
        callback.handleOption(5);
    }
}
