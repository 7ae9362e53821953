package com.hihonor.harassmentinterception.ui;

import app.log2.Logger2;

/**
 * The blocked messages tab of the interception screen.
 */
public final class MessageInterceptFragment extends MessageFragment {
    @Override
    public void handleUnknownMenuItem() {
        Logger2.info("MessageFragment", "handleUnknownMenuItem: Not a menu item of this tab.");
    }
}
