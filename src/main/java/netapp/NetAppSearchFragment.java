/*
 * Lists apps in rows, each with wifi, mobile and roaming check boxes bound to the app's stored
 * policy flags, and turns box clicks into policy changes. SearchAdapter inflates and binds the
 * rows, tags every box with its NetApp.AbstractInfo and sends clicks to the fragment's onClick.
 * onClick first undoes the box's own toggle, so the box shows the stored state again. It then
 * either starts a NetAppListPresenter task for the opposite state or, for a clone app whose box is
 * checked, shows a DualAppDialog whose callback does the same on confirm. Mobile changes pass
 * through handleMobilePolicy, which may ask for confirmation first. The PolicyChangeListener
 * callbacks rebind the rows, and onDestroy dismisses any dialog still referenced.
 */
package netapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.context.CommonUtils;
import app.dialog2.DualAppDialog;
import app.dispatch.DialogClickListener;
import app.helper.FragmentUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.lock.input.TouchFeedbackListener;
import app.context2.SystemUtils;
import app.listdisplay.SystemProgramCallback;
import app.util.CarrierUtil;
import app.util.VSimWhiteList;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import app.icon2.IconLoader;
import netapp.cache.NetApp;
import cyvemex.presenter.NetAppListPresenter;
import netapp2.UidHelper;
import stat.client.NorleLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Search list of apps with their wifi, mobile and roaming network policies.
 */
public final class NetAppSearchFragment
        extends ListFragment
        implements View.OnClickListener, PolicyChangeListener, SystemProgramCallback {
    /**
     * Set in onCreateView from the inflated layout. If there was no inflater it stays null, and
     * then no header is added.
     */
    public ListView listView;

    /**
     * Column header row with the mobile, wifi and roaming labels, added to listView as a
     * non-selectable header.
     */
    public View headerView;

    public View emptyView;

    /**
     * Created in onCreate only when a context is available, so later uses check it for null.
     */
    public SearchAdapter adapter;

    /**
     * Built in onCreate next to the adapter. onClick, handleMobilePolicy and the dialog callbacks
     * all use it without a null check.
     */
    public NetAppListPresenter policyManager;

    /**
     * Read from the "app_type" argument, default true, and handed to the presenter when it is
     * built.
     */
    public boolean showUserApps = true;

    /**
     * Last confirmation dialog shown by handleMobilePolicy, kept so that onDestroy can dismiss it.
     */
    public AlertDialog dialog;

    public final LinkedHashMap pendingStates = new LinkedHashMap();

    /**
     * Most recent clone-app dialog. Each new dialog replaces this reference, so onDestroy
     * dismisses only the latest one.
     */
    public DualAppDialog dualAppDialog;

    /**
     * Log tag that WifiCheckCallback and RoamingCheckCallback also read when they start a policy
     * task.
     */
    public final String logTag = "NetAppListSearchFragment";

    /**
     * Adapter over items. It inflates rows, binds each row's boxes to one app's flags and forwards
     * every box click to clickListener, which is the fragment.
     */
    public static final class SearchAdapter extends BaseAdapter implements HnCardTypeCallback {
        /**
         * There is only one row layout, so every position reports this type.
         */
        public static final int ITEM_VIEW_TYPE = 1;

        public final Context context;

        public final View.OnClickListener clickListener;

        /**
         * Rows shown. Positions outside this list resolve to null in getItemAt.
         */
        public List<NetApp.AbstractInfo> items = new ArrayList<>();

        /**
         * One loader per adapter; it fills the icon views from package names.
         */
        public final IconLoader iconLoader;

        public SearchAdapter(Context context, View.OnClickListener clickListener) {
            this.context = context;
            this.clickListener = clickListener;
            this.iconLoader = new IconLoader();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Bounds-checked lookup. It returns null for a negative position or one at or past the
         * size, e.g. position 3 in a list of 3.
         */
        public final NetApp.AbstractInfo getItemAt(int position) {
            return (position >= 0 && position < items.size()) ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            getItemAt(position);
            return ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows themselves take no clicks; only the check boxes inside them do.
            return false;
        }

        /**
         * Reuses recycled only when it carries a ViewHolder tag, otherwise inflates a fresh row. A
         * position with no item returns recycled unchanged, which may be null.
         */
        @Override
        public View getView(int position, View recycled, ViewGroup parent) {
            NetApp.AbstractInfo item = getItemAt(position);
            if (item == null) {
                return recycled;
            }

            getItemViewType(position);
            View view;
            if (recycled != null) {
                Object tag = recycled.getTag();
                if (tag instanceof ViewHolder) {
                    view = recycled;
                } else {
                    view = newItemView();
                }
            } else {
                view = newItemView();
            }

            bindView(item, view, position);
            return view;
        }

        /**
         * Inflates with no parent and builds the ViewHolder once per row. The listeners and the
         * tag set here stay on the row across every rebind.
         */
        public final View newItemView() {
            View view = LayoutInflater.from(context).inflate(R.layout.net_app_search_list_item, null);
            ViewHolder holder = new ViewHolder(view);
            holder.title.setSingleLine(false);
            holder.subtitle.setSingleLine(false);
            // All three boxes share the fragment as their listener, which tells them apart by view
            // id.
            holder.wifiCheckBox.setOnClickListener(clickListener);
            holder.wifiCheckBox.setOnTouchListener(new TouchFeedbackListener(2));
            holder.mobileCheckBox.setOnClickListener(clickListener);
            holder.roamingCheckBox.setOnClickListener(clickListener);
            view.setTag(holder);
            // When the mobile column is hidden globally, its layout is set to GONE so that it
            // takes no space in the row.
            if (FragmentUtils.hideMobileCheck) {
                View layout = view.findViewById(R.id.ll_mobile_checkbox);
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Fills a row from item. It does nothing if the view has no ViewHolder tag.
         */
        public final void bindView(NetApp.AbstractInfo item, View view, int position) {
            Object tag = view != null ? view.getTag() : null;
            ViewHolder holder = tag instanceof ViewHolder ? (ViewHolder) tag : null;
            if (holder == null) {
                return;
            }

            iconLoader.load(holder.icon, item.packageName);
            holder.title.setText(item.label);
            // Each box carries its app as its tag; onClick reads the tag back to learn which app
            // was clicked.
            holder.wifiCheckBox.setTag(item);
            holder.mobileCheckBox.setTag(item);
            holder.roamingCheckBox.setTag(item);
            holder.wifiCheckLayout.setVisibility(View.VISIBLE);
            if (item.showMore) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(SystemUtils.getStringRes(R.string.net_assistant_more_application));
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
            // Box states mirror the item's stored flags, and the roaming box shows
            // restrictBackground. Clicks never set these boxes permanently, so each rebind shows
            // the stored state again.
            holder.wifiCheckBox.setChecked(item.wifiPolicy);
            holder.mobileCheckBox.setChecked(item.mobilePolicy);
            holder.roamingCheckBox.setChecked(item.restrictBackground);
            holder.mobileCheckBox.setEnabled(item.mobileEnabled);
            holder.wifiCheckBox.setEnabled(item.wifiEnabled);
            holder.roamingCheckBox.setEnabled(item.roamingEnabled);
            // An available virtual SIM disables the mobile box whatever mobileEnabled says.
            if (VSimWhiteList.isVSimAvailable()) {
                holder.mobileCheckBox.setEnabled(false);
            }

            // Apps in the lock data white list get every box checked and locked
            if (VSimWhiteList.isInLockDataWhiteList(item.packageName)) {
                // Each unchecked box is clicked in code. The click toggles the box, onClick undoes
                // the toggle and sees it unchecked, so it starts the task for the checked state
                // directly, with no clone-app dialog.
                if (!item.wifiPolicy) {
                    holder.wifiCheckBox.performClick();
                }
                if (!item.mobilePolicy) {
                    holder.mobileCheckBox.performClick();
                }
                if (!item.restrictBackground) {
                    holder.roamingCheckBox.performClick();
                }
                // Afterwards every box is forced to checked and disabled, whatever the stored
                // flags say, so the user can't change them.
                holder.wifiCheckBox.setChecked(true);
                holder.mobileCheckBox.setChecked(true);
                holder.roamingCheckBox.setChecked(true);
                holder.wifiCheckBox.setEnabled(false);
                holder.mobileCheckBox.setEnabled(false);
                holder.roamingCheckBox.setEnabled(false);
            }
            if (position != items.size() - 1) {
                getItemAt(position + 1);
            }
            holder.divider.setVisibility(View.GONE);
        }

        @Override
        public int getCardType(int position) {
            int count = getCount();
            if (position == count - 1) {
                return 3;
            }

            return 2;
        }

        @Override
        public int getDividerPaddingStart(int position) {
            // The divider's start padding is computed by LogUtil.getDimensionPlus from the divider
            // offset and the maximum start dimension.
            int displayWidth = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
            return LogUtil.getDimensionPlus(context, R.dimen.net_divider_offset_left, displayWidth);
        }

        @Override
        public int getDividerPaddingEnd(int position) {
            return -1;
        }
    }

    /**
     * Caches a row's views so that bindView needn't search the layout on every rebind. The holder
     * is stored as the row's tag.
     */
    public static final class ViewHolder {
        public final HwImageView icon;

        public final HwTextView title;

        public final HwTextView subtitle;

        public final HwCheckBox wifiCheckBox;

        public final HwCheckBox mobileCheckBox;

        public final HwCheckBox roamingCheckBox;

        public final View wifiCheckLayout;

        public final View divider;

        public ViewHolder(View view) {
            this.icon = (HwImageView) view.findViewById(androidx.media.R.id.icon);
            this.title = (HwTextView) view.findViewById(R.id.text1);
            this.subtitle = (HwTextView) view.findViewById(androidx.media.R.id.text2);
            this.wifiCheckBox = (HwCheckBox) view.findViewById(R.id.wifi_checkbox);
            this.mobileCheckBox = (HwCheckBox) view.findViewById(R.id.mobile_checkbox);
            this.roamingCheckBox = (HwCheckBox) view.findViewById(R.id.roaming_checkbox);
            this.wifiCheckLayout = view.findViewById(R.id.ll_wifi_checkbox);
            this.divider = view.findViewById(R.id.net_app_search_item_divider);
        }
    }

    /**
     * Handles the wanted mobile state isCheck: true starts PolicyTask 201 and false restricts the
     * app in the background. The exception is false for an unrestricted uid, which first asks for
     * confirmation; e.g. such a uid with isCheck false shows the dialog and changes nothing until
     * the positive button's listener runs.
     */
    public final void handleMobilePolicy(NetApp.AbstractInfo item, boolean isCheck) {
        HwLog2.infoLog(this.logTag, "handleMobilePolicy");
        if (UidHelper.isUnrestrictedUid(item.uid) && !isCheck) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.net_assistant_net_app_network_dialog_title);
            builder.setMessage(UidHelper.getMessageRes(item.uid));
            // The positive button hands the item back to this fragment through
            // DialogClickListener. The negative button has no listener, so it only closes the
            // dialog.
            builder.setPositiveButton(R.string.power_cpu_wakeup_dialog_close, new DialogClickListener(8, this,
                    item));
            builder.setNegativeButton(R.string.common_cancel, null);
            AlertDialog shownDialog = builder.show();
            // The positive button is tinted with the forbidden colour.
            shownDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.hsm_forbidden, null));
            this.dialog = shownDialog;
            return;
        } else {
            NetAppListPresenter netAppListPresenter = policyManager;
            if (isCheck) {
                netAppListPresenter.new PolicyTask(item, 201).execute(new Void[0]);
                return;
            } else {
                netAppListPresenter.restrictItemInBackground(item);
                return;
            }
        }
    }

    /**
     * True only when the uid maps to a package and that package is a clone app. A uid with no
     * package counts as not restricted.
     */
    public final boolean isDualAppRestricted(NetApp.AbstractInfo item) {
        String packName = CarrierUtil.getPackageNameForUid(item.uid);
        if (packName == null) {
            return false;
        }

        Context context = getContext();
        return CommonUtils.isCloneApp(context, packName);
    }

    @Override
    public void onClick(View v) {
        // Recorded before the null check, so every call reports it, even one with a null view.
        NorleLor.statSingle(2428);
        if (v == null) {
            return;
        }
        // The box has toggled itself already; the cases below read the stored state from it and
        // apply its opposite, so the toggle is undone first, as on the main list.
        if (v instanceof HwCheckBox) {
            ((HwCheckBox) v).setChecked(!((HwCheckBox) v).isChecked());
        }

        // Each case finds the clicked box and its tagged app, returns early if either is missing,
        // and then works from the box's restored, stored state.
        switch (v.getId()) {
            case R.id.wifi_checkbox: {
                HwCheckBox checkBox;
                if (!(v instanceof HwCheckBox)) {
                    checkBox = null;
                } else {
                    checkBox = (HwCheckBox) v;
                }
                if (checkBox == null) {
                    return;
                }
                Object tag = v.getTag();
                NetApp.AbstractInfo item = tag instanceof NetApp.AbstractInfo ? (NetApp.AbstractInfo) tag : null;
                if (item == null) {
                    return;
                }

                // Only a checked box on a clone app goes through the dialog; the policy is applied
                // only if the dialog is confirmed.
                if (checkBox.isChecked() && isDualAppRestricted(item)) {
                    final Context context = getContext();
                    if (context != null) {
                        String dialogContent = context.getString(R.string.wifi_check_dialog_title_for_dual_app);
                        DualAppDialog.DialogText dialogContents = new DualAppDialog.DialogText(dialogContent,
                                context.getString(R.string.wifi_check_dialog_description_for_dual_app),
                                context.getString(R.string.notify_dialog_forbid_for_dual_app), context.getString(R.string.wifi_check_dialog_cancel_for_dual_app));
                        DualAppDialog dialog = new DualAppDialog(context, dialogContents, new WifiCheckCallback(this,
                                item, checkBox));
                        dialog.show();
                        // Stored for onDestroy. The adapter is refreshed so that the row redraws
                        // from the item's flags.
                        dualAppDialog = dialog;
                        SearchAdapter currentAdapter = adapter;
                        if (currentAdapter != null) {
                            currentAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The wanted state is the opposite of the stored one. A stored checked box
                    // gives isCheck false and task 207; a stored unchecked box gives task 205.
                    boolean isCheck = !checkBox.isChecked();
                    HwLog2.infoLog(logTag, "handleWifiPolicy");
                    NetAppListPresenter netAppListPresenter = policyManager;
                    if (isCheck) {
                        netAppListPresenter.new PolicyTask(item, 205).execute(new Void[0]);
                    } else {
                        netAppListPresenter.new PolicyTask(item, 207).execute(new Void[0]);
                    }
                }

                // Rebinds the rows so the boxes show the items' flags again.
                SearchAdapter searchAdapter = adapter;
                if (searchAdapter == null) {
                    return;
                }

                searchAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.mobile_checkbox: {
                HwCheckBox checkBox;
                if (!(v instanceof HwCheckBox)) {
                    checkBox = null;
                } else {
                    checkBox = (HwCheckBox) v;
                }
                if (checkBox == null) {
                    return;
                }
                Object tag = v.getTag();
                NetApp.AbstractInfo item = tag instanceof NetApp.AbstractInfo ? (NetApp.AbstractInfo) tag : null;
                if (item == null) {
                    return;
                }

                // Same clone-app rule as for wifi. This branch does not refresh the adapter
                // itself; the refresh after the branches covers it.
                if (checkBox.isChecked() && isDualAppRestricted(item)) {
                    final Context content = getContext();
                    if (content != null) {
                        DualAppDialog.DialogText dialogText = new DualAppDialog.DialogText(
                                content.getString(R.string.mobile_check_dialog_title_for_dual_app),
                                content.getString(R.string.mobile_check_dialog_description_for_dual_app),
                                content.getString(R.string.notify_dialog_forbid_for_dual_app), content.getString(R.string.mobile_check_dialog_cancel_for_dual_app));
                        DualAppDialog dualAppDialog = new DualAppDialog(content, dialogText, new MobileCheckCallback(this,
                                item, checkBox));
                        dualAppDialog.show();
                        this.dualAppDialog = dualAppDialog;
                    }
                } else {
                    // Boxes of non-clone apps, or boxes stored unchecked, go straight to
                    // handleMobilePolicy with the inverted state, which may still show its own
                    // dialog.
                    handleMobilePolicy(item, !checkBox.isChecked());
                }
                SearchAdapter currentAdapter = adapter;
                if (currentAdapter == null) {
                    return;
                }

                currentAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.roaming_checkbox: {
                HwCheckBox checkBox;
                if (!(v instanceof HwCheckBox)) {
                    checkBox = null;
                } else {
                    checkBox = (HwCheckBox) v;
                }
                if (checkBox == null) {
                    return;
                }
                Object roaming = v.getTag();
                NetApp.AbstractInfo item = roaming instanceof NetApp.AbstractInfo ? (NetApp.AbstractInfo) roaming : null;
                if (item == null) {
                    return;
                }
                // Same clone-app rule as for wifi, with the roaming texts and
                // RoamingCheckCallback.
                if (checkBox.isChecked() && isDualAppRestricted(item)) {
                    final Context context = getContext();
                    if (context != null) {
                        DualAppDialog.DialogText dialogText = new DualAppDialog.DialogText(
                                context.getString(R.string.roaming_check_dialog_title_for_dual_app),
                                context.getString(R.string.roaming_check_dialog_description_for_dual_app),
                                context.getString(R.string.notify_dialog_forbid_for_dual_app), context.getString(R.string.roaming_check_dialog_cancel_for_dual_app));
                        DualAppDialog dualAppDialog = new DualAppDialog(context, dialogText, new RoamingCheckCallback(this,
                                item, checkBox));
                        dualAppDialog.show();
                        this.dualAppDialog = dualAppDialog;
                        SearchAdapter currentAdapter = adapter;
                        if (currentAdapter != null) {
                            currentAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A stored checked box gives isCheck false and task 211; a stored unchecked
                    // box gives task 209.
                    boolean isCheck = !checkBox.isChecked();
                    HwLog2.infoLog(logTag, "handleRoamingPolicy");
                    NetAppListPresenter netAppListPresenter = policyManager;
                    if (isCheck) {
                        netAppListPresenter.new PolicyTask(item, 209).execute(new Void[0]);
                    } else {
                        netAppListPresenter.new PolicyTask(item, 211).execute(new Void[0]);
                    }
                }
                SearchAdapter currentAdapter = adapter;
                if (currentAdapter == null) {
                    return;
                }

                currentAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before the context check, so showUserApps is set even when no adapter
        // or presenter gets built.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.showUserApps = args.getBoolean("app_type", true);
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The fragment is the adapter's click listener, so every box click ends in onClick.
        adapter = new SearchAdapter(context, this);
        setListAdapter(adapter);
        policyManager = new NetAppListPresenter(this, getContext(), showUserApps);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = null;
        if (inflater != null) {
            view = inflater.inflate(R.layout.net_app_list_fragment_search, parent, false);
        }
        if (view != null) {
            emptyView = view.findViewById(R.id.empty_view_search);
            listView = (ListView) view.findViewById(android.R.id.list);
        }
        View header = null;
        if (inflater != null) {
            View headerLayout = inflater.inflate(R.layout.net_app_list_search_header, listView, false);
            if (headerLayout != null) {
                HwTextView textView = (HwTextView) headerLayout.findViewById(R.id.mobile_background_text);
                if (textView != null) {
                    textView.setText(getString(R.string.mobile_data_status));
                }
                HwTextView wifiText = (HwTextView) headerLayout.findViewById(R.id.wifi_roaming_text);
                if (wifiText != null) {
                    wifiText.setText(getString(R.string.WIFI));
                }
                HwTextView roamingText = (HwTextView) headerLayout.findViewById(R.id.roaming_text);
                if (roamingText != null) {
                    roamingText.setText(getString(R.string.app_detail_roaming_title));
                }
                ListView list = listView;
                if (list != null) {
                    // Passing false for isSelectable keeps the header from taking clicks or
                    // selection.
                    list.addHeaderView(headerLayout, null, false);
                }
                header = headerLayout;
            }
        }
        headerView = header;
        return view;
    }

    @Override
    public void onWifiChanged(boolean isOpen) {
        SearchAdapter searchAdapter = adapter;
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still referenced so that none stays open after the fragment is
        // destroyed.
        super.onDestroy();
        DualAppDialog dualAppDialog = this.dualAppDialog;
        if (dualAppDialog != null) {
            dualAppDialog.dismiss();
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // pendingStates is emptied together with the view.
        super.onDestroyView();
        pendingStates.clear();
    }

    @Override
    public void onMobileChanged(boolean isOpen) {
        SearchAdapter searchAdapter = adapter;
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRoamingChanged(boolean isOpen) {
        SearchAdapter searchAdapter = adapter;
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchDone() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onChecked(boolean isChecked) {
        this.showUserApps = isChecked;
    }
}
