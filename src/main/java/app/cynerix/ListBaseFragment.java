/*
 * Base for the trash list fragments: it builds a recycler view screen, reads the title and
 * empty-state resources from the host's open parameters, and routes work through two handlers.
 * uiHandler delivers messages to handleMessage, while workHandler runs ProgressDialogTask jobs on
 * the space-cleaner handler thread. cleanListener turns cleaning callbacks into message 2
 * (finished, carrying a size) and message 3 (failed), and both end in refreshList. Subclasses
 * supply the views, headers, footers and reload logic.
 */
package app.cynerix;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.helper.FragmentUtils;
import app.log.HwLog2;
import app.trash2.Trash;
import common.handler.SafeHandler;
import hi.SystemUtilsKt;
import app.brain.util.BrainUtils;
import space.cleaner.SpaceConst;
import space.cleaner.TaskListener;
import trash.TrashItem;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseFragment;
import com.hihonor.systemmanager.appfeature.cynolin.view.GridHeadFooterAdapter;
import com.hihonor.systemmanager.power.util.EmptyViewLinearLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

public abstract class ListBaseFragment extends Fragment implements SafeHandler.MessageCallback {
    public ProgressDialog progressDialog;
    public View rootView;
    public HwRecyclerView recyclerView;
    public int emptyTextId;
    public int emptyIconId;
    public GridHeadFooterAdapter headFooterAdapter;
    public EmptyViewLinearLayout emptyView;
    public ViewStub emptyStub;
    public ViewStub buttonStub;

    /**
     * Messages posted through this handler arrive in this fragment's handleMessage; sendMessage is
     * the helper that posts to it.
     */
    public final SafeHandler uiHandler = new SafeHandler(this);

    /**
     * Turns cleaning callbacks into messages, so the fragment reacts in handleMessage and not
     * inside the callback itself.
     */
    public TaskListener.TaskListenerAdapter cleanListener = new TaskListener.TaskListenerAdapter() {

        @Override
        public final void onProgress(long size, boolean isFinish) {
            HwLog2.infoLog("ListBaseFragment", "onCleanEnd");
            // The size is boxed as a Long and read back in case 2 from its string form. For
            // example, 4096 becomes "4096" and is parsed back to 4096 for onSizeCleaned.
            sendMessage(2, size);
        }

        @Override
        public final void onResult(@NonNull Trash result) {
            // Only results that were not deleted produce a failure message; a deleted result sends
            // nothing here.
            if (!result.isDeleted()) {
                HwLog2.infoLog("ListBaseFragment", "clean failed!");
                sendMessage(3, result);
            }
        }
    };

    /**
     * Runs at the end of onViewCreated, after the empty text and icon ids have been set.
     */
    public abstract void setupViews();

    /**
     * Called by addHeadFooterViews only while the adapter has no headers; a null or empty list
     * adds nothing.
     */
    public abstract List<View> createHeaderViews(LayoutInflater inflater);

    /**
     * Called by addHeadFooterViews only while the adapter has no footers; a null or empty list
     * adds nothing.
     */
    public abstract List<View> createFooterViews(LayoutInflater inflater);

    /**
     * Called from handleMessage for message 1, and only while the fragment is attached.
     */
    public abstract void reloadData();

    /**
     * Hook for a clean-finished message that carries no size; it does nothing by default.
     */
    public void onCleanUpdated() {

    }

    /**
     * Hook that receives the cleaned size parsed from a clean-finished message; it does nothing by
     * default.
     */
    public void onSizeCleaned(long delta) {

    }

    /**
     * Runs posted tasks on the looper of the space-cleaner handler thread, separately from
     * uiHandler.
     */
    public Handler workHandler = new Handler(SpaceConst.getHandlerThread().getLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.space_clean_app_trash_list, container, false);
        rootView = view.findViewById(R.id.view_container);
        recyclerView = view.findViewById(R.id.list_container);
        SystemUtilsKt.dispatchWindowInsets(getActivity(), recyclerView);
        // Adds the stored safe insets to the left and right padding and keeps the layout's top and
        // bottom padding; dispatchWindowInsets is called first.
        recyclerView.setPadding(recyclerView.getPaddingLeft() + SystemUtilsKt.safeInsetLeft,
                recyclerView.getPaddingTop(), recyclerView.getPaddingRight() + SystemUtilsKt.safeInsetRight,
                recyclerView.getPaddingBottom());
        // Both stubs stay uninflated here; showEmptyView inflates the empty stub on demand.
        buttonStub = view.findViewById(R.id.btn_container);
        emptyStub = view.findViewById(R.id.empty_view_stub);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    public final void refreshList() {
        // Posts ProgressDialogTask with argument 1 to the work thread; message 4 posts the same
        // task with argument 0.
        workHandler.post(new ProgressDialogTask(this, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing only a showing dialog and clearing the reference keeps isProgressShowing
        // false after destroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This cast requires the concrete fragment to be a ListTrashBaseFragment; any other
        // subclass throws ClassCastException here.
        ListTrashBaseFragment trashFragment = (ListTrashBaseFragment) this;
        Activity activity = trashFragment.getActivity();
        // Without an activity, host or data holder, the title and empty ids stay unchanged, but
        // setupViews still runs.
        if (activity == null) {
            HwLog2.infoLog("ListTrashBaseFragment", "Activity not found");
        } else {
            TrashHost dataManager = trashFragment.trashListener;
            if (dataManager != null) {
                TrashArguments dataHolder = dataManager.getCleanHelper();
                if (dataHolder == null) {
                    HwLog2.errorLog("ListTrashBaseFragment", "initView get dataHolder is null!");
                } else {
                    OpenSecondaryParam param = dataHolder.openParam;
                    activity.setTitle(param.getTitleStr());
                    int emptyTextID = param.getEmptyTextID();
                    int emptyIconID = param.getEmptyIconID();
                    // showEmptyView reads these ids later, and a value of zero keeps the layout's
                    // default.
                    trashFragment.emptyTextId = emptyTextID;
                    trashFragment.emptyIconId = emptyIconID;
                }
            }
        }
        setupViews();
    }

    public void showEmptyView() {
        // A non-null emptyView ends the call, so the stub is inflated at most once and repeated
        // calls do nothing.
        if (emptyView != null) {
            HwLog2.infoLog("ListBaseFragment", "mEmptyView is null");
            return;
        }
        if (emptyStub == null) {
            HwLog2.infoLog("ListBaseFragment", "mEmptyStub is null");
            return;
        }

        // A ViewStub can be inflated only once, which is why emptyView is checked first.
        View view = emptyStub.inflate();
        if (view == null) {
            return;
        }

        emptyView = view.findViewById(R.id.empty_view);
        if (emptyView == null) {
            return;
        }

        // Zero ids are skipped, so the view keeps its default text and icon.
        if (emptyTextId != 0) {
            emptyView.setEmptyText(emptyTextId);
        }
        if (emptyIconId != 0) {
            emptyView.setEmptyView(emptyIconId);
        }

    }

    /**
     * headFooterAdapter must be assigned before this is called. Footers are added only when the
     * adapter has none, and headers only when its header list is empty, so calling this again does
     * not add duplicates.
     */
    public final void addHeadFooterViews(LayoutInflater inflater) {
        if (headFooterAdapter.getFooterCount() == 0) {
            List<View> inflaterList = createFooterViews(inflater);
            if (!BrainUtils.isNullOrEmpty(inflaterList)) {
                for (final View item : inflaterList) {
                    headFooterAdapter.addFooterView(item);
                }
            }
        }
        if (headFooterAdapter.headerViews.size() == 0) {
            List<View> inflaterList = createHeaderViews(inflater);
            if (!BrainUtils.isNullOrEmpty(inflaterList)) {
                for (final View item : inflaterList) {
                    // Null header views are skipped, and the adapter is notified after each header
                    // is added.
                    if (item == null) {
                        HwLog2.warnLog("HeadFooterAdapter", "footer is null");
                        continue;
                    }
                    headFooterAdapter.headerViews.add(item);
                    headFooterAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public final boolean isProgressShowing() {
        // Returns true only when the dialog exists and is showing, and the activity is present,
        // not finishing and not destroyed.
        boolean dialogShowing = progressDialog != null && progressDialog.isShowing();
        boolean activityAlive = getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
        return dialogShowing && activityAlive;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message 1 reloads the data and message 4 posts the progress task. Cases 0 to 3 return
        // early when the fragment is not attached.
        switch (msg.what) {
            case 1:
                if (!isAdded()) {
                    return;
                }
                reloadData();
                break;
            case 0:
                // an item icon was clicked
                if (!isAdded()) {
                    return;
                }
                ListTrashBaseFragment trashFragment = (ListTrashBaseFragment) this;
                Object trash = msg.obj;
                if (!(trash instanceof TrashItem)) {
                    HwLog2.errorLog("ListTrashBaseFragment", "MSG_CLICK_ITEM_ICON trash is null!");
                } else {
                    trashFragment.handleItemClick((TrashItem) trash);
                }
                break;
            case 2:
                // cleaning finished
                if (!isAdded()) {
                    return;
                }
                HwLog2.infoLog("ListBaseFragment", "clean finished, update data");
                // sendMessage leaves obj unset when given null, so a finished message without a
                // size takes the onCleanUpdated branch. The list is refreshed in both branches.
                if (msg.obj != null) {
                    onSizeCleaned(FragmentUtils.parseLong(msg.obj.toString()));
                } else {
                    onCleanUpdated();
                }
                refreshList();
                break;
            case 3:
                // cleaning failed
                if (!isAdded()) {
                    return;
                }
                refreshList();
                break;
            case 4:
                // Unlike cases 0 to 3, this case runs without an isAdded check.
                workHandler.post(new ProgressDialogTask(this, 0));
                break;
            default:
                break;
        }
    }

    public final void sendMessage(int what, Object obj) {
        // With a null obj the message carries no object, so the receiver sees msg.obj as null.
        if (obj == null) {
            uiHandler.obtainMessage(what).sendToTarget();
        } else {
            uiHandler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
