/*
 * Forwards to a cynolin component named by class string once the privacy check of
 * ActivityWithPrivacy succeeds, copying launch extras chosen by sourceFlag. A refusal, or any
 * result other than RESULT_OK for request 273, finishes this activity. The forwarded launch uses
 * request 0, so its return reaches onActivityResult and also finishes this activity.
 */
package com.hihonor.systemmanager.spacecleanner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.library.component.ActivityWithPrivacy;

import app.context2.SystemUtils;
import app.brain.util.BrainUtils;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;

import java.util.LinkedHashMap;

import norlevia.EvmeLixFeatureWrapper;

public final class EvmeLixActivity extends ActivityWithPrivacy {
    public EvmeLixActivity() {
        new LinkedHashMap();
    }

    @Override
    public final void onPrivacyResult(boolean agreed, Bundle bundle) {
        if (agreed) {
            EvmeLixFeatureWrapper evmeLixFeatureWrapper = EvmeLixFeatureWrapper.instance;
            // The Kotlin check throws NullPointerException if the application is not yet set,
            // before the wrapper is touched.
            Intrinsics.checkNotNullExpressionValue(SystemUtils.application, "getApplication()");
            // getCleaner is static but runs under the wrapper instance's monitor, serialized with
            // other code locking that instance.
            synchronized (evmeLixFeatureWrapper) {
                EvmeLixFeatureWrapper.getCleaner();
            }
            Intent intent = new Intent();
            intent.setClassName(this, "com.hihonor.systemmanager.appfeature.cynolin.EvmeLixActivity");
            // setFlags replaces any earlier flags rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intent sourceIntent = getIntent();
            if (sourceIntent != null) {
                // A missing extra reads as -1. Flag 0 copies pkgName and sourceFlag, and flag 3
                // also copies large_app_count. Any other value, e.g. -1, only logs, yet the
                // move-to-sd extra below is still copied and the launch still happens.
                int sourceFlag = BrainUtils.getIntValueOrDefault(sourceIntent, "sourceFlag", -1);
                if (sourceFlag != 0) {
                    if (sourceFlag != 3) {
                        HwLog2.infoLog("EvmeLixFeatureWrapper", "source flag does not match, do nothing");
                    } else {
                        intent.putExtra("pkgName", BrainUtils.getStringValueOrDefault(sourceIntent, "pkgName", null));
                        intent.putExtra("sourceFlag", sourceFlag);
                        intent.putExtra("large_app_count", BrainUtils.getIntValueOrDefault(sourceIntent, "large_app_count", -1));
                    }
                } else {
                    intent.putExtra("pkgName", BrainUtils.getStringValueOrDefault(sourceIntent, "pkgName", null));
                    intent.putExtra("sourceFlag", sourceFlag);
                }
                intent.putExtra("extra_from_move_to_sd", BrainUtils.getBooleanValueOrDefault(sourceIntent, "extra_from_move_to_sd", false));
            }
            try {
                // Request code 0 is not 273, so this launch's result always ends in finish().
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                // The activity is not finished here and stays open after this log.
                HwLog2.errorLog("EvmeLixFeatureWrapper", "EvmeLixActivity not found, exception");
            }
        } else {
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 273 && resultCode == RESULT_OK) {
            // The agreement was accepted: the base turns it into onPrivacyResult(true), which forwards.
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
