/*
 * Shows the trust list and lets the user add numbers by hand or open an edit screen for one. Three
 * things call loadList: onResume, onActivityResult for the edit screen, and the add manager's
 * result callback. loadList reads the list on HsmExecutor and posts showList to the main-thread
 * handler, which refills trustList and the adapter together. The dialog's confirm button passes
 * the two text fields to TrustListAddClickListener. The manager then reports through addCallback,
 * and onDestroy detaches that callback and dismisses any open dialog.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.util.ArrayList;
import java.util.List;

import app.concurrent.HsmExecutor;
import app.harassment.db.DbAdapter;
import app.log2.Logger2;
import callback.ListCallback;
import harassment.list.AddTrustListManager;

/**
 * The trust list: numbers whose calls and messages always pass. A number is added by hand
 * (TrustListAddClickListener hands it to the add manager, which also takes it off the block
 * list); a long press opens the edit screen to remove entries.
 */
public class WhitelistFragment extends Fragment {
    private static final String TAG = "TrustListFragment";

    /**
     * onActivityResult reloads the list for this request code whatever the result code is, so a
     * cancelled edit still refreshes.
     */
    public static final int REQUEST_EDIT = 113;

    public Activity activity;
    public AddTrustListManager addTrustListManager;
    /** The id of the running add task. */
    public long addTask = -1L;
    public AlertDialog dialog;
    public ListView listView;
    public View emptyView;
    /**
     * Kept in the same order as the adapter rows, so a row position from the list view indexes
     * this list directly.
     */
    public final ArrayList<CommonObject.ContactInfo> trustList = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    /**
     * Bound to the main looper, so work posted here from the executor or the add callbacks runs on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the add once the numbers are checked, and reloads the list when it is done. */
    public final ListCallback addCallback = new ListCallback() {
        @Override
        public void onListCheckedCallback(ArrayList list, boolean inBlockList) {
            // Reads the field once, so the null check and the call see the same activity. Once
            // there is no activity, the add is not continued.
            Activity host = activity;
            if (host != null) {
                // Continues the add with the manager's own startTime once the check step reports
                // back.
                addTrustListManager.handleList(host.getApplicationContext(), addTrustListManager.startTime, false);
            }
        }

        @Override
        public void onListAddedCallback(ArrayList list) {
            Logger2.info(TAG, "onListAddedCallback: Added ", list == null ? 0 : list.size());
        }

        @Override
        public void onListHandleResultCallback(int result) {
            // Posted rather than called directly, so the reload always starts from the main thread
            // whatever thread reports the result.
            handler.post(WhitelistFragment.this::loadList);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadList returns early while this is null, and the add dialog and edit intent are built
        // from it.
        activity = getActivity();
        addTrustListManager = new AddTrustListManager();
        // Set before any add can start; onDestroy clears it again.
        addTrustListManager.callback = addCallback;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interception_fragment_whitelist, container, false);
        listView = view.findViewById(R.id.whitelist_view);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The position matches trustList because showList fills the list and the adapter in step.
        // Returning true consumes the press, so no click follows it.
        listView.setOnItemLongClickListener((parent, row, position, id) -> {
            Intent intent = new Intent(activity, WhitelistEditActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("num", trustList.get(position).getPhoneNumber());
            startActivityForResult(intent, REQUEST_EDIT);
            return true;
        });
        emptyView = view.findViewById(R.id.no_whitelist_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made outside this screen show when it returns.
        loadList();
    }

    /** Reads the trust list off the main thread and shows it. */
    public final void loadList() {
        final Activity host = activity;
        if (host == null) {
            return;
        }
        HsmExecutor.INSTANCE.execute(() -> {
            // The database read runs off the main thread; only its result is posted back to
            // showList.
            final List<CommonObject.ContactInfo> list = DbAdapter.getTrustList(host);
            handler.post(() -> showList(list));
        });
    }

    private void showList(List<CommonObject.ContactInfo> list) {
        // The old contents are replaced, not merged, so repeated reloads never duplicate rows.
        trustList.clear();
        trustList.addAll(list);
        adapter.clear();
        for (CommonObject.ContactInfo info : trustList) {
            // The row shows the number alone when there is no name. Otherwise it shows the name,
            // two spaces and the number, e.g. name "Ann" and number "123" give "Ann  123".
            adapter.add(TextUtils.isEmpty(info.getName())
                    ? info.getPhoneNumber() : info.getName() + "  " + info.getPhoneNumber());
        }
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            // Exactly one of the empty view and the list is visible: the empty view only when
            // trustList is empty.
            emptyView.setVisibility(trustList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        listView.setVisibility(trustList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.interception_add_menu, menu);
        MenuItem selectAll = menu.findItem(R.id.select_all_contacts);
        if (selectAll != null) {
            // The shared add menu also has a select-all item, which this screen hides; only the
            // add item is handled below.
            selectAll.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_contacts) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A number and an optional name; the positive button adds them. */
    private void showAddDialog() {
        HwEditText phoneEdit = new HwEditText(activity);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint(R.string.harassment_trustlist_number_hint);
        HwEditText nameEdit = new HwEditText(activity);
        nameEdit.setHint(R.string.harassment_trustlist_name_hint);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phoneEdit);
        layout.addView(nameEdit);
        // Kept in a field so onDestroy can dismiss it. The cancel button has no listener and just
        // closes the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.harassmentAddIntoWhitelist)
                .setView(layout)
                .setNegativeButton(R.string.harassmentInterception_cancel, null)
                .setPositiveButton(R.string.harassmentInterception_confirm,
                        new TrustListAddClickListener(this, phoneEdit, nameEdit))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            loadList();
        }
    }

    @Override
    public void onDestroy() {
        if (addTrustListManager != null) {
            // Marks the manager not running and drops addCallback, so a pending add no longer
            // reaches this destroyed fragment through it.
            addTrustListManager.running = false;
            addTrustListManager.callback = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}
