/*
 * Shows a list of app-control items with a master switch that turns control on or off for every
 * item at once, and switches the screen between a loading state, the list and an empty view. The
 * list callbacks onItemsLoaded, onRefresh and onReset act on views found in onCreateView, so they
 * change nothing visible before that runs. Two copies of the master switch, one in a list header
 * and one in a pinned sub header, share checkedChangeListener and the allChecked flag and are kept
 * in step. Flipping them runs AppControlLoadTask on HsmExecutor, which rewrites every item off the
 * main thread and then pushes the result to SmartAppControlUtils.
 */
package appcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.util.view.ScrollToTopListView;

import app.notification.ui2.ActionClickListener;
import app.feature2.CommonAdapter;
import app.callback.CallbackHolder;
import app.callback.ResultCallback;
import app.callback.StartupCallbackHolder;
import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.feature.AppControlRules;
import app.list.ItemSource;
import app.hideicon.DismissHandler;
import app.dispatch3.ItemClickListener;
import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.helper.SystemHelper;
import list.ListDataListener;
import app.listdisplay.SystemProgramCallback;
import app.log.HwLog2;
import app.appcontrol.AppControlItem;
import app.appcontrol2.AppControlPresenter;
import app.pelnotia.SmartAppControlUtils;
import stat.client.NorleLor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Subclasses supply createDataSource and createAdapterHelper, and both are called once from
 * onCreate to build the presenter. The fragment is its own OnBackInvokedCallback, so a back
 * gesture while the turn-off dialog is open counts as cancelling the turn-off.
 */
public abstract class AppControlBaseFragment extends Fragment implements ListDataListener, SystemProgramCallback, OnBackInvokedCallback {
    public static final int DEFAULT_TYPE = 0;
    public AppControlAdapter adapter;
    public Activity activity;
    /**
     * Last master state the fragment acted on. checkedChangeListener ignores any event whose value
     * equals it, so code that assigns it before calling setChecked changes the switches without
     * running the toggle logic.
     */
    public boolean allChecked;
    public com.hihonor.uikit.phone.hwswitch.widget.HwSwitch allSwitch;
    /**
     * Set in onCreateView from SystemHelper.isNotOptb156(). When false, turning the master switch
     * off asks for confirmation first. When true, both directions apply at once and log 1019 or
     * 1020.
     */
    public boolean allManual;

    /**
     * Shared singleton. applyAllSwitchState calls its callback's onSuccess when the master is off
     * and onFail when it is on.
     */
    public StartupCallbackHolder callbackHolder;
    public com.hihonor.uikit.phone.hwswitch.widget.HwSwitch subSwitch;
    public AlertDialog alertDialog;
    public FrameLayout listLayout;
    public HwProgressBar progressBar;
    public HwTextView loadingText;
    public AppControlPresenter presenter;
    public ScrollToTopListView listView;
    public View noAppView;
    public HwTextView manualText;
    public HwTextView topTipAbroad;
    public LinearLayout manualLayout;
    /**
     * Filled from the "app_show_type" argument, default true. Every loadAppList call passes it,
     * and onChecked replaces it.
     */
    public boolean showType = true;
    public ViewStub noControlStub;
    /**
     * Shared singleton whose callback this fragment installs in onCreate and clears in onDestroy,
     * so the singleton stops pointing at a destroyed fragment.
     */
    public CallbackHolder stateHolder;
    public LinkedHashMap itemMap = new LinkedHashMap<>();
    public View subHeader;
    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // firstVisibleItem counts header views too, so position 0 is the top header added in
            // onCreateView. The sub header stays hidden until the list scrolls past that header.
            View view = AppControlBaseFragment.this.subHeader;
            if (view == null) {
                return;
            }
            // The pinned header switch only shows once the list header has scrolled away
            view.setVisibility(firstVisibleItem < 1 ? View.INVISIBLE : View.VISIBLE);
        }
    };
    public final ViewClickDispatcher manualClickListener = new ViewClickDispatcher(16, this);
    public ItemClickListener itemClickListener = new ItemClickListener(5, this);
    /**
     * Shared by allSwitch and subSwitch. A change is applied at most once, the other switch is
     * mirrored, and the item update starts either at once or after a confirmation dialog.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This guard catches the mirrored setChecked calls and the ones from setLoading and
            // onBackInvoked, since each of those assigns allChecked first or hits a state that
            // already matches it.
            if (allChecked == isChecked) {
                LogBuilder.logBoolean("repeated checked, isChecked = ", isChecked, "AppControlBaseFragment");
                return;
            }
            // Returns before allChecked is updated, so the next real toggle is not mistaken for a
            // repeat.
            if (!isAdded()) {
                HwLog2.warnLog("AppControlBaseFragment", "The fragment is not currently added to its activity!");
                return;
            }
            allChecked = isChecked;
            // The sub header switch has id 1; keep the other switch in sync without re-triggering this listener
            if (buttonView.getId() == 1) {
                // The listener is detached while the other switch is set, so mirroring does not
                // enter this method again. It is reattached right after.
                CompoundButton allSwitchToDetach = allSwitch;
                if (allSwitchToDetach != null) {
                    allSwitchToDetach.setOnCheckedChangeListener(null);
                }
                com.hihonor.uikit.phone.hwswitch.widget.HwSwitch hwSwitch = allSwitch;
                if (hwSwitch != null) {
                    hwSwitch.setChecked(isChecked);
                }
                CompoundButton allSwitchToReattach = allSwitch;
                if (allSwitchToReattach != null) {
                    allSwitchToReattach.setOnCheckedChangeListener(this);
                }
            } else {
                CompoundButton subSwitchToDetach = subSwitch;
                if (subSwitchToDetach != null) {
                    subSwitchToDetach.setOnCheckedChangeListener(null);
                }
                com.hihonor.uikit.phone.hwswitch.widget.HwSwitch subSwitchToSync = subSwitch;
                if (subSwitchToSync != null) {
                    subSwitchToSync.setChecked(isChecked);
                }
                CompoundButton subSwitchToReattach = subSwitch;
                if (subSwitchToReattach != null) {
                    subSwitchToReattach.setOnCheckedChangeListener(this);
                }
            }
            // Without allManual, only turning on applies immediately. Turning off first waits for
            // the user in a dialog.
            if (!allManual) {
                if (isChecked) {
                    HwLog2.infoLog("AppControlBaseFragment", "statEID: 1019 all open");
                    NorleLor.statSingle(1019);
                    applyAllSwitchState(isChecked);
                    new AppControlLoadTask(AppControlBaseFragment.this).executeOnExecutor(HsmExecutor.EXECUTOR, isChecked);
                } else {
                    // Turn-off path. allChecked is already false and both switches show off, but
                    // no task runs here. The positive button's ActionClickListener is given this
                    // fragment and isChecked, and the negative one is given the switch that was
                    // flipped.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.appcontrol_all_manual_dialog_title);
                    builder.setMessage(R.string.appcontrol_all_manual_dialog_des);
                    builder.setPositiveButton(R.string.appcontrol_all_manual_dialog_confirm, new ActionClickListener(AppControlBaseFragment.this, isChecked, 1));
                    builder.setNegativeButton(R.string.common_cancel, new DialogClickListener(10, buttonView));
                    AlertDialog alertDialog = builder.show();
                    Context context = activity;
                    if (context != null) {
                        // The positive button text takes the hsm_forbidden colour. This is skipped
                        // when activity is null.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.hsm_forbidden));
                    }
                    AppControlBaseFragment.this.alertDialog = alertDialog;
                    // A back gesture on the dialog calls onBackInvoked. That method sets allSwitch
                    // to true, and because allChecked is false the listener runs the turn-on path:
                    // it mirrors subSwitch, logs 1019, applies the state and starts the task.
                    HsmActivity.Companion.registerBackInvokedCallback(AppControlBaseFragment.this.alertDialog, AppControlBaseFragment.this);
                    Dialog shownDialog = AppControlBaseFragment.this.alertDialog;
                    if (shownDialog != null) {
                        // The dismiss handler is given this fragment, so closing the dialog by any
                        // route is reported back to it.
                        shownDialog.setOnDismissListener(new DismissHandler(5, AppControlBaseFragment.this));
                    }
                }
                return;
            }
            // With allManual set, both directions skip confirmation. Only the logged event id
            // differs: 1019 for on, 1020 for off.
            applyAllSwitchState(isChecked);
            new AppControlLoadTask(AppControlBaseFragment.this).executeOnExecutor(HsmExecutor.EXECUTOR, isChecked);
            if (isChecked) {
                HwLog2.infoLog("AppControlBaseFragment", "statEID: 1019 all open");
                NorleLor.statSingle(1019);
            } else {
                HwLog2.infoLog("AppControlBaseFragment", "statEID: 1020 all close");
                NorleLor.statSingle(1020);
            }
        }
    };

    public abstract ListCacheFragment createAdapterHelper();

    public abstract ItemSource createDataSource();

    /**
     * Applies one master value to every item. onPreExecute and onPostExecute run on the main
     * thread, and doInBackground runs on HsmExecutor. Each phase looks the fragment up again and
     * skips its work if the fragment is gone.
     */
    public static final class AppControlLoadTask extends AsyncTask<Boolean, String, Void> {
        public boolean checked;
        /**
         * A weak reference, so a running task does not keep a closed fragment in memory.
         */
        public final WeakReference<AppControlBaseFragment> listener;
        public ArrayList<AppControlItem> newItemInfo;
        /**
         * Copied on the main thread so the background loop does not walk the adapter's live list.
         * ArrayList's copy constructor copies references, so the item objects changed in
         * doInBackground are the same ones the adapter shows.
         */
        private ArrayList<AppControlItem> snapshot;

        public AppControlLoadTask(AppControlBaseFragment appControlBaseFragment) {
            this.listener = new WeakReference<>(appControlBaseFragment);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            AppControlBaseFragment appControlBaseFragment = this.listener.get();
            if (appControlBaseFragment != null) {
                View allSwitch = appControlBaseFragment.allSwitch;
                if (allSwitch != null) {
                    allSwitch.setEnabled(false);
                }
                View subSwitch = appControlBaseFragment.subSwitch;
                if (subSwitch != null) {
                    subSwitch.setEnabled(false);
                }
                AppControlAdapter appControlAdapter = appControlBaseFragment.adapter;
                if (appControlAdapter != null) {
                    this.snapshot = new ArrayList<>(appControlAdapter.items);
                }
            }
        }

        @Override
        public final Void doInBackground(Boolean... params) {
            // A null argument is read as false, meaning turn off.
            Boolean first = params[0];
            this.checked = first != null ? first.booleanValue() : false;
            AppControlBaseFragment appControlBaseFragment = this.listener.get();
            if (appControlBaseFragment != null) {
                AppControlAdapter appControlAdapter = appControlBaseFragment.adapter;
                // If the adapter was null when onPreExecute ran, snapshot stays null. newItemInfo
                // then stays null and onPostExecute pushes nothing.
                if (appControlAdapter != null && this.snapshot != null) {
                    boolean isChecked = this.checked;
                    ArrayList<AppControlItem> list = new ArrayList<>();
                    for (AppControlItem item : this.snapshot) {
                        // Slot 0 takes the master value. The description is cleared when turning on.
                        // When turning off, it is cleared only if switch state 3 is false. Each
                        // item then gets its tip from AppControlRules.
                        item.switches[0] = isChecked;
                        // Example: turning off an item whose isEnabled(3) is true keeps its
                        // description. The same item turning on loses it.
                        if (isChecked || !item.isEnabled(3)) {
                            item.description = null;
                        }
                        // Rules are applied one item at a time, each wrapped in a single-element
                        // list.
                        AppControlRules.applyRules(java.util.Collections.singletonList(item));
                        list.add(item);
                    }
                    this.newItemInfo = list;
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            AppControlBaseFragment appControlBaseFragment = this.listener.get();
            if (appControlBaseFragment != null) {
                View allSwitch = appControlBaseFragment.allSwitch;
                if (allSwitch != null) {
                    allSwitch.setEnabled(true);
                }
                View subSwitch = appControlBaseFragment.subSwitch;
                if (subSwitch != null) {
                    subSwitch.setEnabled(true);
                }
                AppControlAdapter adapter = appControlBaseFragment.adapter;
                if (adapter != null) {
                    ((CommonAdapter) adapter).setItems(adapter.items);
                }
                // Only a completed background pass is pushed, with 0 as the first argument and the
                // rewritten items as the data.
                if (this.newItemInfo != null && appControlBaseFragment.adapter != null) {
                    SmartAppControlUtils.InstanceFactory instanceFactory = SmartAppControlUtils.factory;
                    Context appContext = SystemUtils.appContext;
                    instanceFactory.get(appContext).updateAppControlData(0, this.newItemInfo);
                }
            }
        }
    }

    @Override
    public final void onItemsLoaded(List<AppControlItem> list) {
        HwLog2.infoLog("AppControlBaseFragment", "updateAppControlList");
        if (!(list == null || list.isEmpty())) {
            HwLog2.infoLog("AppControlBaseFragment", LogUtil.newBuilder("itemInfoList is not empty ").append(list.size()).toString());
            View listContainer = this.listLayout;
            if (listContainer != null) {
                listContainer.setVisibility(View.VISIBLE);
            }
            View emptyView = this.noAppView;
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            AppControlAdapter appControlAdapter = this.adapter;
            if (appControlAdapter != null) {
                HwLog2.infoLog("AppControlBaseFragment", LogUtil.newBuilder("appControlAdapter swapData, allSwitchState: ").append(appControlAdapter.isAllChecked()).toString());
                // The list is replaced in place, so adapter.items stays the same object that
                // AppControlLoadTask snapshots and hands back to setItems.
                appControlAdapter.items.clear();
                appControlAdapter.items.addAll(list);
                ((CommonAdapter) appControlAdapter).setItems(appControlAdapter.items);
                // Moves both master switches to the adapter's aggregate state. It does not re-run
                // the per-item update.
                setLoading(appControlAdapter.isAllChecked());
            }
            return;
        }
        HwLog2.infoLog("AppControlBaseFragment", "itemInfoList is empty");
        View listContainer = this.listLayout;
        if (listContainer != null) {
            listContainer.setVisibility(View.GONE);
        }
        // The empty view is inflated from the stub on first need. After inflate the stub has no
        // parent, so later empty loads reuse noAppView.
        if (this.noAppView == null) {
            ViewStub viewStub = this.noControlStub;
            if (viewStub != null) {
                // A stub can only be inflated while it is still attached to its parent
                if (viewStub.getParent() == null) {
                    viewStub = null;
                }
                if (viewStub != null) {
                    // noAppView is the no_protect_app view inside the inflated layout, not the
                    // inflated root. That inner view is what later calls show and hide.
                    this.noAppView = viewStub.inflate().findViewById(R.id.no_protect_app);
                }
            }
        }
        View emptyView = this.noAppView;
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRefresh() {
        View view = this.progressBar;
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        View listContainer = this.listLayout;
        if (listContainer != null) {
            listContainer.setVisibility(View.GONE);
        }
        View loadingView = this.loadingText;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReset() {
        View view = this.progressBar;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        View listContainer = this.listLayout;
        if (listContainer != null) {
            listContainer.setVisibility(View.VISIBLE);
        }
        View loadingView = this.loadingText;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts both master switches into state checked without running the toggle logic. allChecked is
     * assigned first so that the two setChecked calls hit the repeat guard in
     * checkedChangeListener.
     */
    @Override
    public final void setLoading(boolean checked) {
        this.allChecked = checked;
        com.hihonor.uikit.phone.hwswitch.widget.HwSwitch hwSwitch = this.allSwitch;
        if (hwSwitch != null) {
            hwSwitch.setChecked(checked);
        }
        com.hihonor.uikit.phone.hwswitch.widget.HwSwitch subSwitchToCheck = this.subSwitch;
        if (subSwitchToCheck != null) {
            subSwitchToCheck.setChecked(checked);
        }
        // Skips the thumb animation on the sub header switch, so a state loaded from data appears
        // at once. allSwitch is not settled this way.
        com.hihonor.uikit.phone.hwswitch.widget.HwSwitch subSwitchToSettle = this.subSwitch;
        if (subSwitchToSettle != null) {
            subSwitchToSettle.jumpDrawablesToCurrentState();
        }
        // The listener returned at its repeat guard, so the manual row and the startup callback
        // must be updated here.
        applyAllSwitchState(checked);
    }

    /**
     * Clears only itemMap. It is called from onDestroyView and is left open for subclasses to
     * override.
     */
    public void clearItems() {
        this.itemMap.clear();
    }

    @Override
    public final void onChecked(boolean checked) {
        this.showType = checked;
        if (this.adapter == null) {
            return;
        }
        AppControlPresenter appControlPresenter = this.presenter;
        if (appControlPresenter != null) {
            appControlPresenter.loadAppList(checked);
        }
    }

    /**
     * Sets the manual row and the startup callback from the master state. When the master is on,
     * the row is greyed and disabled and the callback gets onFail. When it is off, the row is
     * enabled with the primary colour and the callback gets onSuccess.
     */
    public final void applyAllSwitchState(boolean checked) {
        Resources resources;
        Context hostContext = this.activity;
        // If the fragment is not attached to an activity, resources fall back to
        // SystemUtils.appContext, so this works before onCreate and after detach.
        if (hostContext != null) {
            resources = hostContext.getResources();
        } else {
            resources = null;
        }
        if (resources == null) {
            resources = SystemUtils.appContext.getResources();
        }
        // Both colours are looked up by name in the "androidhnext" package. getIdentifier returns
        // 0 when a name is not found, and the colour then stays 0.
        int primaryIdentifier = resources.getIdentifier("primary_text_magic", "color", "androidhnext");
        int primaryColor = primaryIdentifier > 0 ? resources.getColor(primaryIdentifier) : 0;
        int secondaryIdentifier = resources.getIdentifier("secondary_text_magic", "color", "androidhnext");
        int secondaryColor = secondaryIdentifier > 0 ? resources.getColor(secondaryIdentifier) : 0;
        if (!checked) {
            TextView textView = this.manualText;
            if (textView != null) {
                textView.setTextColor(primaryColor);
            }
            View view = this.manualLayout;
            if (view != null) {
                view.setEnabled(true);
            }
            StartupCallbackHolder startupCallbackHolder = this.callbackHolder;
            if (startupCallbackHolder != null) {
                ResultCallback callback = startupCallbackHolder.callback;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            return;
        }
        TextView textView = this.manualText;
        if (textView != null) {
            textView.setTextColor(secondaryColor);
        }
        View view = this.manualLayout;
        if (view != null) {
            view.setEnabled(false);
        }
        StartupCallbackHolder startupCallbackHolder = this.callbackHolder;
        if (startupCallbackHolder != null) {
            ResultCallback callback = startupCallbackHolder.callback;
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    @Override
    public final void onBackInvoked() {
        com.hihonor.uikit.phone.hwswitch.widget.HwSwitch hwSwitch = this.allSwitch;
        if (hwSwitch != null) {
            hwSwitch.setChecked(true);
        }
        com.hihonor.uikit.phone.hwswitch.widget.HwSwitch subSwitchToCheck = this.subSwitch;
        if (subSwitchToCheck != null) {
            subSwitchToCheck.setChecked(true);
        }
        Dialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        HwLog2.infoLog("AppControlBaseFragment", "onBackInvokeCallback");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
        Bundle arguments = getArguments();
        // If the arguments bundle cannot be unparcelled, showType keeps its initial value of true.
        try {
            this.showType = arguments != null ? arguments.getBoolean("app_show_type", true) : true;
        } catch (BadParcelableException unused) {
            HwLog2.warnLog("AppControlBaseFragment", "found BadParcelableException, this is usually from fuzz test");
        }
        // The abstract hooks run during onCreate, so a subclass must be able to answer them before
        // its own onCreate code after super runs.
        this.presenter = new AppControlPresenter(createDataSource(), createAdapterHelper());
        this.callbackHolder = StartupCallbackHolder.SingletonHolder.INSTANCE;
        CallbackHolder holder = CallbackHolder.SingletonHolder.INSTANCE;
        // Lets other code holding the shared CallbackHolder make this fragment re-apply the master
        // state from the adapter's current items.
        holder.callback = new ResultCallback() {

            @Override
            public final void onFail() {
            }

            @Override
            public final void onSuccess() {
                AppControlAdapter appControlAdapter = AppControlBaseFragment.this.adapter;
                if (appControlAdapter != null) {
                    AppControlBaseFragment.this.applyAllSwitchState(appControlAdapter.isAllChecked());
                }
            }
        };
        this.stateHolder = holder;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.app_control_main_list_layout, viewGroup, false);
        this.progressBar = (HwProgressBar) root.findViewById(R.id.loading_progressbar);
        this.loadingText = (HwTextView) root.findViewById(R.id.loading_text);
        this.noControlStub = (ViewStub) root.findViewById(R.id.no_control_app_stub);
        this.listLayout = (FrameLayout) root.findViewById(R.id.app_list_layout);
        this.listView = (ScrollToTopListView) root.findViewById(R.id.lv_listview);
        HwScrollbarHelper.bindListView(this.listView, (HwScrollbarView) root.findViewById(R.id.scrollbar));
        // Both headers are inflated with the list as parent for their layout params but are not
        // attached to it. They are added with addHeaderView below.
        View header = getLayoutInflater().inflate(R.layout.app_control_main_list_header_layout, this.listView, false);
        View switchHeader = getLayoutInflater().inflate(R.layout.app_control_main_list_header_switch, this.listView, false);
        LinearLayout linearLayout = (LinearLayout) header.findViewById(R.id.ll_manual_manager);
        if (linearLayout != null) {
            linearLayout.setOnClickListener(this.manualClickListener);
            // The manual row starts hidden, and its clicks go to manualClickListener.
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout = null;
        }
        this.manualLayout = linearLayout;
        this.subHeader = root.findViewById(R.id.app_control_sub_header);
        this.allSwitch = (com.hihonor.uikit.phone.hwswitch.widget.HwSwitch) switchHeader.findViewById(R.id.app_control_switch);
        View view = this.subHeader;
        if (view != null) {
            com.hihonor.uikit.phone.hwswitch.widget.HwSwitch hwSwitch = (com.hihonor.uikit.phone.hwswitch.widget.HwSwitch) view.findViewById(R.id.app_control_switch);
            this.subSwitch = hwSwitch;
            if (hwSwitch != null) {
                // The id 1 is how checkedChangeListener tells the sub header copy from the list
                // header copy.
                hwSwitch.setId(1);
            }
        }
        CompoundButton compoundButton = this.allSwitch;
        if (compoundButton != null) {
            compoundButton.setOnCheckedChangeListener(this.checkedChangeListener);
        }
        CompoundButton subSwitchButton = this.subSwitch;
        if (subSwitchButton != null) {
            subSwitchButton.setOnCheckedChangeListener(this.checkedChangeListener);
        }
        ListView headerList = this.listView;
        if (headerList != null) {
            // Headers are added before setAdapter, which older ListView versions require. They are
            // not selectable, so item positions start after these two headers.
            headerList.addHeaderView(header, null, false);
        }
        ListView switchHeaderList = this.listView;
        if (switchHeaderList != null) {
            switchHeaderList.addHeaderView(switchHeader, null, false);
        }
        Activity hostActivity = this.activity;
        // If activity or presenter is null, adapter stays null. setAdapter then receives null, and
        // the list callbacks skip their adapter work.
        if (hostActivity != null) {
            AppControlPresenter appControlPresenter = this.presenter;
            if (appControlPresenter != null) {
                this.adapter = new AppControlAdapter(hostActivity, appControlPresenter);
            }
        }
        ListView adapterList = this.listView;
        if (adapterList != null) {
            adapterList.setAdapter(this.adapter);
        }
        ListView clickList = this.listView;
        if (clickList != null) {
            clickList.setOnItemClickListener(this.itemClickListener);
        }
        AbsListView scrollList = this.listView;
        if (scrollList != null) {
            scrollList.setOnScrollListener(this.scrollListener);
        }
        this.manualText = (HwTextView) header.findViewById(R.id.listitem_all_manual);
        this.topTipAbroad = (HwTextView) header.findViewById(R.id.text_top_tip_abroad);
        HwTextView autoTipView = (HwTextView) header.findViewById(R.id.text_top_tip_auto);
        HwTextView manualTipView = (HwTextView) header.findViewById(R.id.text_top_tip_manual);
        // Decides for the whole view whether turning the master off needs confirmation.
        this.allManual = SystemHelper.isNotOptb156();
        HwTextView abroadTip = this.topTipAbroad;
        if (abroadTip != null) {
            if (this.allManual) {
                abroadTip.setVisibility(View.VISIBLE);
                abroadTip.setVisibility(View.GONE);
                abroadTip.setVisibility(View.GONE);
            }
        }
        ScrollToTopListView scrollToTopListView = this.listView;
        if (scrollToTopListView != null) {
            scrollToTopListView.setStartScrollAfterItemNum(1);
        }
        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            HwLog2.warnLog("AppControlBaseFragment", "Activity not alive, just return");
        } else {
            AlertDialog alertDialog = this.alertDialog;
            if (alertDialog != null) {
                if (!alertDialog.isShowing()) {
                    alertDialog = null;
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        }
        // The shared singleton's callback is dropped, so it no longer refers to this fragment or
        // its adapter.
        this.itemClickListener = null;
        CallbackHolder stateHolder = this.stateHolder;
        if (stateHolder != null) {
            stateHolder.callback = null;
        }
        this.stateHolder = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearItems();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AppControlPresenter appControlPresenter = this.presenter;
            if (appControlPresenter != null) {
                appControlPresenter.loadAppList(this.showType);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            if (!alertDialog.isShowing()) {
                alertDialog = null;
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppControlPresenter appControlPresenter = this.presenter;
        if (appControlPresenter != null) {
            appControlPresenter.loadAppList(this.showType);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppControlAdapter appControlAdapter = this.adapter;
        if (appControlAdapter != null) {
            Dialog adapterDialog = appControlAdapter.dialog;
            if (adapterDialog != null) {
                adapterDialog.dismiss();
            }
        }
    }
}
