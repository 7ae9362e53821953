/*
 * Shows duplicate files grouped by media category, with a size summary above the list. loadData
 * turns the scan handler's repeat-file group into one ExpandItemGroup per category, in which each
 * duplicate set's header item is followed by its wrapped files, and passes the result to setItems
 * and the adapter. onViewCreated sets the title and finds the description view; the description
 * methods then total the sizes in the adapter's groups. applyMode prunes cleaned items or resets
 * check marks, and dismissDialogs closes any open popup, sheet or confirm dialog.
 */
package app.cynerix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.brain.util.BrainUtils;
import app.cleanup.MediaFileTypes;
import app.context2.SystemUtils;
import app.expandlist.GroupCardAdapter;
import app.expandlist.EvmeLixExpandAdapter;
import format.SizeFormatter;
import app.log.HwLog2;
import app.trash2.GroupTrash;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import app.trashtype.RepeatWrapperHolder;
import trash.ExpandItemGroup;
import trash.ItemGroup;
import trash.ThresholdItemGroup;
import trash.TrashItem;
import trash.deep.RepeatFileAlreVan;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RepeatFileFragment extends BubbleSwitchPresenter {
    /**
     * One listener shared by all instances; kind 0 returns true.
     */
    public static LongClickListener longClickListener;
    /**
     * Stays null until onViewCreated runs with an activity; the description methods return early
     * while it is null.
     */
    public HwTextView descriptionView;

    static {
        longClickListener = new LongClickListener(0);
    }

    @Override
    public final void loadData() {
        List<ItemGroup> categoryGroups;
        // With no scan handler, or an empty repeat-file group, the adapter gets an empty list.
        if (this.scanHandler == null) {
            HwLog2.errorLog("RepeatFileAlreVan", "convert scanHandler is null!");
            categoryGroups = Collections.emptyList();
        } else {
            TrashGroup repeatFileGroup = this.scanHandler.getTrashGroup(536870912L);
            if (repeatFileGroup == null || BrainUtils.isNullOrEmpty(repeatFileGroup.getChildren())) {
                categoryGroups = Collections.emptyList();
            } else {
                // Maps a category id to one flat list of set headers and their files; id -1
                // collects sets with no recognized media type.
                HashMap<Integer, List<TrashItem>> categoryItemMap = new HashMap(6);
                for (Trash object : repeatFileGroup.getChildren()) {
                    // Children that are not groups are skipped.
                    if (object instanceof GroupTrash) {
                        TrashGroup group = (GroupTrash) object;
                        // The getSortOrder() value both picks the plural form and fills in the
                        // number shown in the title.
                        String title = SystemUtils.appContext.getResources().getQuantityString(R.plurals.repeat_file_expand_group_item_title, group.getSortOrder(), new Object[]{Integer.valueOf(group.getSortOrder())});
                        ArrayList<TrashItem> wrappedChildren = new ArrayList();
                        int categoryId = -1;
                        List<Trash> children = group.getChildren();
                        for (Trash trash : children) {
                            wrappedChildren.add(RepeatWrapperHolder.FACTORY.wrap(trash));
                            // The first child with a known media type decides the category
                            if (categoryId == -1) {
                                int mediaType = MediaFileTypes.getMediaFileType(trash.getName());
                                // Only types 1, 2, 3, 5 and 6 are accepted; any other value leaves
                                // -1, so the next child is tried.
                                if (mediaType == 1 || mediaType == 2 || mediaType == 3 || mediaType == 5 || mediaType == 6) {
                                    categoryId = mediaType;
                                }
                            }
                        }
                        ThresholdItemGroup itemGroup = new ThresholdItemGroup(title, wrappedChildren);
                        // Sets of the same category append to one list. For example, two sets in
                        // category 1 with 3 files each give header, 3 files, header, 3 files: 8
                        // items.
                        List<TrashItem> totalGroupChildren = categoryItemMap.containsKey(Integer.valueOf(categoryId)) ? (List) categoryItemMap.get(Integer.valueOf(categoryId)) : new ArrayList();
                        totalGroupChildren.add(itemGroup);
                        totalGroupChildren.addAll(wrappedChildren);
                        categoryItemMap.put(Integer.valueOf(categoryId), totalGroupChildren);
                    }
                }
                List<Map.Entry<Integer, List<TrashItem>>> entrySet = new ArrayList(categoryItemMap.entrySet());
                // The categoryCache comparator fixes the category order, since HashMap iteration
                // order is unspecified.
                entrySet.sort(RepeatFileAlreVan.categoryCache);
                List<ItemGroup> allGroupItems = new ArrayList();
                for (Map.Entry<Integer, List<TrashItem>> entry : entrySet) {
                    // Each category becomes one ExpandItemGroup, titled from categoryTitles by its
                    // id.
                    allGroupItems.add(new ExpandItemGroup(536870912L, SystemUtils.getStringRes(RepeatFileAlreVan.categoryTitles.get(entry.getKey().intValue())), (List) entry.getValue()));
                }
                categoryGroups = allGroupItems;
            }
        }
        setItems(categoryGroups);
        // updateData receives 0 when there is exactly one category, and 1 otherwise, including
        // when there are none.
        this.adapter.updateData(categoryGroups.size() != 1 ? 1 : 0, categoryGroups);
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity, the title and suggestion area are left untouched and
        // descriptionView stays null.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.space_clean_repeat_file));
            view.findViewById(R.id.clean_suggestion_layout).setVisibility(View.VISIBLE);
            this.descriptionView = (HwTextView) view.findViewById(R.id.clean_suggestion);
            refreshDescription();
            return;
        }
        HwLog2.errorLog("RepeatFileFragment", "getActivity is null");
    }

    @Override
    @Nullable
    public final EvmeLixExpandAdapter createAdapter() {
        // Builds the adapter from the base class's data, click listener and trash host.
        return new GroupCardAdapter(getActivity(), this.data, this.clickListener, this.trashHost);
    }

    @Override
    public final void onDataChanged() {
        refreshDescription();
    }

    @Override
    public final void applyMode(int mode, List groups) {
        // Modes 1, 2 and 4 each have a branch; any other mode leaves every item unchanged.
        if (groups == null) {
            HwLog2.warnLog("RepeatFileFragment", "list is null");
            return;
        }
        for (ItemGroup itemGroup : (List<ItemGroup>) groups) {
            Iterator it = itemGroup.iterator();
            while (it.hasNext()) {
                TrashItem item = (TrashItem) it.next();
                if (mode == 1) {
                    // Mode 1 refreshes each item and first applies the same mode to nested groups,
                    // so cleaned items are pruned at every level.
                    item.refresh();
                    if (item instanceof ItemGroup) {
                        applyToGroup((ItemGroup) item, mode, false);
                    }
                    if (item.cleaned) {
                        // Cleaned items are dropped through the iterator's own remove while the
                        // loop runs.
                        it.remove();
                    }
                }
                if (mode == 2) {
                    item.setChecked(false);
                }
                if (mode == 4) {
                    // Mode 4 leaves an item checked exactly when needsPrivilege() is true.
                    item.setChecked(item.needsPrivilege());
                }
            }
        }
    }

    public final void refreshDescription() {
        // The total spans all categories; for example, groups summing to 100 MB and 50 MB give a
        // formatted 150 MB.
        if (this.adapter == null || this.descriptionView == null) {
            HwLog2.warnLog("RepeatFileFragment", "The mAdapter or mDescription is null");
            return;
        }
        long totalSize = 0L;
        for (ItemGroup group : (List<ItemGroup>) this.adapter.groups) {
            totalSize += RepeatFileAlreVan.sumCategorySize(group.getChildren());
        }
        String description = SizeFormatter.formatSize(totalSize);
        this.descriptionView.setText(SystemUtils.appContext.getString(R.string.repeat_file_item_title_description, description));
        this.descriptionView.setTextAppearance(R.style.clean_suggestion_recommend);
    }

    @Override
    public final void dismissDialogs() {
        // The popup is dismissed only while the activity is alive and the popup is visible.
        if (this.popupFragment != null && this.popupFragment.isAdded()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && this.popupFragment.isVisible()) {
                this.popupFragment.dismiss();
            }
        }
        if (this.sheetFragment != null && this.sheetFragment.isAdded()) {
            // dismissAllowingStateLoss does not throw when the activity has already saved its
            // state.
            this.sheetFragment.dismissAllowingStateLoss();
        }
        if (this.confirmFragment != null && this.confirmFragment.isAdded()) {
            this.confirmFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public final void updateDescription() {
        // Produces the same text and style as refreshDescription, passing the size in an explicit
        // argument array.
        if (this.adapter == null || this.descriptionView == null) {
            HwLog2.warnLog("RepeatFileFragment", "The mAdapter or mDescription is null");
            return;
        }
        long totalSize = 0L;
        for (ItemGroup group : (List<ItemGroup>) this.adapter.groups) {
            totalSize += RepeatFileAlreVan.sumCategorySize(group.getChildren());
        }
        String size = SizeFormatter.formatSize(totalSize);
        this.descriptionView.setText(SystemUtils.appContext.getString(R.string.repeat_file_item_title_description, new Object[]{size}));
        this.descriptionView.setTextAppearance(R.style.clean_suggestion_recommend);
    }
}
