/*
 * Shows the single permissions that make up one permission group, taken from the launching intent,
 * as a list. The list is refreshed when permission data finishes loading or when installed
 * packages change. onCreate turns the intent's type string and sub-permission strings into a
 * BigInteger type and one SinglePermItem per entry. onCreateView binds these items to an
 * ItemListAdapter, creates resultHandler and then registers the listeners. Callbacks set
 * runtimePermissionLoaded and send message 1000 to resultHandler, which calls displayByStatus.
 * onDestroy unregisters each listener.
 */
package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.widget.ListView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import app.listadapter.ItemListAdapter;
import appinfo.AppChangeObserver;
import appinfo.AppInfoHelper;
import app.dispatch.UiRunnable;
import app.permission.model.PermissionGroups;
import app.permission.item.PermissionItem;
import app.permission.item.SinglePermItem;
import app.permission.data.BigIntConstants;
import app.log2.Logger2;
import app.permission.util.PermissionUtils;
import app.check.ProfileUtils;
import app.helper.LogUtil;

import java.math.BigInteger;
import java.util.ArrayList;

public class PermissionGroupFragment extends Fragment {
    public static final int DEFAULT_GROUP_FLAG = 0;

    private static final String TAG = "PermissionGroupFragment";

    public ListView listView;

    public FragmentActivity activity;

    public ActionBar actionBar;

    // 权限类型
    public BigInteger permissionType;

    // 包含的单一权限列表
    public ArrayList<PermissionItem> appList;

    /**
     * Set from BigIntConstants.isLoaded(0) on resume or by a listener callback; the adapter is
     * only notified while it is true.
     */
    public boolean runtimePermissionLoaded;

    public ItemListAdapter adapter = null;

    /**
     * Created in onCreateView before any listener is registered, because every callback path sends
     * to it. Its no-argument Handler constructor binds it to the looper of the thread that ran
     * onCreateView.
     */
    public ResultHandler resultHandler;

    public HnBlurBasePattern blurPattern;

    /**
     * key to add and remove listeners in the {@link BigIntConstants}.
     */
    public String listenerKey;

    /**
     * Added to BigIntConstants in onCreateView, removed from its appsListeners list in onDestroy,
     * and also handed to UiRunnable when a package change requests a refresh.
     */
    public PermissionAppsListener permissionAppsListener = new PermissionAppsListener();

    // Refreshes the list when installed packages change.
    public AppChangeObserver.AppChangeListener packageChangeListener =
            new AppChangeObserver.AppChangeListener() {
                @Override
                public void onPackageAdded(String pkgName) {
                    Logger2
                            .logInfo(TAG, "onPackagedAdded : " + pkgName);
                    requestRefresh(true);
                }

                @Override
                public void onPackageRemoved(String pkgName) {
                    Logger2
                            .logInfo(TAG, "onPackageRemoved : " + pkgName);
                    requestRefresh(true);
                }

                @Override
                public void onPackageChanged(String pkgName) {
                    Logger2
                            .logInfo(TAG, "onPackageChanged : " + pkgName);
                    requestRefresh(true);
                }

                @Override
                public void onPackagesChanged(String[] pkgNames) {
                    Logger2
                            .logInfo(TAG, "onExternalChanged : " + false);
                    // A batch with an empty array causes no refresh, and any non-empty batch
                    // causes exactly one, however many packages it names.
                    if (pkgNames.length != 0) {
                        requestRefresh(true);
                    }
                }

                // Every call posts the same UiRunnable to resultHandler, so the refresh runs on
                // the handler's thread rather than the observer's.
                public void requestRefresh(boolean isAppChanged) {
                    resultHandler.post(new UiRunnable(permissionAppsListener, true, 2));
                }
            };

    public BigIntConstants.RuntimePermissionListener runtimePermissionListener =
            new BigIntConstants.RuntimePermissionListener() {
                @Override
                public void onPermissionChanged(BigInteger permType) {
                    // Changes to other permission types are ignored. A match sends message 1000,
                    // and the handler then calls displayByStatus(false), which keeps this flag
                    // instead of re-reading it.
                    if (permType.equals(permissionType)) {
                        runtimePermissionLoaded = true;
                        resultHandler.obtainMessage(1000)
                                .sendToTarget();
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate.......");
        activity = getActivity();
        actionBar = activity.getActionBar();
        Intent intent = activity.getIntent();
        if (intent != null) {
            String groupName = intent.getStringExtra("permissionName");
            if (actionBar != null) {
                actionBar.setTitle(groupName);
            }
            activity.setTitle(groupName);
            String typeString = intent.getStringExtra("permissionType");
            // A missing or empty type string falls back to
            // PermissionGroups.DEFAULT_PERMISSION_TYPE instead of being parsed.
            permissionType = TextUtils.isEmpty(typeString) ? PermissionGroups.DEFAULT_PERMISSION_TYPE :
                    PermissionUtils.parseBigInteger(typeString);
            String[] includePermission;
            // On ArrayIndexOutOfBoundsException, as on a null or empty array below, onCreate
            // returns before appList is assigned.
            try {
                includePermission = intent.getStringArrayExtra("subPermissions");
            } catch (ArrayIndexOutOfBoundsException error) {
                Logger2
                        .logError(TAG, LogUtil.newBuilder("onCreate: ")
                                .append(error.getMessage()).toString());
                return;
            }
            if (includePermission == null || includePermission.length == 0) {
                return;
            }
            // Builds one item per string, in intent order; for example, two strings give a
            // two-item list, each string parsed to a BigInteger.
            appList = new ArrayList<>(includePermission.length);
            for (int i = 0; i < includePermission.length; i++) {
                BigInteger authorizedPermission =
                        PermissionUtils.parseBigInteger(includePermission[i]);
                SinglePermItem item = new SinglePermItem(activity, authorizedPermission);
                appList.add(item);
            }
        } else {
            appList = new ArrayList<>();
            Logger2.logError(TAG, "onCreate the intent is null!");
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Binds only while the fragment is shown with its menu visible, and only after
        // onCreateView has found the blur pattern.
        if (!isHidden() && isMenuVisible() && blurPattern != null) {
            HnPatternHelper.bindListView(listView, blurPattern);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger2
                .logInfo(TAG, "onCreateView start...");
        View rootView = inflater
                .inflate(R.layout.permission_group_fragment, container, false);
        listView = (ListView)rootView.findViewById(R.id.single_permission_of_group_view);
        adapter = new ItemListAdapter(activity, appList);
        listView.setAdapter(adapter);

        resultHandler = new ResultHandler();
        BigIntConstants.getInstance().addPermissionAppsListener(permissionAppsListener);
        // Class name followed by the decimal permissionType, so a type of 8 gives the class name
        // with 8 appended. onDestroy unregisters with this same key and type.
        listenerKey = PermissionGroupFragment.class.getName() + permissionType;
        BigIntConstants.getInstance()
                .registerRuntimeListener(runtimePermissionListener, listenerKey, permissionType);
        AppInfoHelper.getInstance().addAppChangeListener(packageChangeListener);
        // The blur pattern lives in the host activity's layout, not in rootView. If it is absent
        // or of another type, blurPattern stays null and every binding is skipped.
        if (getActivity() != null && listView != null) {
            View bottomNaviBar = getActivity().findViewById(
                    R.id.perm_group_setting_blur_pattern);
            if (bottomNaviBar instanceof HnBlurBasePattern) {
                blurPattern = (HnBlurBasePattern)bottomNaviBar;
                blurPattern.setPaddingForView(listView);
                if (!isHidden() && isMenuVisible()) {
                    HnPatternHelper.bindListView(listView, blurPattern);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2
                .logInfo(TAG, "onResume!");
        // Passing true makes displayByStatus re-read the load state, so changes made while paused
        // are picked up.
        displayByStatus(true);
    }

    /**
     * With isAppChanged false, the flag a listener already set is trusted; with true, it is
     * replaced by BigIntConstants.isLoaded(0). Nothing is redrawn while the flag is false.
     */
    @UiThread
    public void displayByStatus(boolean isAppChanged) {
        if (isAppChanged) {
            runtimePermissionLoaded = BigIntConstants.getInstance()
                    .isLoaded(0);
        }
        Logger2.logInfo(TAG,
                LogUtil.newBuilder("displayByStatus(), mIsRuntimePermissionLoad = ")
                        .append(runtimePermissionLoaded).toString());

        if (runtimePermissionLoaded) {
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppInfoHelper.getInstance().removeAppChangeListener(packageChangeListener);
        BigIntConstants constants = BigIntConstants.getInstance();
        if (permissionAppsListener != null) {
            // Removal holds the list's own monitor, so it cannot interleave with other code
            // synchronized on appsListeners.
            synchronized (constants.appsListeners) {
                constants.appsListeners.remove(permissionAppsListener);
            }
        }
        BigIntConstants.getInstance().unregisterRuntimeListener(listenerKey, permissionType);
    }

    public final class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Logger2.logWarning(
                    TAG,
                    LogUtil.newBuilder("handleMessage: msg = ")
                .append(msg.what).toString());
            // Only message 1000 redraws; any other code is just logged.
            if (msg.what == 1000) {
                displayByStatus(false);
            }
        }
    }

    public final class PermissionAppsListener
            implements BigIntConstants.PermissionAppsListener {
        public final PermissionGroupFragment fragment = PermissionGroupFragment.this;

        @Override
        public void onPermissionAppsLoaded(int permAppsType) {
            ProfileUtils
                    .logKeyValue("onPermissionAppsLoaded permAppsType = ", permAppsType, TAG);

            // Type 1 marks the data as loaded. Any other type still sends message 1000 if the flag
            // was already set earlier.
            if (permAppsType == 1) {
                runtimePermissionLoaded = true;
            }
            if (runtimePermissionLoaded) {
                resultHandler.obtainMessage(1000).sendToTarget();
            }
        }
    }

    @Override
    public void onPause() {
        // Listeners stay registered while paused and are removed only in onDestroy.
        super.onPause();
    }
}
