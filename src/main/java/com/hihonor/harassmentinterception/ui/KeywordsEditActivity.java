/*
 * Lets the user check saved keywords in a list and delete the checked ones. On the first resume, a
 * background task reads the keywords from the database and sorts them. It pre-checks the one whose
 * id came in the launch intent, then replaces the shared keywords list on the main thread and
 * refreshes the screen. That list, with each item's checked flag, is the only state behind the
 * adapter rows, the action bar title and the delete and select-all menu items, so every change to
 * it is followed by refreshViews or refreshActionBar. Deleting removes each checked row through
 * the content resolver, records the count and closes the screen.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.utils.CommonHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;
import app.stat.StatParams;
import stat.client.NorleLor;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log2.Logger2;
public class KeywordsEditActivity extends HsmActivity {
    private static final String TAG = "KeywordsEditActivity";

    /**
     * Id of the keyword to pre-check after loading, read from the "id" extra; it stays -1 when the
     * extra is absent or the activity is recreated from saved state.
     */
    public int keywordId = -1;

    /**
     * Mode value from InterceptNotifier.getPatternMode, handed back to applyPatternMode on each
     * refresh and configuration change.
     */
    public int simSlot = -1;

    /**
     * List position, from the "position" extra, that the list is scrolled to after the first load
     * only.
     */
    public int initialPosition = 0;

    /**
     * Empty-state view, inflated lazily from a view stub; it stays null until the list is first
     * shown empty.
     */
    public RelativeLayout noKeywordsView;

    /**
     * Backing data shared by the adapter, the menu logic and the load task; the checked state
     * lives on each item rather than in the list view.
     */
    public ArrayList<CommonObject.KeywordsInfo> keywords = new ArrayList<>();

    public KeywordsAdapter keywordsAdapter;

    public HwProgressBar progressBar;

    public Menu optionsMenu;

    public MenuItem deleteMenuItem;

    public MenuItem selectAllMenuItem;

    public ListView listView;

    public HnBlurBasePattern blurPattern;

    public HwToolbar toolbar;

    /**
     * Recomputed by refreshActionBar as "every item is checked"; select-all sets each item to the
     * negation of this value.
     */
    public boolean allSelected = false;

    /**
     * Set once in onResume and never cleared, so the keywords are loaded once per activity
     * instance, not on every resume.
     */
    public LoadKeywordsTask loadTask;

    /**
     * Turned off in doInBackground after the first match, so the pre-check is applied at most
     * once.
     */
    public boolean needsInitialSelection = true;

    /**
     * Turned off after the first post-load scroll, so later loads keep the user's scroll position.
     */
    public boolean needsScroll = true;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        InterceptNotifier.applyPatternMode(this, blurPattern, simSlot);
        HarassmentUtil.setSystemStatusBar(this);
        CommonHelper.applySystemUiVisibility(this);
    }

    @Override
    public final boolean isSupportScreenUnspecified() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read only on a fresh start; on recreation, keywordId and initialPosition keep
        // their defaults, since nothing is restored from the bundle here.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                keywordId = intent.getIntExtra("id", -1);
                initialPosition = intent.getIntExtra("position", 0);
            }
        }

        simSlot = InterceptNotifier.getPatternMode(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hn_blurbasepattern_default_layout);
        blurPattern = findViewById(R.id.hn_blur_pattern);
        // The keyword layout is placed inside the blur pattern's content area, so the progress bar
        // and list can only be found after this call.
        blurPattern.setContentView(R.layout.interception_fragment_keywords);
        CommonHelper.applySystemUiVisibility(this);
        toolbar = findViewById(R.id.hn_blur_toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // The start icon closes the screen through KeywordsEditFinishListener, and the end icon is
        // turned off.
        ActionBarEx.setStartIcon(actionBar, toolbar, true, null, new KeywordsEditFinishListener(this));
        ActionBarEx.setEndIcon(actionBar, false, null, null);
        actionBar.setTitle(getResources().getString(R.string.actionbar_unselected));
        progressBar = findViewById(R.id.loading_progressbar);
        listView = findViewById(R.id.keywords_list_view);
        listView.setItemsCanFocus(false);
        keywordsAdapter = new KeywordsAdapter();
        listView.setAdapter(keywordsAdapter);
        listView.setOnItemClickListener(new KeywordsItemClickListener(this));
        HarassmentUtil.setSystemStatusBar(this);
        toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
        blurPattern.setTopOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
        blurPattern.setBottomOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg)));
        // Binds the list to the blur pattern so that list scrolling drives the top and bottom
        // blur.
        HnPatternHelper.bindListView(listView, blurPattern);
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(Color.TRANSPARENT));
        blurPattern.setBlurCallBack(new KeywordsEditBlurCallBack(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu and its two items are cached for refreshActionBar; until this runs, optionsMenu
        // is null and refreshActionBar returns at once.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.interception_edit_menu, menu);
        optionsMenu = menu;
        deleteMenuItem = menu.findItem(R.id.menu_delete);
        selectAllMenuItem = menu.findItem(R.id.menu_select_all);
        refreshActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // Home closes the screen; the call still falls through to the superclass at the end.
        if (menuId == android.R.id.home) {
            finish();
        } else if (menuId == R.id.menu_delete) {
            // Gathers the checked items in list order; the local variable named keywords shadows
            // the field inside the loop.
            int count = keywords.size();
            final ArrayList<CommonObject.KeywordsInfo> keywordsList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                CommonObject.KeywordsInfo keywords = this.keywords.get(i);
                if (keywords.isChecked()) {
                    keywordsList.add(keywords);
                }
            }

            // When nothing is checked, nothing is deleted and the screen stays open.
            if (!BrainUtils.isNullOrEmpty(keywordsList)) {
                Context context = this.getApplicationContext();
                int deleteCount;
                // Each keyword is deleted by its row id through a parameterized selection, and the
                // counts are summed. For example, three checked items that each remove one row
                // give deleteCount 3.
                if (context != null && keywordsList.size() > 0) {
                    int listSize = keywordsList.size();
                    deleteCount = 0;
                    for (int i = 0; i < listSize; i++) {
                        CommonObject.KeywordsInfo info = keywordsList.get(i);
                        int deleted;
                        if (info == null) {
                            Logger2.debug("DbBaseAdapter", "deleteKeywords: Context or keywords information is null.");
                            deleted = 0;
                        } else {
                            deleted = context.getContentResolver()
                                    .delete(DbBaseAdapter.keywordsUri, "_id = ?", new String[]{String.valueOf(info.getId())});
                        }
                        deleteCount += deleted;
                    }
                    Logger2.info("DbAdapter", "deleteKeywords: Total count: ", deleteCount);
                } else {
                    Logger2.debug("DbAdapter", "Keywords list is empty or context is null.");
                    deleteCount = 0;
                }
                // The statistics event is sent only when at least one row was removed, but the
                // screen closes whenever something was checked.
                if (deleteCount > 0) {
                    NorleLor.statEventValues(2202, StatParams.constructParams("OP", String.valueOf(deleteCount)));
                }
                finish();
            }
        } else if (menuId == R.id.menu_select_all) {
            // Every item is set to the opposite of allSelected. With 2 of 5 checked, allSelected
            // is false and all 5 become checked; with 5 of 5 checked, all become unchecked.
            int count = keywords.size();
            for (int i = 0; i < count; i++) {
                CommonObject.KeywordsInfo info = keywords.get(i);
                info.setChecked(!allSelected);
            }
            refreshViews();
        } else {
            Logger2.debug(TAG, "onOptionsItemSelected: No need to do anything.");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows either the list or the empty view depending on the size, then redraws the rows, the
     * action bar and the blur pattern mode.
     */
    public final void refreshViews() {
        if (keywords.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            updateNoDataView(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            updateNoDataView(View.VISIBLE);
        }
        keywordsAdapter.notifyDataSetChanged();
        refreshActionBar();
        InterceptNotifier.applyPatternMode(this, blurPattern, simSlot);
    }

    /**
     * Counts the checked items to drive the title and the delete item. With 0 checked, the title
     * is the "unselected" string and delete is disabled; with 3 checked, the plural string is
     * formatted with 3 and delete is enabled.
     */
    public final void refreshActionBar() {
        if (optionsMenu == null) {
            return;
        }
        int checkCount = 0;
        int count = keywords.size();
        for (int i = 0; i < count; i++) {
            CommonObject.KeywordsInfo info = keywords.get(i);
            if (info.isChecked()) {
                checkCount++;
            }
        }

        ActionBar actionBar = getActionBar();
        Resources res = getResources();
        if (checkCount <= 0) {
            actionBar.setTitle(res.getString(R.string.actionbar_unselected));
            deleteMenuItem.setIcon(R.drawable.menu_delete_disable);
            deleteMenuItem.setEnabled(false);
        } else {
            actionBar.setTitle(
                    res.getQuantityString(R.plurals.actionbar_select_count_2, checkCount, checkCount)
            );
            deleteMenuItem.setIcon(R.drawable.menu_delete_status);
            deleteMenuItem.setEnabled(true);
        }

        // With an empty list, select-all is disabled and the method returns before recomputing
        // allSelected, so allSelected keeps its previous value.
        if (keywords.isEmpty()) {
            selectAllMenuItem.setEnabled(false);
            selectAllMenuItem.setTitle(R.string.select_all);
            selectAllMenuItem.setChecked(false);
            return;
        } else {
            // allSelected is true only when the checked count equals the size; for example, 4 of 4
            // switches the item to "unselect all" with the pressed icon.
            allSelected = checkCount == keywords.size();
            selectAllMenuItem.setEnabled(true);
            if (allSelected) {
                selectAllMenuItem.setTitle(R.string.unselect_all);
                selectAllMenuItem.setIcon(R.drawable.menu_check_pressed);
                selectAllMenuItem.setChecked(true);
            } else {
                selectAllMenuItem.setTitle(R.string.select_all);
                selectAllMenuItem.setIcon(R.drawable.menu_check_status);
                selectAllMenuItem.setChecked(false);
            }
        }
    }

    /**
     * Any visibility other than VISIBLE is treated as GONE. A GONE request before the stub has
     * ever been inflated returns early, because there is no view to hide yet.
     */
    public final void updateNoDataView(int visibility) {
        View viewObject;

        if (visibility == View.VISIBLE) {
            if (noKeywordsView == null) {
                ViewStub noKeywordsStub = findViewById(R.id.viewstub_no_keywords);
                if (noKeywordsStub != null) {
                    // Inflating replaces the stub, so a later lookup of the stub id finds nothing;
                    // this is why the inflated view is cached in noKeywordsView.
                    noKeywordsStub.inflate();
                }
                noKeywordsView = findViewById(R.id.no_keywords_view);
            }

            viewObject = noKeywordsView;
            visibility = View.VISIBLE;
        } else {
            if (noKeywordsView == null) {
                Logger2.debug(TAG, "updateNoDataView: No data to update.");
                return;
            }

            viewObject = noKeywordsView;
            visibility = View.GONE;
        }
        viewObject.setVisibility(visibility);
    }

    /**
     * Reads the keywords field directly, so callers must call notifyDataSetChanged after changing
     * the list or any checked flag.
     */
    public final class KeywordsAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return keywords.size();
        }

        @Override
        public final Object getItem(int position) {
            // An out-of-range position is logged and replaced with position 0.
            if (position < 0 || position >= keywords.size()) {
                Logger2.error(TAG, "getItem: The index is out of size.");
                position = 0;
            }

            return keywords.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // For an out-of-range position, the incoming convertView is returned unchanged, which
            // may be null.
            if (position < 0 || position >= keywords.size()) {
                Logger2.error(TAG, "getView: The position is out of size.");
                return convertView;
            }

            KeywordViewHolder holder;
            // A new row is inflated only when there is no recycled view; its holder is stored in
            // the tag and reused when the row is recycled.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.harassment_list_item_singleline_checkbox, null);
                holder = new KeywordViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (KeywordViewHolder) convertView.getTag();
            }

            CommonObject.KeywordsInfo object = keywords.get(position);
            // A null or empty keyword value is shown as an empty string.
            holder.titleView.setText(TextUtils.isEmpty(object.getValue()) ? "" : object.getValue());
            holder.checkBox.setChecked(object.isChecked());
            return convertView;
        }
    }

    /**
     * Caches a row's title view and checkbox; it hides the text1 view and forces the checkbox
     * visible.
     */
    public static final class KeywordViewHolder {
        public TextView titleView = null;

        public HwCheckBox checkBox = null;

        public KeywordViewHolder(@NonNull View view) {
            // HWID_TEXT_1
            titleView = view.findViewById(34603077);
            view.findViewById(R.id.text1).setVisibility(View.GONE);
            checkBox  = view.findViewById(R.id.single_line_checkbox);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads and prepares the keywords on a worker thread and publishes them on the main thread in
     * onPostExecute.
     */
    public final class LoadKeywordsTask extends AsyncTask<Void, Void, List<CommonObject.KeywordsInfo>> {
        @Override
        public final List<CommonObject.KeywordsInfo> doInBackground(Void... args) {
            ArrayList<CommonObject.KeywordsInfo> list = DbAdapter.getKeywordsList(getApplicationContext());
            // Sorts in place with KEYWORD_ALP_COMPARATOR, so list positions, including
            // initialPosition, refer to this order.
            Collections.sort(list, CommonObject.KeywordsInfo.KEYWORD_ALP_COMPARATOR);
            int count = list.size();
            for (int i = 0; i < count; i++) {
                CommonObject.KeywordsInfo keywordsInfo = list.get(i);
                // Pre-check the keyword the editor was opened for, only on the first load.
                if (needsInitialSelection && keywordsInfo.getId() == keywordId) {
                    keywordsInfo.setChecked(true);
                    // Only the first item matching keywordId is checked; the flag is then cleared,
                    // so duplicates and later loads are not pre-checked.
                    needsInitialSelection = !needsInitialSelection;
                }
            }

            return list;
        }

        @Override
        public final void onPostExecute(List<CommonObject.KeywordsInfo> newKeywords) {
            // The old items are always cleared; a null or empty result leaves the list empty, and
            // refreshViews then shows the empty view.
            keywords.clear();
            if (needsScroll) {
                listView.setSelection(initialPosition);
                needsScroll = !needsScroll;
            }

            if (!BrainUtils.isCollectionEmpty(newKeywords)) {
                keywords.addAll(newKeywords);
            }

            onKeywordsLoaded();
        }
    }

    @Override
    public final void onResume() {
        // Starts the load only while no task exists, with the progress bar shown until
        // onKeywordsLoaded hides it.
        if (loadTask == null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            loadTask = new LoadKeywordsTask();
            loadTask.execute();
        }
        super.onResume();
    }

    /**
     * Hides the progress bar and refreshes the screen; refreshViews also notifies the adapter and
     * updates the menu.
     */
    private void onKeywordsLoaded() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        keywordsAdapter.notifyDataSetChanged();
        refreshViews();
    }
}
