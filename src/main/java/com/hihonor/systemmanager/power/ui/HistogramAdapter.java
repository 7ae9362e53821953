/*
 * RecyclerView card adapter that lists hardware power-consumption entries for a fragment.
 * updateData copies the new list into a CopyOnWriteArrayList and decides whether the last row is
 * styled as a footer card. onBindViewHolder fills each row's icon, label, percentage, shared-UID
 * badge and high-consumption tip, and stores the row position as the view tag. onClick reads that
 * tag back and forwards it to itemClickListener, which the owning code assigns directly.
 */
package com.hihonor.systemmanager.power.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.power2.ConsumeCommInfo;
import app.power2.ConsumeLevelHardwareInfo;
import app.callback.EnvironmentUtil;
import app.helper.FragmentUtils;
import app.helper.LogUtil;
import app.log.HwLog2;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HistogramAdapter
        extends HnAbsCardAdapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Supplies the context for inflation, strings and dimensions.
     */
    public final Fragment fragment;
    /**
     * Null until updateData runs, in which case getItemCount reports 0.
     */
    public CopyOnWriteArrayList<ConsumeLevelHardwareInfo> items;
    public ConsumeDetailFragment.HistogramClickListener itemClickListener;
    /**
     * Fixed at construction; when false, updateData always sets hasFooter.
     */
    public final boolean showAllItems;
    public boolean hasFooter;
    
    public HistogramAdapter(@NonNull Fragment context, boolean showAllItems) {
        super();
        this.fragment = context;
        this.showAllItems = showAllItems;
        this.hasFooter = true;
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(
                fragment.getContext()).inflate(
                R.layout.software_power_list, parent, false
        );
        // The adapter is the click listener for every row and tells rows apart by the position tag
        // set in onBindViewHolder.
        view.setOnClickListener(this);
        return new ConsumeDetailHolder(view);
    }
    
    @Override
    public final int getGroupId(int position) {
        return 1;
    }
    
    @Override
    public final int getCardType(int position) {
        // The last row gets card type 3 while hasFooter is set, and every other row gets 2, e.g.
        // with 5 items, position 4 is type 3 and positions 0–3 are type 2.
        return this.hasFooter && position == this.getItemCount() - 1 ? 3 : 2;
    }
    
    @Override
    public final int getItemCount() {
        CopyOnWriteArrayList<ConsumeLevelHardwareInfo> list = this.items;
        return list != null ? list.size() : 0;
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConsumeDetailHolder) {
            CopyOnWriteArrayList<ConsumeLevelHardwareInfo> list = this.items;
            ConsumeLevelHardwareInfo item = list != null ? list.get(position) : null;
            if (item == null) {
                return;
            }
            
            // Rewritten on every bind so a recycled row reports its current position in onClick.
            holder.itemView.setTag(position);
            ConsumeDetailHolder detailHolder = (ConsumeDetailHolder) holder;
            String content = "";
            ConsumeCommInfo info = item.commInfo;
            double percent;
            if (info != null) {
                percent = info.exactPercent;
            } else {
                percent = 0.0;
            }

            // Percentages of at least 1.0 are formatted with 0 decimals; anything lower, including
            // the 0.0 used when commInfo is missing, shows a dash.
            if (percent >= 1.0) {
                content = fragment.getString(R.string.percentage_format_s);
                Object[] formatArgs = new Object[1];
                formatArgs[0] = FragmentUtils.formatNumber(percent, 0);
                content = String.format(content, Arrays.copyOf(formatArgs, 1));
            } else {
                content = "—";
            }
            
            detailHolder.contentView.setText(content);
            detailHolder.iconView.setImageDrawable(info != null ? info.icon : null);
            EnvironmentUtil.setRoundedBackground(detailHolder.iconView);
            if (item.isShareUid) {
                detailHolder.shareUidView.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set in both branches because recycled rows may still carry the
                // previous item's state.
                detailHolder.shareUidView.setVisibility(View.GONE);
            }
            
            detailHolder.titleView.setText(info != null ? info.labelName : null);

            String highConsume = item.label;

            // The high consumption tip is hidden for empty labels and running status 1.
            if (FragmentUtils.isEmpty(highConsume) || item.runningStatus == 1 ? false : true) {
                HwTextView tipView = detailHolder.highConsumeTipView;
                tipView.setText(highConsume);
                tipView.setVisibility(View.VISIBLE);
            } else {
                // Text is also cleared so a recycled row does not keep an earlier tip.
                detailHolder.highConsumeTipView.setText("");
                detailHolder.highConsumeTipView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public final void onClick(View view) {
        ConsumeDetailFragment.HistogramClickListener listener = this.itemClickListener;
        if (listener != null) {
            // The tag is the Integer set in onBindViewHolder, read back through its string form.
            int position = Integer.parseInt(view.getTag().toString());
            listener.onItemClick(position, view);
        }
    }
    
    @Override
    public final int getDividerPaddingStart(int position) {
        // Divider inset is the sum of two dimensions.
        int start = this.fragment.getResources().getDimensionPixelOffset(
                R.dimen.custom_dimen_56dp
        );
        start += this.fragment.getResources().getDimensionPixelOffset(
                R.dimen.magic_dimens_max_start
        );
        return start;
    }
    
    public final void updateData(
            List<ConsumeLevelHardwareInfo> oldData,
            List<ConsumeLevelHardwareInfo> newData
    ) {
        StringBuilder logBuilder = LogUtil.newBuilder("setData ").append(oldData.size()).append(',');
        boolean showAll = showAllItems;
        HwLog2.infoLog("HistogramAdapter", logBuilder.append(showAll).toString());
        this.items = new CopyOnWriteArrayList<ConsumeLevelHardwareInfo>(newData);
        // The footer style applies when not showing all items or when the old list had at most 9
        // entries, e.g. with showAll true and an old size of 12 it is off. The old list is only
        // used for its size and must not be null.
        this.hasFooter = !showAll || oldData.size() == 9 || oldData.size() < 9;
    }
    
    public interface OnItemClickListener {
        /**
         * Receives the tapped row's position and view.
         */
        void onItemClick(int position, View view);
    }
    
    /**
     * Looks up the row's child views once so binding does not search the hierarchy again.
     */
    public static final class ConsumeDetailHolder extends RecyclerView.ViewHolder {
        public final HwTextView contentView;
        
        public final HwImageView iconView;
        
        public final HwTextView titleView;
        
        public final HwTextView shareUidView;
        
        public final HwTextView highConsumeTipView;
        
        public ConsumeDetailHolder(@NonNull View headView) {
            super(headView);
            View found = headView.findViewById(R.id.soft_title_textview);
            HwTextView titleLookup = (HwTextView) found;
            found = headView.findViewById(R.id.soft_icon_imageview);
            this.iconView = (HwImageView) found;
            found = headView.findViewById(R.id.soft_title_textview);
            this.titleView = (HwTextView) found;
            found = headView.findViewById(R.id.soft_content_textview);
            this.contentView = (HwTextView) found;
            found = headView.findViewById(R.id.isShareUidApp);
            this.shareUidView = (HwTextView) found;
            found = headView.findViewById(R.id.high_consume_tip);
            this.highConsumeTipView = (HwTextView) found;
            headView.findViewById(R.id.list_arrow0);
        }
    }
}
