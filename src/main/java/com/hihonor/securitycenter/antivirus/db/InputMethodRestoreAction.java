package com.hihonor.securitycenter.antivirus.db;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import app.privacy.PrivacyModeManager;

/**
 * Restores the saved default input method (SettingsRestoreTask, taskType 0): for the enabled input
 * method whose id is the saved one, it is written back as the secure default and isSet is raised.
 */
public final class InputMethodRestoreAction implements Consumer<InputMethodInfo> {
    public final PrivacyModeManager owner;
    public final String inputMethod;
    public final AtomicBoolean isSet;
    public final Context context;
    public final int kind;

    public InputMethodRestoreAction(PrivacyModeManager owner, String inputMethod, AtomicBoolean isSet,
            Context context, int kind) {
        this.owner = owner;
        this.inputMethod = inputMethod;
        this.isSet = isSet;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void accept(InputMethodInfo info) {
        if (info != null && info.getId().equals(inputMethod)) {
            isSet.set(Settings.Secure.putString(context.getContentResolver(), "default_input_method", info.getId()));
        }
    }
}
