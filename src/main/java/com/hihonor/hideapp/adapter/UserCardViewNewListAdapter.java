/*
 * Adapter for a RecyclerView grid of app icons that always ends with one extra cell for adding
 * apps, so the item count is the app count plus one. Each app cell gets its icon, label, click and
 * long-click handlers, a size from the shared grid calculator, and a visibility taken from the
 * app's hidden flag; the trailing cell uses the add drawable and tag -1. updateList replaces both
 * items and snapshot, then calls notifyDataSetChanged only when isSafeToUpdate finds no layout
 * pass or drag in progress. Otherwise it hands the refresh to the fragment.
 */
package com.hihonor.hideapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.hideapp.widget.LauncherAppIcon;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import app.hideapp.AppRowClickListener;

import hideapp.util.CalculatorHolder;
import hideapp.util.GridCalculator;
import hideapp.util.SharedCounter;

import app.log2.Logger2;

import app.hideapp.bean.AppInfo2;

/*
 * <li>Description: Card view，list dataAdapter. </>
 */
public class UserCardViewNewListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "UserCardViewListAdapter";


    /**
     * app data list.
     */
    public ArrayList items = new ArrayList();

    /**
     * snapshot.
     */
    public ArrayList snapshot = new ArrayList();

    /**
     * is add item visible.
     */
    public boolean addItemVisible = true;

    public ListCallback callback;

    /**
     * host activity.
     */
    public HideAppIconActivity activity;


    /**
     * Item view of the trailing add cell, taken from its latest bind.
     */
    public View addItemView;


    /**
     * Width in pixels forced on each app label when above 0; at 0 each label keeps its own width.
     */
    public int itemWidth;
    /**
     * Set on every app icon at bind time; the add cell does not get it.
     */
    public View.OnLongClickListener longClickListener;

    /**
     * Both lists receive their own copy of the given elements, so later changes to the caller's
     * list don't reach this adapter.
     */
    public UserCardViewNewListAdapter(HideAppIconActivity launcher, final ArrayList list) {
        activity = launcher;
        items.clear();
        snapshot.clear();
        items.addAll(list);
        snapshot.addAll(list);
    }

    /**
     * Checks whether the index is outside the list.
     *
     * @param keyCode index to check
     * @return boolean
     */
    public static boolean isInvalidIndex(int keyCode, ArrayList list) {
        // Example: with three elements, indexes 0 to 2 are valid while 3 and -1 return true. A
        // null list is always invalid.
        if (list == null || keyCode < 0 || keyCode >= list.size()) {
            return true;
        }
        return false;
    }

    public final void onBindViewHolder(@NonNull CardViewViewHolder holder, int position) {
        // getItemCount counts the add cell, so valid positions here run from 0 to items.size()
        // inclusive.
        if (position >= getItemCount() || position < 0 || items == null) {
            Logger2.logError(TAG, "invalid position.");
            return;
        }
        //Append an item
        int adapterSize = items.size();
        // The position one past the last app is the add cell. Tag -1 on its icon, title and item
        // view sets it apart from app cells, whose tags hold their position.
        if (position == adapterSize) {
            if (null == activity || null == holder) {
                return;
            }
            holder.icon.setTag(Integer.valueOf(-1));
            holder.icon.setImageDrawable(activity.getDrawable(R.drawable.hide_app_add_icon));

            String desc = activity.getString(R.string.hide_app_add_item);
            holder.icon.setContentDescription(desc);

            // property of item is the same as normal item
            LauncherAppIcon normalIcon = holder.icon;
            if (activity != null) {
                ViewGroup.LayoutParams iconParams = normalIcon.getLayoutParams();
                GridCalculator calculator = CalculatorHolder.getInstance().calculator;
                // Without a grid calculator the icon is sized 0 by 0.
                int iconSize = calculator == null ? 0 : calculator.getIconSize();
                iconParams.height = iconSize;
                iconParams.width = iconSize;
                normalIcon.setLayoutParams(iconParams);
            }

            holder.title.setText(desc);
            holder.title.setTag(Integer.valueOf(-1));
            holder.icon.setOnClickListener(new ViewClickDispatcher(1, this));
            addItemView = holder.itemView;
            if (addItemView != null) {
                addItemView.setTag(Integer.valueOf(-1));
                // INVISIBLE rather than GONE keeps the cell's slot in the grid while hiding it.
                addItemView.setVisibility(addItemVisible
                        ? View.VISIBLE
                        : View.INVISIBLE);
            }
            return;
        }

        final AppInfo2 appInfo = (AppInfo2) items.get(position);
        if (appInfo != null) {
            CharSequence title = appInfo.getLabel();
            LauncherAppIcon normalIcon = holder.icon;
            if (null != activity) {
                ViewGroup.LayoutParams iconParams = normalIcon.getLayoutParams();
                GridCalculator calculator = CalculatorHolder.getInstance().calculator;
                int iconSize = calculator == null ? 0 : calculator.getIconSize();
                iconParams.height = iconSize;
                iconParams.width = iconSize;
                normalIcon.setLayoutParams(iconParams);
            }
            holder.icon.setTag(position);
            holder.icon.setAppInfo(appInfo);
            // set icon description
            holder.icon.setContentDescription(title);

            Logger2.logDebug(TAG, " onBindViewHolder position " + position);
            // A cached drawable wins; otherwise the icon comes from activityInfo, and with neither
            // the icon is cleared.
            if (appInfo.icon != null) {
                holder.icon.setImageDrawable(appInfo.icon);
            } else {
                holder.icon.setImageDrawable(
                    appInfo.activityInfo != null ? appInfo.activityInfo
                        .getIcon(SharedCounter.value) : null);
            }
            // the title of other app items
            holder.title.setTag(position);

            HwTextView hwTextView = holder.title;
            // Labels are resized only once itemWidth is above 0. The cast requires the label's
            // params to be LinearLayout params.
            if (itemWidth > 0 && hwTextView != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hwTextView.getLayoutParams();
                layoutParams.width = itemWidth;
                hwTextView.setLayoutParams(layoutParams);
            }
            holder.title.setText(title);
            holder.title.setText(title);
            holder.icon.setOnClickListener(new AppRowClickListener(this, position, appInfo));
            holder.icon.setOnLongClickListener(longClickListener);
            View itemView = holder.itemView;
            // Hidden apps keep their grid slot but are not drawn.
            if (appInfo.hidden) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            itemView.setTag(position);
        }
    }

    @Override
    public final int getItemCount() {
        // One more than the app count for the trailing add cell; with no list, only the add cell
        // remains.
        return items != null ? items.size() + 1 : 1;
    }

    /**
     * whether the RecyclerView is safe to update.
     */
    public final boolean isSafeToUpdate() {
        // Updating is unsafe in two cases. One is while the list view is computing a layout, since
        // RecyclerView rejects data change notifications then. The other is when a drag layer
        // exists and either has no drag controller, or has an active pointer with no drop pending.
        if (activity == null) {
            return false;
        }
        if (activity != null && activity.hideAppFragment != null && activity.hideAppFragment.appListView != null
            && activity.hideAppFragment.appListView.isComputingLayout()) {
            return false;
        }
        if (activity.dragLayer != null && (activity.dragLayer.dragController == null
            || (activity.dragLayer.activePointerId != -1
            && !activity.dragLayer.dragController.dropPending))) {
            return false;
        }
        return true;
    }

    /**
     * update Recyclerview data.
     *
     * @param data 将要更新的列表
     */
    public final void updateList(final ArrayList data) {
        // items holds the new data before the safety check, so later binds see it even when the
        // notification is left to the fragment.
        snapshot.clear();
        snapshot.addAll(data);
        items.clear();
        items.addAll(data);
        if (activity == null) {
            return;
        }
        // When safe, items is refilled from snapshot and the whole list is rebound.
        if (isSafeToUpdate()) {
            Logger2.logInfo(TAG, "updateListIfNeeded");
            items.clear();
            items.addAll(snapshot);
            notifyDataSetChanged();
        } else {
            if (activity != null && activity.hideAppFragment != null) {
                activity.hideAppFragment.notifyListDataChanged();
            }
        }
    }

    public interface ListCallback {
    }

    public class CardViewViewHolder extends RecyclerView.ViewHolder {
        public final HwTextView title;
        public final LauncherAppIcon icon;

        public CardViewViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.app_name);
            icon = view.findViewById(R.id.app_image);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(
            R.layout.hide_app_launcher_item, null);
        return new CardViewViewHolder(view);

    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Routes the framework's call to the typed bind above. Every holder comes from
        // onCreateViewHolder, so the cast holds.
        onBindViewHolder((CardViewViewHolder) holder, position);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
        @NonNull List payloads) {
        CardViewViewHolder viewHolder = (CardViewViewHolder) holder;
        // An empty payload list means a full bind. Any payload triggers a light refresh of tags,
        // the icon's app info and visibility; the drawable and label are left as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            viewHolder.icon.setTag(position);
            View containerView = viewHolder.itemView;
            LauncherAppIcon normalIcon = viewHolder.icon;
            normalIcon.requestLayout();
            containerView.setTag(position);
            // Positions other than the add cell are range-checked before items is read. The add
            // cell, or any position when items is null, takes its visibility from addItemVisible.
            if (items != null && position != items.size()) {
                if (position >= items.size() || position < 0) {
                    Logger2.logError(TAG, "invalid position: " + position);
                    return;
                }
                final AppInfo2 appInfo = (AppInfo2) items.get(position);
                if (appInfo == null) {
                    return;
                }

                viewHolder.icon.setAppInfo(appInfo);
                if (!appInfo.hidden) {
                    containerView.setVisibility(View.VISIBLE);
                } else {
                    containerView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (addItemVisible) {
                    containerView.setVisibility(View.VISIBLE);
                } else {
                    containerView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
