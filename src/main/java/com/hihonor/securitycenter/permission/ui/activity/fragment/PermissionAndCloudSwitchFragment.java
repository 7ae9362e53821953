/*
 * Shows a settings screen with a main recommendation switch and a simplify switch. onCreateView
 * fills in their texts, hides the simplify row for clone users, records a stat event and binds the
 * blur pattern. Each onResume reads both stored values off the main thread, and onPostExecute sets
 * each switch and then attaches its listener. Each listener writes the new value through
 * RecommendPermissionUtils and records a stat event with OP "1" or "0".
 */
package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.context2.SystemUtils;

import app.permission5.RecommendPermissionUtils;

import app.stat.StatParams;

import stat.client.NorleLor;

import app.layoutdir.LocaleUtils;

import app.user.UserState;

import app.log2.Logger2;

/**
 * 授权建议与总开关 UI Fragment
 */
public class PermissionAndCloudSwitchFragment extends Fragment {
    /**
     * Set in onCreateView; onPostExecute checks it for null before use.
     */
    private HwSwitch simplifySwitch;

    private HwSwitch mainSwitch;

    private SimplifyCheckedListener simplifyListener = new SimplifyCheckedListener();

    private MainSwitchCheckedListener mainListener = new MainSwitchCheckedListener();

    /**
     * Static, so it holds no reference to the fragment; a change is written through the app
     * context and recorded as stat event 38.
     */
    private static final class MainSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RecommendPermissionUtils.setPermission(SystemUtils.appContext, isChecked);
            NorleLor.statEventValues(38, StatParams.constructParams("OP", isChecked ? "1" : "0"));
        }
    }

    /**
     * Same pattern for the simplify switch, recorded as stat event 44.
     */
    private static final class SimplifyCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RecommendPermissionUtils.setSimplifyPermission(SystemUtils.appContext, isChecked);
            NorleLor.statEventValues(44, StatParams.constructParams("OP", isChecked ? "1" : "0"));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // When the fragment is not attached, the title is left unchanged.
        if (activity == null) {
            return;
        }
        activity.setTitle(R.string.menu_settings);
    }

    @Override
    public final View onCreateView(
                                   LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logInfo("PermissionAndCloudSwitchFragment", "onCreateView start...");
        View view = inflater.inflate(R.layout.permission_cloud_switch, container, false);

        RingDisplayModeUtils2.applySideWidthPadding(view);

        // 简化权限
        View simplifyLayout = view.findViewById(R.id.simplify_rl);
        simplifySwitch =
                (HwSwitch) simplifyLayout.findViewById(R.id.main_switcher_simplify);
        // Looked up inside the simplify row, so it gets that row's own tv_title.
        HwTextView tvTitle = simplifyLayout.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.Simplify_Setting_title_new);

        HwTextView simplifyDescription =
                (HwTextView) view.findViewById(R.id.tv_summary_simplify);
        simplifyDescription.setText(R.string.Simplify_Setting_description_new);
        // Clone users see neither the simplify row nor its description; the task still reads and
        // sets that switch.
        if (UserState.IS_CLONE_USER) {
            simplifyLayout.setVisibility(View.GONE);
            simplifyDescription.setVisibility(View.GONE);
        }

        // 总开关
        mainSwitch = (HwSwitch) view.findViewById(R.id.main_switcher);
        TextView titleView = (HwTextView) view.findViewById(R.id.tv_title);
        titleView.setText(R.string.Recommend_Setting_title_new);
        // The effect requires disabling auto-size.
        float titleTextSize = getResources().getDimension(R.dimen.magic_text_size_body1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setSingleLine(false);
        TextView summaryView = (HwTextView) view.findViewById(R.id.tv_summary);
        summaryView.setSingleLine(false);
        // requireNonNull throws if the fragment is detached at this point.
        String description = Objects.requireNonNull(
                        getActivity()).getString(R.string.Recommend_Setting_description_new);
        if (!(description.endsWith(".") || description.endsWith("\u3002"))) {
            List<String> lstLanguage = Arrays.asList("zh", "HK", "TW", "ja");
            String lang = LocaleUtils.currentLanguage();
            if (!TextUtils.isEmpty(lang) && lstLanguage.contains(lang)) {
                description = description + "\u3002";
            }
        }
        summaryView.setText(description);

        // Recorded each time the view is created, with the class name as the "select" value.
        String map = StatParams.constructParams("select",
                "PermissionAndCloudSwitchFragment");
        NorleLor.statEventValues(2007, map);

        if (getActivity() != null) {
            // Here the blur pattern is looked up in the activity and bound as a normal view, not a
            // list.
            View blur =
                    getActivity().findViewById(R.id.perm_group_setting_blur_pattern);
            if (blur instanceof HnBlurBasePattern) {
                HnBlurBasePattern blurBasePattern = (HnBlurBasePattern) blur;
                HnPatternHelper.bindNormalView(view, blurBasePattern);
            }
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Asynchronous query of switch status
        SwitchStateLoadTask switchTask = new SwitchStateLoadTask();
        switchTask.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private final class SwitchStateLoadTask extends AsyncTask<Void, Void, SwitchStates> {
        @Override
        protected SwitchStates doInBackground(Void... voids) {
            SwitchStates switchStates = new SwitchStates();
            // -1 is the default returned when the key is missing.
            int value = Settings.System.getInt(SystemUtils.appContext.getContentResolver(),
                    "hsm_permission", -1);
            int valueSimplify = Settings.System.getInt(SystemUtils.appContext.getContentResolver(),
                    "hsm_simplify_permission", -1);
            // 1 means on and 0 means off. A missing key (-1) is written as on and shown as on. Any
            // other value is logged and leaves the field at its default of false.
            if (value == 1) {
                switchStates.mainEnabled = true;
            } else if (value == 0) {
                switchStates.mainEnabled = false;
            } else if (value == -1) {
                RecommendPermissionUtils.setPermission(SystemUtils.appContext, true);
                switchStates.mainEnabled = true;
            } else {
                Logger2.logError("PermissionAndCloudSwitchFragment", "illegal value");
            }

            if (valueSimplify == 1) {
                switchStates.simplifyEnabled = true;
            } else if (valueSimplify == 0) {
                switchStates.simplifyEnabled = false;
            } else if (valueSimplify == -1) {
                RecommendPermissionUtils.setSimplifyPermission(SystemUtils.appContext, true);
                switchStates.simplifyEnabled = true;
            } else {
                Logger2.logError("PermissionAndCloudSwitchFragment", "simplify illegal value");
            }
            return switchStates;
        }

        @Override
        protected void onPostExecute(SwitchStates switchStates) {
            // The listener is attached after setChecked, so on the first resume setting the stored
            // state does not write it back or record a stat event.
            if (mainSwitch != null) {
                mainSwitch.setChecked(switchStates.mainEnabled);
                mainSwitch.setOnCheckedChangeListener(mainListener);
            }

            if (simplifySwitch != null) {
                simplifySwitch.setChecked(switchStates.simplifyEnabled);
                simplifySwitch.setOnCheckedChangeListener(simplifyListener);
            }
        }
    }

    /**
     * Both fields default to false, which is what an illegal stored value leaves in place.
     */
    private final class SwitchStates {
        private boolean mainEnabled;

        private boolean simplifyEnabled;
    }
}
