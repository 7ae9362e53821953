/*
 * Holds at most one TMS-backed engine. install creates it only when the initialization check
 * passes, getEngine hands it out and may return null, and uninstall frees it and drops the
 * reference.
 */
package com.tencent.tmsecure.hihonorAntivirusImpl;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.antivirus.AntivirusEngine;
import com.hihonor.antivirus.AntivirusProvider;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.log2.Logger2;

/**
 * Provides the TMS based antivirus engine.
 */
public class TAntivirusProvider extends AntivirusProvider {
    private TAntivirusEngine mEngine = null;

    @Override
    public AntivirusEngine getEngine() {
        return mEngine;
    }

    @Override
    public void install(Context context, Bundle bundle) {
        try {
            // An exception from the check or from the engine constructor is logged and leaves
            // mEngine unchanged.
            if (BrainUtils.initSelroTro(SystemUtils.appContext)) {
                mEngine = new TAntivirusEngine();
            }
        } catch (Exception e) {
            Logger2.logError("TAntivirusEngine", "the initialization of tms is failed.");
        }
    }

    @Override
    public void uninstall() {
        if (mEngine != null) {
            // Freeing the engine releases the scanner and shuts down its executor before the
            // reference is cleared.
            mEngine.freeEngine();
        }
        mEngine = null;
    }
}
