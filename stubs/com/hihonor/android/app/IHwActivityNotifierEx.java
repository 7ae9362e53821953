/*
 * Stand-in for com.hihonor.android.app.IHwActivityNotifierEx (the callback the vendor's activity
 * manager calls on activity life-cycle and app-switch events).
 */
package com.hihonor.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    public void call(Bundle extras) {
    }
}
