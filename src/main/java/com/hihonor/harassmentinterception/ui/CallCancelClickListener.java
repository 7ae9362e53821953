/*
 * Ignores which button was pressed and always forwards option 5 to the call option handler, the
 * same value that CallNegativeClickListener sends.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.DialogInterface;

/**
 * Sends the cancel option to the call option handler.
 */
public final class CallCancelClickListener implements DialogInterface.OnClickListener {
    public final CallInterceptFragment.OptionClickListener callback;

    public CallCancelClickListener(CallInterceptFragment.OptionClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.handleOption(5);
    }
}
