/*
 * Lists the apps that request one permission type, shows how many of them have it granted, and for
 * camera or microphone types adds a switch that turns the sensor on or off through the sensor
 * privacy helper. onCreate reads the type and name from the activity's intent extras and, for a
 * sensor type, registers a callback with the helper. onCreateView wires the switch row, the blur
 * header and the side-mode listener, shows the current sensor state, and starts a background load
 * whose result showItems turns into adapter rows on the main thread. onDestroy removes both
 * callbacks and dismisses any open turn-off dialog.
 */
package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.backup.store.RingDisplayModeUtils2;
import app.backup.store.UiResourceUtils;
import app.dispatch.UiRunnable;
import app.listadapter.PermissionAppListAdapter;
import app.log2.Logger2;
import app.permission.item.PermissionAppInfoItem;
import app.permission.item.PermissionItem;
import app.permission.util.PermissionUtils;
import app.pkg2.SensorPrivacyHelper;
import app.stat.StatParams;
import app.ui.listeners.FragmentLayoutChangeListener;
import app.ui.listeners.PermissionListFocusListener;
import app.ui.listeners.PermissionSettingRunnable;
import app.ui.listeners.PermissionSwitchCallback;
import security.permission.factory.PermissionListViewItemFactory;
import stat.client.NorleLor;

/**
 * The apps that request one permission type, each with its switch. For the camera and the
 * microphone a switch on top turns the sensor itself on or off for every app (sensor privacy);
 * turning it off asks for confirmation first.
 */
public class PermissionSettingFragment extends Fragment {
    private static final String TAG = "PermissionSettingFragment";
    /** Sensor ids of the sensor privacy service. */
    private static final int SENSOR_MICROPHONE = 1;
    private static final int SENSOR_CAMERA = 2;

    public FragmentActivity activity;
    /**
     * Set to -1 in onCreate and left there when the intent carries no "permissionType" extra; it
     * decides isCameraSensor and which items the factory builds.
     */
    public BigInteger permissionType;
    public String permissionName;
    public View contentView;
    public View listContainer;
    public ListView listView;
    public View toggleView;
    public HwSwitch privacySwitch;
    public HwSwitch sensorSwitch;
    /**
     * sensorSwitch refers to the same view as privacySwitch; the sensor state is read and written
     * here only through sensorSwitch.
     */
    public TextView countView;
    public HnBlurBasePattern blurPattern;
    public boolean isCameraSensor;
    public boolean isSensorPermission;
    public Dialog confirmDialog;
    public AlertDialog turnOffDialog;
    /**
     * The number of app rows whose permission is granted, set by countAllowedApps and shown by
     * updateCountView.
     */
    public int selectedCount;
    public boolean indexerEnabled;
    public PermissionAppListAdapter adapter;
    /**
     * Holds the last loaded items; showItems replaces its contents on each load instead of merging
     * them.
     */
    public final ArrayList<PermissionItem> items = new ArrayList<>(16);
    /**
     * Kept in a field so onDestroy removes the same object that onCreate added to the helper's
     * listeners.
     */
    private final PermissionSwitchCallback privacyCallback = new PermissionSwitchCallback(this);
    /**
     * Added in onCreateView and removed in onDestroy, which needs this same instance.
     */
    private final SideModeCallback sideModeCallback = new SideModeCallback(this);

    /**
     * Sends one statistics event whose parameters hold the key with its content and a "confirm"
     * entry of "true" or "false".
     */
    public static void reportEvent(String key, int eventId, String content, boolean confirmed) {
        NorleLor.statEventValues(eventId, StatParams.constructParams(key, content, "confirm", String.valueOf(confirmed)));
    }

    public static ListView getListView(PermissionSettingFragment fragment) {
        return fragment.listView;
    }

    public static HnBlurBasePattern getBlurPattern(PermissionSettingFragment fragment) {
        return fragment.blurPattern;
    }

    public static boolean isIndexerEnabled(PermissionSettingFragment fragment) {
        return fragment.indexerEnabled;
    }

    public static void setIndexerEnabled(PermissionSettingFragment fragment, boolean enabled) {
        fragment.indexerEnabled = enabled;
    }

    /**
     * True when the first row sits below the blur header, i.e. the list is not scrolled.
     */
    public static boolean isListAtTop(PermissionSettingFragment fragment) {
        // False before onCreateView has run, or when the activity has no blur pattern view.
        if (fragment.blurPattern == null || fragment.listView == null) {
            return false;
        }
        // With a header height of 120, a first child at top 120 gives true and, after scrolling, a
        // top of 30 gives false; an empty list uses 0, which counts as the top only when the
        // header height is 0 or less.
        int top = fragment.listView.getChildCount() == 0 ? 0 : fragment.listView.getChildAt(0).getTop();
        return top >= fragment.blurPattern.getTopContainerHeight();
    }

    /**
     * A layout pass may change the blur header's height; the list container follows it.
     */
    public static void handleLayoutChange(PermissionSettingFragment fragment) {
        if (fragment.listContainer != null && fragment.blurPattern != null) {
            // Posting runs the adjustment after the current layout pass instead of inside it.
            fragment.listContainer.post(new PermissionSettingRunnable(fragment, 0));
        }
    }

    /**
     * Re-reads the sensor state and the app rows after the screen changed (side mode, resume).
     */
    public static void runDeferredUpdate(PermissionSettingFragment fragment) {
        // refreshSensorState returns at once for non-sensor types, so only the adapter refresh
        // takes effect for those.
        fragment.refreshSensorState();
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        permissionType = BigInteger.valueOf(-1L);
        if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            Bundle bundle = activity.getIntent().getExtras();
            permissionName = bundle.getString("permissionName", "");
            // Read as a plain Object and converted with String.valueOf, so the extra can be stored
            // as a number or as a string; a Long 5 becomes "5" and then 5.
            Object type = bundle.get("permissionType");
            if (type != null) {
                permissionType = PermissionUtils.parseBigInteger(String.valueOf(type));
            }
            if (TextUtils.isEmpty(permissionName)) { // the main screen's tile gives the type alone
                permissionName = UiResourceUtils.getPermissionName(activity, permissionType);
            }
            // The title stays unchanged when neither the extra nor the resource lookup gave a
            // name.
            if (!TextUtils.isEmpty(permissionName)) {
                activity.setTitle(permissionName);
            }
        }
        isCameraSensor = PermissionUtils.isCameraPermission(permissionType);
        isSensorPermission = isCameraSensor || PermissionUtils.isMicPermission(permissionType);
        if (isSensorPermission && activity != null) {
            SensorPrivacyHelper helper = SensorPrivacyHelper.getInstance(activity);
            // The listeners list is locked here and in onDestroy, so adding and removing never
            // overlap.
            synchronized (helper.listeners) {
                helper.listeners.add(privacyCallback);
            }
            // Registers for the current user with the id of the sensor this page controls.
            helper.registerCurrentUserListener(isCameraSensor ? SENSOR_CAMERA : SENSOR_MICROPHONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.permission_setting_fragment, container, false);
        listContainer = contentView.findViewById(R.id.permission_list_container);
        listView = (ListView) contentView.findViewById(R.id.permission_app_list);
        toggleView = contentView.findViewById(R.id.sensor_switch_layout);
        privacySwitch = (HwSwitch) contentView.findViewById(R.id.sensor_switch);
        sensorSwitch = privacySwitch;
        countView = (TextView) contentView.findViewById(R.id.permission_app_count);
        ((TextView) contentView.findViewById(R.id.sensor_switch_title))
                .setText(isCameraSensor ? R.string.hsm_perm_name_camera : R.string.hsm_perm_name_microphone);
        toggleView.post(new UiRunnable(this, isSensorPermission, 3));
        if (sensorSwitch != null) {
            // The row takes the tap while the switch still shows the sensor's state (on: confirm first).
            sensorSwitch.setClickable(false);
            toggleView.setOnClickListener(new ViewClickDispatcher(14, this));
        }
        listView.addOnLayoutChangeListener(new FragmentLayoutChangeListener(this, 1));
        // Padding is applied now and again by sideModeCallback on each side-mode change.
        RingDisplayModeUtils2.applySideWidthPadding(listView);
        RingDisplayModeUtils2.addSideModeListener(sideModeCallback);
        if (activity != null) {
            // The blur pattern is looked up in the activity's layout; when it is missing,
            // blurPattern stays null and the header steps below are skipped.
            View pattern = activity.findViewById(R.id.perm_search_setting_blur_pattern);
            if (pattern instanceof HnBlurBasePattern) {
                blurPattern = (HnBlurBasePattern) pattern;
                blurPattern.setSearchCeilingAnim(true, listView, new PermissionListFocusListener(this));
                listContainer.post(new PermissionSettingRunnable(this, 0));
                // The list is bound to the header only while this fragment is visible.
                if (!isHidden() && isMenuVisible()) {
                    HnPatternHelper.bindListView(listView, blurPattern);
                }
            }
        }
        // The switch shows the sensor state before the rows have loaded.
        refreshSensorState();
        // The items are built on the shared thread pool; onPostExecute then hands them to
        // showItems on the main thread.
        new LoadItemsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.post(new PermissionSettingRunnable(this, 1));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again after a search: the rows are read again, with the choices made on its matches.
        if (!hidden && listView != null) {
            new LoadItemsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These are the same conditions under which onCreate registered the callback.
        if (isSensorPermission && activity != null) {
            SensorPrivacyHelper helper = SensorPrivacyHelper.getInstance(activity);
            synchronized (helper.listeners) {
                helper.listeners.remove(privacyCallback);
            }
        }
        RingDisplayModeUtils2.sideModeListeners.remove(sideModeCallback);
        // Dismissed here so that the dialog does not outlive the activity.
        if (turnOffDialog != null) {
            turnOffDialog.dismiss();
            turnOffDialog = null;
        }
    }

    /**
     * Accessibility reads the page only while the search box does not hold the focus.
     */
    public void setRootAccessibility(boolean important) {
        if (contentView != null) {
            // NO_HIDE_DESCENDANTS hides the whole subtree from accessibility, not only the root
            // view.
            ViewCompat.setImportantForAccessibility(contentView,
                    important ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES
                            : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Called once the user confirmed in the turn-off dialog: turnOff true turns the sensor off.
     */
    public void updateState(boolean turnOff, boolean fromSystem) {
        // The dialog is closed before the state changes, and closing it sets the field to null so
        // a second call finds no dialog.
        if (turnOffDialog != null) {
            turnOffDialog.dismiss();
            turnOffDialog = null;
        }
        updateSensorSwitch(turnOff, fromSystem);
    }

    /**
     * Turns the camera or microphone off (sensor privacy on) or on for every app of the user, and
     * shows the new state on the switch.
     */
    public void updateSensorSwitch(boolean privacyOn, boolean fromSystem) {
        // privacyOn true means that the sensor is blocked: sensorOn becomes false, the helper is
        // called with true, and the switch is unchecked.
        boolean sensorOn = !privacyOn;
        // Returns without changing anything when the fragment has no activity.
        if (activity == null) {
            return;
        }
        Logger2.logInfo(TAG, "updateSensorSwitch on = " + sensorOn + ", camera = " + isCameraSensor);
        SensorPrivacyHelper.getInstance(activity)
                .setProfileGroupPrivacy(isCameraSensor ? SENSOR_CAMERA : SENSOR_MICROPHONE, !sensorOn);
        if (sensorSwitch != null) {
            sensorSwitch.setChecked(sensorOn);
        }
        if (adapter != null) {
            // The rows are redrawn so that they reflect the new sensor state.
            adapter.notifyDataSetChanged();
        }
    }

    public void updateCountView() {
        if (countView != null) {
            // selectedCount both chooses the plural form and fills the number, so 1 gives the
            // singular text.
            countView.setText(getResources().getQuantityString(R.plurals.permission_app_count, selectedCount,
                    selectedCount));
        }
    }

    private void refreshSensorState() {
        // Returns for non-sensor types, when there is no activity, or before onCreateView has
        // created the switch.
        if (!isSensorPermission || activity == null || sensorSwitch == null) {
            return;
        }
        boolean privacyOn = SensorPrivacyHelper.getInstance(activity)
                .isSensorPrivacyEnabled(isCameraSensor ? SENSOR_CAMERA : SENSOR_MICROPHONE);
        // A checked switch means that the sensor is usable, that is, privacy is off.
        sensorSwitch.setChecked(!privacyOn);
    }

    private void showItems(List<PermissionItem> loaded) {
        // The loaded result is dropped when there is no activity or list to show it in.
        if (activity == null || listView == null) {
            return;
        }
        items.clear();
        items.addAll(loaded);
        ArrayList<Map<String, Object>> rows = new ArrayList<>(items.size());
        for (PermissionItem item : items) {
            String title = item.getTitle(activity);
            // An item with an empty title gets no row but stays in items, so countAllowedApps
            // still counts it if it is granted.
            if (!TextUtils.isEmpty(title)) {
                Map<String, Object> row = new HashMap<>(2);
                row.put("permission_app_label", title);
                row.put("permission_app_info", item);
                rows.add(row);
            }
        }
        // Each load builds a new adapter that replaces the previous one.
        adapter = new PermissionAppListAdapter(activity, rows);
        listView.setAdapter(adapter);
        countAllowedApps();
    }

    /** Counts the apps whose rows show the permission allowed, again after each choice made on a row. */
    private void countAllowedApps() {
        int granted = 0;
        for (PermissionItem item : items) {
            // Each pass sets the listener again on every item, so any choice made on a row starts
            // a recount; the lambda ignores its arguments.
            item.setClickListener((changed, operation) -> countAllowedApps());
            // Only app items count: with five items, one of them a header and three granted apps,
            // the count is 3.
            if (item instanceof PermissionAppInfoItem
                    && ((PermissionAppInfoItem) item).getPermissionApp().isPermissionGranted(null)) {
                granted++;
            }
        }
        selectedCount = granted;
        updateCountView();
    }

    private final class LoadItemsTask extends AsyncTask<Void, Void, List<PermissionItem>> {
        @Override
        protected List<PermissionItem> doInBackground(Void... voids) {
            if (activity == null) {
                // An empty list makes showItems clear the rows and set the count to 0.
                return Collections.emptyList();
            }
            ArrayList<PermissionItem> loaded = new PermissionListViewItemFactory(activity, permissionType)
                    .createItemList(4);
            // The result is handed to the main thread as a separate list.
            return new ArrayList<>(loaded);
        }

        @Override
        protected void onPostExecute(List<PermissionItem> loaded) {
            showItems(loaded);
        }
    }

    /**
     * A change of the selected-app count, run on the list's thread (see ViewUpdateTask type 5).
     */
    public static final class CountTask {
        public final PermissionSettingFragment fragment;

        public CountTask(PermissionSettingFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Re-pads the list when the curved display's side regions change.
     */
    public static final class SideModeCallback implements RingDisplayModeUtils2.SideModeListener {
        private final PermissionSettingFragment fragment;

        public SideModeCallback(PermissionSettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSideModeChanged() {
            if (fragment.listView != null) {
                // The padding is recomputed first, then the posted runnable runs after the list's
                // next layout.
                RingDisplayModeUtils2.applySideWidthPadding(fragment.listView);
                fragment.listView.post(new PermissionSettingRunnable(fragment, 1));
            }
        }
    }
}
