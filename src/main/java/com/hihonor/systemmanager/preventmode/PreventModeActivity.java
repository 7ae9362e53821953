/*
 * Activity that only logs a warning and finishes at once, swapping its intent for an empty one so
 * no launch extras stay attached.
 */
package com.hihonor.systemmanager.preventmode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.log.HwLog2;

public final class PreventModeActivity extends Activity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        HwLog2.warnLog("PreventModeActivity", "no longer supported, finish.");
        setIntent(new Intent());
        finish();
    }
}
