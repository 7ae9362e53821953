/*
 * Handles clicks on settings preferences by starting an activity through the fragment, logging
 * rather than throwing when no activity handles the intent. Every click is reported as handled.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import app.log.HwLog2;

/**
 * 设置页偏好项点击响应：0 打开扩展业务界面，其他情况打开本应用在系统设置中的应用详情界面
 */
public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int type;
    public final SettingsFragment fragment;

    public SettingsPreferenceClickListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (type) {
            case 0:
                // This intent names no package, so any app declaring the action can match;
                // from_setting tells the target it came from settings.
                Intent intent = new Intent("com.hihonor.systemmanager.mainscreen.ExpandBusinessActivity.Action");
                intent.putExtra("from_setting", true);
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException catchE) {
                    HwLog2.errorLog("SettingsFragment", "tryStartActivity function ActivityNotFoundException.");
                }
                break;
            default:
                Intent detailsIntent = new Intent();
                detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Targets the system settings package so the app details screen opens there.
                detailsIntent.setPackage("com.android.settings");
                Context activity = fragment.getActivity();
                // The URI uses the fragment's activity package; with no activity attached it
                // becomes the string package:null.
                detailsIntent.setData(Uri.parse("package:" + (activity != null ? activity.getPackageName() : null)));
                try {
                    fragment.startActivity(detailsIntent);
                } catch (ActivityNotFoundException catchE) {
                    HwLog2.errorLog("SettingsFragment", "tryStartActivity function ActivityNotFoundException.");
                }
                break;
        }

        // True marks the click as handled for every type, even when the start failed.
        return true;
    }
}
