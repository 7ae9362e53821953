/*
 * Shows the permission management home list as a card RecyclerView. onCreateView sets up the list
 * and starts a task that builds the adapter off the main thread and attaches it on the main
 * thread. onResume redraws every row, which rereads each row's data. setMenuVisibility binds the
 * blur pattern while the fragment is shown. When the fragment is not shown, or no blur pattern
 * exists, it instead stores in atTop whether the first row sits below the blur's top container.
 * The adapter adds one footer row after the items and groups rows into cards by the positions of
 * the headers for three permission masks.
 */
package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Objects;

import app.permission.model.PermissionBits;

import app.permission.item.GeneralItem;
import app.permission.item.GroupPermItem;
import app.permission.item.PermissionItem;

import app.helper.LogUtil;

import app.log2.Logger2;

import app.ui.listeners.ClickActionListener;

import app.log.HwLog2;

import security.permission.factory.PermissionItemsFactory;

/**
 * 权限管理首页 UI Fragment
 */
public class PermissionFragment extends Fragment {
    private View rootView = null;

    /**
     * Public; assigned in onCreateView and used by the load task's onPostExecute.
     */
    public HwRecyclerView recyclerView = null;

    private FragmentActivity activity = null;

    /**
     * Built once by the load task; later view creations reuse it because the task skips building
     * when it is already set.
     */
    private PermissionListAdapter adapter = null;

    /**
     * Changed only by setMenuVisibility, and only when the blur is not being bound.
     */
    public boolean atTop = true;

    public HnBlurBasePattern blurPattern;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public final View onCreateView(
                                   LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.permission_list_tab, container, false);
        // Get RecyclerView
        recyclerView = rootView.findViewById(R.id.hw_recycler_view);
        // An insets listener is set on the list before the layout manager and adapter.
        RingDisplayModeUtils2.applyInsetsListener(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Load the items and set the RecyclerView adapter
        new PermissionListLoadTask().execute();

        if (getActivity() != null) {
            View blur = getActivity().findViewById(R.id.perm_manager_blur_pattern);
            if (blur instanceof HnBlurBasePattern) {
                blurPattern = (HnBlurBasePattern) blur;
                blurPattern.setPaddingForView(recyclerView);
                // Bound only while the fragment is shown; setMenuVisibility binds it later
                // otherwise.
                if (!isHidden() && isMenuVisible()) {
                    HnPatternHelper.bindRecyclerView(recyclerView, blurPattern);
                }
            }
        }

        // return view
        return rootView;
    }

    @Override
    public final void onResume() {
        // Redrawing every row makes onBindViewHolder reread state such as the health connect hint
        // on each return to the screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public final void setMenuVisibility(final boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
        // When shown with a blur pattern, padding and binding are applied again.
        if (!isHidden() && isMenuVisible() && blurPattern != null) {
            blurPattern.setPaddingForView(recyclerView);
            HnPatternHelper.bindRecyclerView(recyclerView, blurPattern);
        } else if (recyclerView != null) {
            // Without a blur pattern atTop becomes false.
            boolean at = false;
            if (blurPattern != null) {
                // e.g. top container height 200: a first row at 220 gives true and one at 150
                // gives false; with no rows the top counts as 0, which is true only for a height
                // of 0 or less.
                int visiblePositionY = blurPattern.getTopContainerHeight();
                int paddingTop = recyclerView.getChildCount() == 0 ? 0 :
                        recyclerView.getChildAt(0).getTop();
                at = paddingTop >= visiblePositionY;
            }
            atTop = at;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private final class PermissionListLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Logger2.logInfo("PermissionFragment",
                    "permissionList display AsyncTask doInBackground start");
            // The adapter is created only when none exists yet, so later runs of the task just
            // reattach it.
            if (adapter == null) {
                PermissionItemsFactory factory = new PermissionItemsFactory(activity);
                ArrayList<PermissionItem> permissionItems = factory.createItemList(4);
                adapter = new PermissionListAdapter(activity, permissionItems);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Logger2.logInfo("PermissionFragment",
                    "permissionList display AsyncTask onPostExecute start");
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private final class PermissionListAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
        private ArrayList<PermissionItem> items;

        private Context context;

        /**
         * Returns the index just after the first GroupPermItem whose permissionType equals the
         * mask, e.g. a header at index 5 gives 6. A match at index 0 leaves groupFirst at 0, which
         * cannot be told apart from no match, so scanning goes on. No match gives 0.
         */
        private int findGroupStart(final BigInteger eachGroupPermMask) {
            int groupFirst = 0;
            if (items == null || items.size() == 0) {
                return groupFirst;
            }
            for (int i = 0; i < items.size(); i++) {
                final PermissionItem item = items.get(i);
                if ((item instanceof GroupPermItem)
                        && Objects.equals(((GroupPermItem) item).permissionType,
                        eachGroupPermMask)) {
                    groupFirst = i;
                }
                if (groupFirst != 0) {
                    return groupFirst + 1;
                }
            }
            return groupFirst;
        }

        @Override
        public int getCardType(int position) {
            // The footer position past the last item gets card type 4; item rows use the base
            // class's type.
            int itemCount = items == null ? 0 : items.size();
            if (position < itemCount) {
                return super.getCardType(position);
            }
            return 4;
        }

        public PermissionListAdapter(FragmentActivity mContext, ArrayList<PermissionItem> data) {
            context = mContext;
            items = data;
        }

        @Override
        public int getDividerPaddingStart(int position) {
            // Ignores position, so every row gets the same start padding, built from three nested
            // dimension lookups.
            int default_padding = LogUtil.getDimensionPlus(context,
                    R.dimen.magic_dimens_element_horizontal_xlarge,
                    LogUtil.getDimensionPlus(context,
                            R.dimen.magic_dimens_element_horizontal_large_2,
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.magic_dimens_element_horizontal_middle_2)));
            return default_padding;
        }

        @Override
        public int getDividerPaddingEnd(int position) {
            // Returns -1 for every row.
            return -1;
        }

        @Override
        public int getGroupId(int position) {
            // The three group starts split the item rows into cards. With starts 4, 11 and 21 and
            // 30 items, row 2 is in group 1, row 7 in group 2 and row 15 in group 3. The footer at
            // 30 is group 4 and row 25 is group 5. A start of 0 matches no row.
            if (position < findGroupStart(PermissionBits.permissionBit0)) {
                return 1;
            } else if (position < findGroupStart(PermissionBits.permissionBit8)) {
                return 2;
            } else if (position < findGroupStart(PermissionBits.permissionBit27)) {
                return 3;
            } else if (items != null && position == items.size()) {
                return 4;
            } else {
                return 5;
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer; a null list gives no rows at all, footer included.
            return items == null ? 0 : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 7 for item rows and 6 for the footer; onCreateViewHolder builds the footer
            // only for 6.
            int itemCount = items == null ? 0 : items.size();
            if (position < itemCount) {
                return 7;
            }
            return 6;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            if (viewType == 6) {
                // The footer is a bare View whose only setting is the minimum height given at bind
                // time.
                View footerItem = new View(context);
                return new FooterHolder(footerItem);
            }
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(
                    R.layout.privacy_permission_list_item_twolines_image_detail_arrow,
                    parent,
                    false);
            return new PermissionItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                           int position) {
            if (holder instanceof FooterHolder) {
                Logger2.logInfo("PermissionFragment",
                        "onBindViewHolder FooterHolder");
                FooterHolder footerHolder = (FooterHolder) holder;
                footerHolder.footerView.setMinimumHeight(
                        RingDisplayModeUtils2.getDimenPx(R.dimen.magic_dimens_default_bottom_fixed, context));
            } else if (holder instanceof PermissionItemHolder) {
                // 设置标题
                final PermissionItem item = items.get(position);
                if (item == null) {
                    return;
                }

                PermissionItemHolder viewHolder = (PermissionItemHolder) holder;
                viewHolder.titleView.setText(item.getTitle(context));

                // 隐藏摘要，标题缩小
                viewHolder.summaryView.setVisibility(View.GONE);

                // 图片取色
                Drawable icon = item.getIcon(context);
                // mutate() keeps the tint from changing other drawables that share the same state.
                // The color comes from the theme's colorSecondary resource. When the context or
                // icon is null the image is cleared.
                Drawable tintedIcon = null;
                if (context == null) {
                    HwLog2.warnLog("UiResourceUtils", "applyTint, context is null!");
                } else if (icon != null) {
                    Resources.Theme theme = context.getTheme();
                    TypedValue typedValue = new TypedValue();
                    theme.resolveAttribute(android.R.attr.colorSecondary, typedValue, true);
                    tintedIcon = icon.mutate();
                    tintedIcon.setTint(context.getColor(typedValue.resourceId));
                } else {
                    HwLog2.warnLog("UiResourceUtils", "applyTint, target drawable is null!");
                }
                viewHolder.iconView.setImageDrawable(tintedIcon);

                viewHolder.itemView.setClickable(true);
                viewHolder.itemView.setFocusable(true);

                // 健康连接未处于默认启用状态时显示提示
                if (item instanceof GeneralItem.HealthConnectItem) {
                    Context fragmentContext = PermissionFragment.this.getContext();
                    // 0 is PackageManager's default enabled state and 1 the enabled one. The hint
                    // is hidden only in those states, so it shows when the fragment is detached.
                    int state = fragmentContext == null ? 2 : fragmentContext.getPackageManager()
                            .getApplicationEnabledSetting("com.android.healthconnect.controller");
                    boolean defaultState = state == 0 || state == 1;
                    if (defaultState) {
                        viewHolder.healthConnectHint.setVisibility(View.GONE);
                    } else {
                        viewHolder.healthConnectHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.healthConnectHint.setVisibility(View.GONE);
                }

                // The position is fixed when the row is bound and passed to the click listener
                // along with the item.
                viewHolder.itemView.setOnClickListener(new ClickActionListener(position, 0, item));
            } else {
                Logger2.logInfo("PermissionFragment",
                        "onBindViewHolder no match viewHolder!");
            }
            // Called last for every holder type, including one matching neither branch.
            super.onBindViewHolder(holder, position);
        }

        private final class FooterHolder extends RecyclerView.ViewHolder {
            private View footerView;

            public FooterHolder(@NonNull View itemView) {
                super(itemView);
                this.footerView = itemView;
            }
        }

        private final class PermissionItemHolder extends RecyclerView.ViewHolder {
            private HwTextView titleView;

            private HwImageView iconView;

            private HwTextView summaryView;

            private HwTextView healthConnectHint;

            /**
             * Lookups are done once per holder; titles and summaries may wrap to several lines.
             */
            public PermissionItemHolder(View itemView) {
                super(itemView);
                titleView = (HwTextView) itemView.findViewById(R.id.tv_title);
                // set singleline false,so two lines can show normally in some language,such as
                // Serbian and so on.
                titleView.setSingleLine(false);
                iconView = (HwImageView) itemView.findViewById(androidx.preference.R.id.image);
                summaryView = (HwTextView) itemView.findViewById(R.id.tv_summary_simplify);
                healthConnectHint =
                        itemView.findViewById(R.id.tv_health_connect_disable);
                summaryView.setSingleLine(false);
            }
        }
    }
}
