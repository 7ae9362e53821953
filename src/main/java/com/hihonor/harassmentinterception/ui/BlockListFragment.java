/*
 * Shows the block list and adds numbers to it. loadList reads and sorts the entries on HsmExecutor
 * and posts them to the main-thread handler; onListMessage passes them to showList, which rebuilds
 * items and existingItems, and BlockListAdapter draws its rows from items. The add dialog starts a
 * picker, and onActivityResult turns the result into a task on HsmExecutor; postListResult then
 * adds the numbers on that worker thread and posts MSG_ADDED, with an optional reload. The list is
 * read again on every onResume and after the edit screen returns.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.concurrent.HsmExecutor;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import harassment.list.BlacklistCache;
import harassment.list.BlockListDataLoader;

/**
 * The block list: number headers (type 1) first, then numbers (type 0), each under a title row.
 * Numbers are added from the contacts, the call log, the messages or by hand; a long press opens
 * the edit screen to remove entries. Adding and reloading run off the main thread (the tasks
 * count themselves in runningTasks) and post their results to {@link #handler}.
 */
public class BlockListFragment extends Fragment {
    private static final String TAG = "BlockListFragment";

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them.
     */
    public static final int REQUEST_CONTACTS = 101;
    public static final int REQUEST_CALL_LOG = 102;
    public static final int REQUEST_MESSAGES = 103;
    public static final int REQUEST_EDIT = 112;

    public static final int MSG_LOADING = 1;
    public static final int MSG_LIST_LOADED = 2;
    public static final int MSG_ADDED = 4;
    public static final int MSG_ITEMS = 9;

    /** Add and reload tasks that are still running. */
    public static final AtomicInteger runningTasks = new AtomicInteger(0);

    public Activity activity;
    /** The numbers already blocked, left out when contacts are picked. */
    public final ArrayList<String> existingItems = new ArrayList<>();
    /** Set while a pick result is on its way. */
    public boolean resultPending;
    /**
     * Rows in display order: a TitleListItem wherever the type changes, then its RuleListItems;
     * showList rebuilds it wholesale.
     */
    public final ArrayList<ListItem> items = new ArrayList<>();
    public BlockListAdapter adapter;
    public ListView listView;
    public View emptyView;
    public View loadingView;
    /**
     * The last dialog shown, kept so onDestroy can dismiss it.
     */
    public AlertDialog dialog;

    /**
     * Bound to the main looper, so background work reaches the views only through messages sent
     * here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onListMessage(msg);
        }
    };

    /** One row of the list. */
    public abstract static class ListItem {
    }

    /** A title row above the headers or the numbers. */
    public static final class TitleListItem extends ListItem {
        /**
         * 1 picks the headers title, any other value the numbers title (see getView).
         */
        public final int type;

        public TitleListItem(int type) {
            this.type = type;
        }
    }

    /** A blocked number or number header. */
    public static final class RuleListItem extends ListItem {
        private final CommonObject.BlacklistInfo rule;

        public RuleListItem(CommonObject.BlacklistInfo rule) {
            this.rule = rule;
        }

        public CommonObject.BlacklistInfo getRule() {
            return rule;
        }
    }

    /** The index of the row among the entries of the list, titles not counted. */
    public static int getListPosition(BlockListFragment fragment, int position) {
        // Counts the RuleListItems up to position and subtracts one, clamped at 0. With rows
        // Title, Rule, Rule, Title, Rule, position 4 gives 2, and position 0 (a title with no
        // entry before it) gives -1, returned as 0; positions past the end stop at the last row.
        int index = -1;
        for (int i = 0; i <= position && i < fragment.items.size(); i++) {
            if (fragment.items.get(i) instanceof RuleListItem) {
                index++;
            }
        }
        return Math.max(index, 0);
    }

    /** A task ended: the list is loaded again. */
    public static void onTaskFinished(BlockListFragment fragment) {
        // Only schedules a reload; the read itself runs on HsmExecutor.
        fragment.loadList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interception_fragment_blacklist, container, false);
        listView = view.findViewById(R.id.blacklist_view);
        adapter = new BlockListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new BlacklistItemLongClickListener(this));
        emptyView = view.findViewById(R.id.no_blacklist_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, not only the first display.
        loadList();
    }

    /** Reads the block list off the main thread. */
    public final void loadList() {
        // Captured before leaving the main thread; with no activity nothing is loaded.
        final Activity host = activity;
        if (host == null) {
            return;
        }
        HsmExecutor.INSTANCE.execute(() -> {
            ArrayList<CommonObject.BlacklistInfo> list = DbAdapter.getBlockList(host);
            // showList adds a title each time the type differs from the previous entry, so this
            // order decides how many title rows appear.
            Collections.sort(list, BlockListDataLoader.blockListComparator);
            // The sorted list travels to the main thread as msg.obj; no view is touched here.
            handler.obtainMessage(MSG_LIST_LOADED, list).sendToTarget();
        });
    }

    /** Shows the progress row while a task works. */
    public final void prepareLoading() {
        // Only hides the empty view; the rows already shown stay.
        handler.sendEmptyMessage(MSG_LOADING);
    }

    /** Whether contacts are picked with Google's contacts app (one number per pick). */
    public final boolean isGoogleContacts() {
        if (activity == null) {
            return false;
        }
        // resolveActivity gives null when no app handles the pick, which counts as false.
        ComponentName picker = pickContactIntent().resolveActivity(activity.getPackageManager());
        return picker != null && picker.getPackageName().startsWith("com.google.android");
    }

    private static Intent pickContactIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
    }

    /**
     * Adds the contacts to the block list (on the calling worker thread) and posts how many were
     * added; with reload the list is read again afterwards.
     */
    public final void postListResult(int what, ArrayList list, boolean reload) {
        // Runs on the caller's worker thread and writes the database there. A missing activity or
        // list counts as zero added, yet MSG_ADDED is still sent so resultPending is cleared.
        int added = activity == null || list == null ? 0 : DbAdapter.addContactsToBlockList(activity, list);
        Logger2.info(TAG, "postListResult: Source ", what, ", added ", added);
        // arg1 carries the source code, arg2 the number added.
        handler.obtainMessage(MSG_ADDED, what, added).sendToTarget();
        if (reload) {
            // loadList only queues another executor task, so it can be called from this worker
            // thread.
            loadList();
        }
    }

    final void onListMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADING:
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case MSG_LIST_LOADED:
                // The cast matches what loadList posts as obj.
                showList((ArrayList<CommonObject.BlacklistInfo>) msg.obj);
                break;
            case MSG_ADDED:
                // Clears the flag set in onActivityResult; the count in arg2 is only logged, by
                // postListResult.
                resultPending = false;
                break;
            case MSG_ITEMS:
                // Redraws the rows without reading the database again.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void showList(List<CommonObject.BlacklistInfo> list) {
        items.clear();
        existingItems.clear();
        // -1 matches no type, so the first entry always gets a title. Types 1, 1, 0 give Title(1),
        // Rule, Rule, Title(0), Rule.
        int lastType = -1;
        for (CommonObject.BlacklistInfo info : list) {
            if (info.getType() != lastType) {
                lastType = info.getType();
                items.add(new TitleListItem(lastType));
            }
            items.add(new RuleListItem(info));
            existingItems.add(info.getPhoneNumber());
        }
        if (emptyView != null) {
            // An empty list shows the empty view and hides the list; any entry does the reverse.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        if (activity != null) {
            // Rebuilds the options menu after every load.
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.interception_add_menu, menu);
        MenuItem selectAll = menu.findItem(R.id.select_all_contacts);
        if (selectAll != null) {
            // The select-all entry of the shared menu is hidden on this screen.
            selectAll.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_contacts) {
            // Only add_contacts is handled here; other items go to the base class.
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Where to add from: contacts, call log, messages, or a typed number. */
    private void showAddDialog() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.harassmentInterceptionBlockedruleBlacklistTitle)
                .setItems(R.array.harassment_blocklist_add_options, (d, which) -> {
                    // which is the index in harassment_blocklist_add_options: 0 contacts, 1 call
                    // log, 2 messages, and any other index opens the typed-number dialog.
                    switch (which) {
                        case 0:
                            startActivityForResult(pickContactIntent(), REQUEST_CONTACTS);
                            break;
                        case 1:
                            startActivityForResult(new Intent(activity, CallLogListActivity.class), REQUEST_CALL_LOG);
                            break;
                        case 2:
                            startActivityForResult(new Intent(activity, MessageListActivity.class), REQUEST_MESSAGES);
                            break;
                        default:
                            showNumberDialog();
                            break;
                    }
                })
                .show();
    }

    private void showNumberDialog() {
        final EditText numberEdit = new EditText(activity);
        numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.harassmentInterceptionBlockedruleBlacklistTitle)
                .setView(numberEdit)
                .setNegativeButton(R.string.harassmentInterception_cancel, null)
                .setPositiveButton(R.string.harassmentInterception_confirm, (d, which) -> {
                    String number = numberEdit.getText().toString().trim();
                    // Input of only spaces trims to empty and is ignored without feedback.
                    if (TextUtils.isEmpty(number)) {
                        return;
                    }
                    ArrayList<CommonObject.ContactInfo> list = new ArrayList<>(1);
                    list.add(new CommonObject.ContactInfo(number, ""));
                    // A one-entry list with an empty name goes to ReloadListTask on the executor,
                    // the same path the call log and message picks take.
                    HsmExecutor.INSTANCE.execute(new ReloadListTask(this, list, 4));
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen may have removed entries, so the list is reloaded whatever its result
        // code.
        if (requestCode == REQUEST_EDIT) {
            loadList();
            return;
        }
        // A cancelled pick adds nothing and leaves resultPending as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Set on the main thread and cleared again when MSG_ADDED arrives.
        resultPending = true;
        if (requestCode == REQUEST_CONTACTS) {
            HsmExecutor.INSTANCE.execute(new ContactPickResultTask(this, data));
        } else if (requestCode == REQUEST_CALL_LOG || requestCode == REQUEST_MESSAGES) {
            ArrayList<CommonObject.ContactInfo> list = new ArrayList<>();
            // These picks are read from BlacklistCache.backupItems, not from data; each item
            // becomes a ContactInfo of number and name.
            for (CommonObject.ParcelableBlacklistItem item : BlacklistCache.getInstance().backupItems) {
                list.add(new CommonObject.ContactInfo(item.getPhoneNumber(), item.getName()));
            }
            // Replaced with an empty list so a later pick does not add the same items again.
            BlacklistCache.getInstance().backupItems = new ArrayList<>();
            // The source code passed on is 1 for the call log and 2 for messages, beside the 4
            // used for a typed number.
            HsmExecutor.INSTANCE.execute(new ReloadListTask(this, list, requestCode == REQUEST_CALL_LOG ? 1 : 2));
        }
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            // Dismissed so no dialog window outlives the fragment.
            dialog.dismiss();
            dialog = null;
        }
        // Drops queued messages so a late list result does not redraw a destroyed view; messages
        // posted after this still arrive.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Title rows and entry rows (name and number, or the number alone). */
    public final class BlockListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ListItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            ListItem item = items.get(position);
            // Title rows have no database row and report -1.
            return item instanceof RuleListItem ? ((RuleListItem) item).getRule().getId() : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            TextView first = view.findViewById(android.R.id.text1);
            TextView second = view.findViewById(android.R.id.text2);
            ListItem item = items.get(position);
            if (item instanceof RuleListItem) {
                CommonObject.BlacklistInfo info = ((RuleListItem) item).getRule();
                boolean hasName = !TextUtils.isEmpty(info.getName());
                // With a name the row shows the name over the number; without one, for example
                // name "" and number 123, the first line shows 123 and the second stays empty.
                first.setText(hasName ? info.getName() : info.getPhoneNumber());
                second.setText(hasName ? info.getPhoneNumber() : "");
            } else {
                first.setText(((TitleListItem) item).type == 1
                        ? R.string.harassment_blocklist_headers_title : R.string.harassment_blocklist_numbers_title);
                second.setText("");
            }
            // The second line is hidden whenever it has no text, so title rows and nameless
            // entries take one line.
            second.setVisibility(second.length() == 0 ? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
