/*
 * A ToolbarActivity whose content is a SettingsFragment supplied by createFragment. After each
 * configuration change it calls BlurBinder.refresh on itself.
 */
package com.hihonor.systemmanager.mainscreen;

import android.app.Fragment;
import android.content.res.Configuration;

import com.hihonor.library.component.ToolbarActivity;

import app.ui.BlurBinder;

import java.util.LinkedHashMap;

import app.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * 进入页面，显示相关内容
 */
public final class SettingActivity extends ToolbarActivity {
    public SettingActivity() {
        new LinkedHashMap<>();
    }

    /**
     * 实现createFragment方法
     */
    @Override
    public final Fragment createFragment() {
        // Each call returns a new SettingsFragment instance.
        return new SettingsFragment();
    }

    /**
     * 重写该方法
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Called after super, so the activity already holds the new configuration when BlurBinder
        // refreshes it.
        BlurBinder.refresh(this);
    }
}
