/*
 * Lists the stored message keywords and lets the user add new ones. Every load reads the database
 * on HsmExecutor, sorts the result, and posts it to a main-thread handler, which rebuilds both the
 * keywords list and the adapter. The two are filled in the same order, so a row position also
 * indexes keywords, and showItemMenu relies on that. A load runs on every resume, after a keyword
 * is added through the dialog, and whenever the edit screen started with REQUEST_EDIT returns.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.concurrent.HsmExecutor;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.utils.InterceptNotifier;

/**
 * The message keywords: a message containing one of them is blocked. Keywords are added by hand;
 * a long press opens the edit screen at that keyword to remove keywords.
 */
public class KeywordsFragment extends Fragment {
    /**
     * onActivityResult reloads for this code with any result code, including a cancel.
     */
    public static final int REQUEST_EDIT = 114;

    public Activity activity;
    public ListView listView;
    public View emptyView;
    public View loadingView;
    public AlertDialog dialog;
    /**
     * Element i is the keyword shown in adapter row i.
     */
    public final ArrayList<CommonObject.KeywordsInfo> keywords = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Opens the edit screen at the keyword of the row. */
    public static void showItemMenu(KeywordsFragment fragment, int position) {
        // A position outside the current list, for example from a row that a reload has already
        // removed, opens nothing.
        if (position < 0 || position >= fragment.keywords.size()) {
            return;
        }
        Intent intent = new Intent(fragment.activity, KeywordsEditActivity.class);
        // The edit screen gets both the database id and the row position of the keyword.
        intent.putExtra("id", fragment.keywords.get(position).getId());
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because the loading and adding methods return early while it is null and
        // pass it to their worker tasks.
        activity = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interception_fragment_keywords, container, false);
        listView = view.findViewById(R.id.keywords_list_view);
        loadingView = view.findViewById(R.id.loading_progressbar);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new KeywordsItemLongClickListener(this));
        ViewStub stub = view.findViewById(R.id.viewstub_no_keywords);
        // A ViewStub takes itself out of the hierarchy when it is inflated, so once it is gone the
        // empty view is looked up by its own id.
        emptyView = stub != null ? stub.inflate() : view.findViewById(R.id.no_keywords_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadKeywords();
    }

    /** Reads the keywords off the main thread, sorted alphabetically. */
    public final void loadKeywords() {
        // Captured so the worker task uses the activity as it was when the load started.
        final Activity host = activity;
        if (host == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        HsmExecutor.INSTANCE.execute(() -> {
            final List<CommonObject.KeywordsInfo> list = DbAdapter.getKeywordsList(host);
            Collections.sort(list, CommonObject.KeywordsInfo.KEYWORD_ALP_COMPARATOR);
            // The list and adapter may only be touched on the UI thread, so the result is posted
            // to the main handler.
            handler.post(() -> showKeywords(list));
        });
    }

    private void showKeywords(List<CommonObject.KeywordsInfo> list) {
        // Replaced in full each time, so the screen matches the latest database read.
        keywords.clear();
        keywords.addAll(list);
        adapter.clear();
        for (CommonObject.KeywordsInfo info : keywords) {
            adapter.add(info.getValue());
        }
        adapter.notifyDataSetChanged();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(keywords.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // With no keywords the list is hidden and only the empty view shows.
        listView.setVisibility(keywords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.interception_add_menu, menu);
        // The shared add menu has a select-all item that this screen does not use.
        MenuItem selectAll = menu.findItem(R.id.select_all_contacts);
        if (selectAll != null) {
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

    private void showAddDialog() {
        final EditText keywordEdit = new EditText(activity);
        // Kept in a field so onDestroy can dismiss it. The text is trimmed, so "  spam " is
        // handled as "spam".
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.expands_harassment_keywords_setting_des_2)
                .setView(keywordEdit)
                .setNegativeButton(R.string.harassmentInterception_cancel, null)
                .setPositiveButton(R.string.harassmentInterception_confirm, (d, which) ->
                        addKeyword(keywordEdit.getText().toString().trim()))
                .show();
    }

    /** Stores a new keyword off the main thread; an empty or known keyword is not stored. */
    private void addKeyword(final String keyword) {
        final Activity host = activity;
        // Blank input returns here without touching the database or reloading.
        if (host == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        HsmExecutor.INSTANCE.execute(() -> {
            // isKeywordsAdded answers whether the keyword can be added (not blank, not stored yet).
            if (DbBaseAdapter.isKeywordsAdded(host, keyword)) {
                ContentValues values = new ContentValues();
                values.put("keyword", keyword);
                host.getContentResolver().insert(DbBaseAdapter.keywordsUri, values);
                // Sent only after an insert, so the engine is told only when the keyword list
                // really changed.
                InterceptNotifier.notifyRulesChanged(host);
            }
            // The list reloads whether or not the keyword was stored. loadKeywords runs on the
            // main thread and starts a new worker task.
            handler.post(this::loadKeywords);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the edit screen reloads, because keywords may have been removed there.
        if (requestCode == REQUEST_EDIT) {
            loadKeywords();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed so the dialog does not outlive the activity window it was shown in.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}
