package netapp;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.context.CommonUtils;
import app.dialog2.DualAppDialog;
import app.listdisplay.SystemProgramCallback;
import app.log.HwLog2;
import app.util.CarrierUtil;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import cyvemex.presenter.NetAppListPresenter;
import netapp.cache.NetApp;
import netapp.cache.NetAppListCache;
import netapp2.UidHelper;
import stat.client.NorleLor;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that may use the network, each with a mobile data, a Wi-Fi and a roaming box; a
 * cleared box blocks that network for the app. System apps are listed only when the activity's
 * "app_type" argument (or its menu) asks for them.
 */
public final class NetAppListFragment extends ListFragment
        implements View.OnClickListener, PolicyChangeListener, SystemProgramCallback {
    private static final String TAG = "NetAppListFragment";

    public NetAppSearchFragment.SearchAdapter adapter;

    public NetAppListPresenter presenter;

    public boolean showSystem;

    public View emptyView;

    public AlertDialog dialog;

    public DualAppDialog dualAppDialog;

    private LoadTask loadTask;

    /**
     * Reads the app list off the main thread.
     */
    private static final class LoadTask extends AsyncTask<Void, Void, List<NetApp.AbstractInfo>> {
        private final NetAppListFragment fragment;
        private final boolean showSystem;

        LoadTask(NetAppListFragment fragment, boolean showSystem) {
            this.fragment = fragment;
            this.showSystem = showSystem;
        }

        @Override
        protected List<NetApp.AbstractInfo> doInBackground(Void... voids) {
            // The filtered list holds the launcher apps only. "app_type" true (the page's start, its menu
            // offering Show system apps) takes it, as the page's search does.
            return new ArrayList<>(NetAppListCache.getAppList(showSystem));
        }

        @Override
        protected void onPostExecute(List<NetApp.AbstractInfo> apps) {
            fragment.showApps(apps);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            showSystem = args.getBoolean("app_type", false);
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        adapter = new NetAppSearchFragment.SearchAdapter(context, this);
        setListAdapter(adapter);
        presenter = new NetAppListPresenter(this, context, showSystem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.net_app_list_fragment_search, parent, false);
        emptyView = view.findViewById(R.id.empty_view_search);
        // The column titles above the rows' boxes, as the search list shows them.
        ListView list = view.findViewById(android.R.id.list);
        list.addHeaderView(inflater.inflate(R.layout.net_app_list_search_header, list, false), null, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadApps();
    }

    // Shown again as the search closes, whose taps changed the policies: read again, as on resume.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadApps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        if (dualAppDialog != null) {
            dualAppDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void loadApps() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new LoadTask(this, showSystem);
        loadTask.execute();
    }

    public final void showApps(List<NetApp.AbstractInfo> apps) {
        if (adapter == null || !isAdded()) {
            return;
        }
        adapter.items = apps;
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Allows (true) or blocks (false) mobile data for the app. Blocking a uid the system needs
     * asks first.
     */
    public final void setItemChecked(NetApp.AbstractInfo item, boolean checked) {
        HwLog2.infoLog(TAG, "handleMobilePolicy");
        if (!checked && UidHelper.isUnrestrictedUid(item.uid)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.net_assistant_net_app_network_dialog_title);
            builder.setMessage(UidHelper.getMessageRes(item.uid));
            builder.setPositiveButton(R.string.power_cpu_wakeup_dialog_close, new ConfirmDialogListener(this, item));
            builder.setNegativeButton(R.string.common_cancel, null);
            dialog = builder.show();
            return;
        }
        if (checked) {
            presenter.new PolicyTask(item, NetAppListPresenter.TASK_MOBILE_ALLOW).execute();
        } else {
            presenter.restrictItemInBackground(item);
        }
    }

    private boolean isDualApp(NetApp.AbstractInfo item) {
        String packageName = CarrierUtil.getPackageNameForUid(item.uid);
        return packageName != null && CommonUtils.isCloneApp(getContext(), packageName);
    }

    private void showDualAppDialog(int title, int description, int cancel, app.dialog2.DialogCallback callback) {
        Context context = getContext();
        DualAppDialog.DialogText text = new DualAppDialog.DialogText(context.getString(title),
                context.getString(description), context.getString(R.string.notify_dialog_forbid_for_dual_app),
                context.getString(cancel));
        dualAppDialog = new DualAppDialog(context, text, callback);
        dualAppDialog.show();
    }

    @Override
    public void onClick(View v) {
        NorleLor.statSingle(2428);
        if (!(v instanceof HwCheckBox) || !(v.getTag() instanceof NetApp.AbstractInfo)) {
            return;
        }
        HwCheckBox checkBox = (HwCheckBox) v;
        // The box has toggled itself already; the listeners below read the stored state from it
        // and apply its opposite, so the toggle is undone first.
        checkBox.setChecked(!checkBox.isChecked());
        NetApp.AbstractInfo item = (NetApp.AbstractInfo) v.getTag();
        // A clone app asks before one of its networks is blocked; the dialog's confirm applies
        // the change.
        boolean askFirst = checkBox.isChecked() && isDualApp(item);
        int id = v.getId();
        if (id == R.id.mobile_checkbox) {
            ItemCheckListener listener = new ItemCheckListener(this, item, checkBox);
            if (askFirst) {
                showDualAppDialog(R.string.mobile_check_dialog_title_for_dual_app,
                        R.string.mobile_check_dialog_description_for_dual_app,
                        R.string.mobile_check_dialog_cancel_for_dual_app, listener);
            } else {
                listener.onConfirm();
            }
        } else if (id == R.id.wifi_checkbox) {
            WifiPolicyClickListener listener = new WifiPolicyClickListener(this, item, checkBox);
            if (askFirst) {
                showDualAppDialog(R.string.wifi_check_dialog_title_for_dual_app,
                        R.string.wifi_check_dialog_description_for_dual_app,
                        R.string.wifi_check_dialog_cancel_for_dual_app, listener);
            } else {
                listener.onConfirm();
            }
        } else if (id == R.id.roaming_checkbox) {
            RoamingPolicyClickListener listener = new RoamingPolicyClickListener(this, item, checkBox);
            if (askFirst) {
                showDualAppDialog(R.string.roaming_check_dialog_title_for_dual_app,
                        R.string.roaming_check_dialog_description_for_dual_app,
                        R.string.roaming_check_dialog_cancel_for_dual_app, listener);
            } else {
                listener.onConfirm();
            }
        }
        // Rebinding shows the stored state until the policy task reports the change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWifiChanged(boolean isOpen) {
        onRefresh();
    }

    @Override
    public void onMobileChanged(boolean isOpen) {
        onRefresh();
    }

    @Override
    public void onRoamingChanged(boolean isOpen) {
        onRefresh();
    }

    @Override
    public void onSearchDone() {
        onRefresh();
    }

    /**
     * The menu toggled whether system apps are listed.
     */
    @Override
    public void onChecked(boolean checked) {
        showSystem = checked;
        if (presenter != null) {
            presenter.hideSystem = checked;
        }
        loadApps();
    }
}
