/*
 * Shows hardware power consumption as expandable groups. Each group is headed by a BlankInfo title
 * row with an open or closed arrow, followed by ConsumeLevelHardwareInfo rows showing an icon, a
 * name, a percentage and optional tips. The caller assigns groups directly, the base adapter
 * flattens them into positions, and null groups produce an empty list. Each child row stores its
 * flat position as its view tag while binding; the adapter is the click listener for those rows,
 * reads that tag back and forwards it to clickListener. Header taps are handled by the base
 * adapter, which toggles expansion and rebinds so the arrows follow the new state.
 */
package com.hihonor.systemmanager.power.ui;

import app.helper.FragmentUtils;
import app.callback.EnvironmentUtil;
import app.log.HwLog2;
import app.power2.BlankInfo;
import app.power2.ConsumeCommInfo;
import app.power2.ConsumeLevelHardwareInfo;
import app.power2.ExpandableGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ConsumeLevelAdapter extends BaseExpandableAdapter<ConsumeLevelAdapter.ConsumeGroupViewHolder, ConsumeLevelAdapter.ConsumeChildViewHolder, BlankInfo, ConsumeLevelHardwareInfo> implements View.OnClickListener {

    public final Context context;
    /**
     * Optional; while it is null, taps on child rows are ignored.
     */
    public HistogramAdapter.OnItemClickListener clickListener;
    /**
     * Read through getGroups, by the divider check in bindChildViewHolder, and indexed directly in
     * bindGroupViewHolder.
     */
    public List<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>> groups;

    public ConsumeLevelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holder for header rows; its click wiring comes from GroupViewHolder, and bindGroupViewHolder
     * fills in its title and arrow.
     */
    public static final class ConsumeGroupViewHolder extends GroupViewHolder {

        public final HwImageView arrowView;

        public final HwTextView titleView;

        public ConsumeGroupViewHolder(View itemView) {
            super(itemView);
            this.titleView = (HwTextView) itemView.findViewById(R.id.consume_title);
            this.arrowView = (HwImageView) itemView.findViewById(R.id.indicate_arrow);
        }
    }

    public static final class ConsumeChildViewHolder extends RecyclerView.ViewHolder {

        public final View dividerLine;
        public final HwTextView contentView;
        public final HwImageView iconView;
        public final HwTextView nameView;
        public final HwTextView highConsumeTipView;
        public final HwTextView shareUidView;

        /**
         * The views are looked up once here, so binding reuses them without searching the row
         * again.
         */
        public ConsumeChildViewHolder(View itemView) {
            super(itemView);
            HwTextView titleView = (HwTextView) itemView.findViewById(R.id.soft_title_textview);
            this.iconView = (HwImageView) itemView.findViewById(R.id.soft_icon_imageview);
            this.nameView = (HwTextView) itemView.findViewById(R.id.soft_title_textview);
            this.contentView = (HwTextView) itemView.findViewById(R.id.soft_content_textview);
            this.shareUidView = (HwTextView) itemView.findViewById(R.id.isShareUidApp);
            this.highConsumeTipView = (HwTextView) itemView.findViewById(R.id.high_consume_tip);
            this.dividerLine = itemView.findViewById(R.id.divider_line);
            View listArrow = itemView.findViewById(R.id.list_arrow0);
        }
    }

    @Override
    public List<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>> getGroups() {
        return groups;
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of other types, and rows whose item is not a ConsumeLevelHardwareInfo, are left
        // unbound and keep whatever the recycled view showed before.
        if (viewHolder instanceof ConsumeChildViewHolder) {
            HwLog2.infoLog("ConsumeLevelAdapter", "bind view ConsumeDetailHolder.");
            Object item = getItem(position);
            ConsumeLevelHardwareInfo hardwareInfo = null;

            if (item instanceof ConsumeLevelHardwareInfo) {
                hardwareInfo = (ConsumeLevelHardwareInfo) item;
            }

            if (hardwareInfo == null) {
                return;
            }
            HwLog2.debugLog("ConsumeLevelAdapter", "bindholder softinfo: " + hardwareInfo + '?');

            // onClick parses this tag back into an int, so it must hold this row's flat position.
            viewHolder.itemView.setTag(position);

            String percentText;
            ConsumeChildViewHolder child = (ConsumeChildViewHolder) viewHolder;

            HwTextView hwTextView = child.contentView;
            ConsumeCommInfo consumeCommInfo = hardwareInfo.commInfo;

            // A missing commInfo counts as 0.0. A value such as 0.4 shows a dash, while 1.0 and
            // above is passed to FragmentUtils.formatNumber with 0 and placed into the
            // percentage_format_s string.
            double exactPercent = consumeCommInfo != null ? consumeCommInfo.exactPercent : 0.0d;
            if (exactPercent >= 1.0d) {
                String percentFormat = context.getString(R.string.percentage_format_s);
                Object[] formatArgs = new Object[1];
                ConsumeCommInfo hardwareCommInfo = hardwareInfo.commInfo;
                formatArgs[0] = FragmentUtils.formatNumber(hardwareCommInfo != null ? hardwareCommInfo.exactPercent : 0.0d, 0);

                percentText = String.format(percentFormat, Arrays.copyOf(formatArgs, 1));
            } else {
                percentText = "—";
            }

            hwTextView.setText(percentText);
            AppCompatImageView appCompatImageView = child.iconView;

            ConsumeCommInfo info = hardwareInfo.commInfo;
            appCompatImageView.setImageDrawable(info != null ? info.icon : null);

            EnvironmentUtil.setRoundedBackground(child.iconView);

            // The 24 dp start margin is applied only when the icon sits in a RelativeLayout, and
            // setLayoutParams is called again so the changed margin takes effect.
            ViewGroup.LayoutParams layoutParams = child.iconView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMarginStart(EnvironmentUtil.dpToPx(24.0f));
                child.iconView.setLayoutParams(layoutParams);
            }

            // Both branches set the visibility explicitly, so a recycled row never keeps the
            // previous row's state.
            if (hardwareInfo.isShareUid) {
                child.shareUidView.setVisibility(View.VISIBLE);
            } else {
                child.shareUidView.setVisibility(View.GONE);
            }

            HwTextView nameView = child.nameView;
            ConsumeCommInfo labelInfo = hardwareInfo.commInfo;
            nameView.setText(labelInfo != null ? labelInfo.labelName : null);
            // The tip is cleared and hidden when the label is empty or runningStatus is 1;
            // otherwise the label is shown, so recycled rows are reset either way.
            if (FragmentUtils.isEmptyText(hardwareInfo.label) || (hardwareInfo.runningStatus == 1)) {
                child.highConsumeTipView.setText("");
                child.highConsumeTipView.setVisibility(View.GONE);
            } else {
                child.highConsumeTipView.setText(hardwareInfo.label);
                child.highConsumeTipView.setVisibility(View.VISIBLE);
            }
            View view = child.dividerLine;

            // The last item of a group has no divider
            Iterable<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>> iterable = groups;
            // A row is the last of its group when position equals the running visible count minus
            // one. With visible counts 3 and 2, rows 2 and 4 hide the divider. If groups is null,
            // isLastInGroup stays false and the divider is shown.
            boolean isLastInGroup = false;
            if (iterable != null) {
                Iterator<ExpandableGroup<BlankInfo, ConsumeLevelHardwareInfo>> it = iterable.iterator();

                int visibleTotal = 0;

                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    visibleTotal += it.next().getVisibleCount();
                    if (position == visibleTotal - 1) {
                        isLastInGroup = true;
                        break;
                    }

                }
            }

            view.setVisibility(isLastInGroup ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void bindGroupViewHolder(GroupViewHolder viewHolder, int position) {
        if (viewHolder instanceof ConsumeGroupViewHolder) {
            // Only header positions reach this method, so getGroupPosition below returns this
            // header's group index, and the arrow shows the open drawable when that group is
            // expanded.
            Object item = getItem(position);
            BlankInfo blankInfo = null;

            if (item instanceof BlankInfo) {
                blankInfo = (BlankInfo) item;
            }

            if (blankInfo == null) {
                return;
            }

            ConsumeGroupViewHolder consumeGroupViewHolder = (ConsumeGroupViewHolder) viewHolder;
            consumeGroupViewHolder.titleView.setText(blankInfo.text);
            if (groups.get(getGroupPosition(position)).expanded) {
                consumeGroupViewHolder.arrowView.setImageResource(R.drawable.expander_open_magic);
            } else {
                consumeGroupViewHolder.arrowView.setImageResource(R.drawable.expander_close_magic);
            }
        }
    }

    @Override
    public ConsumeChildViewHolder createChildViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot set to false because RecyclerView adds the row itself; the
        // adapter becomes the click listener for each child row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.software_power_list_expandable, parent, false);

        itemView.setOnClickListener(this);
        return new ConsumeChildViewHolder(itemView);
    }

    @Override
    public ConsumeGroupViewHolder createGroupViewHolder(ViewGroup parent) {
        // No listener is set here, because the GroupViewHolder constructor already attaches the
        // header's click handling.
        View itemView = LayoutInflater.from(context).inflate(R.layout.power_consume_expandable, parent, false);
        return new ConsumeGroupViewHolder(itemView);
    }

    @Override
    public void onClick(View view) {
        HistogramAdapter.OnItemClickListener onItemClickListener = clickListener;

        if (onItemClickListener != null) {
            // The tag is the flat position written in bindChildViewHolder, so the listener
            // receives positions that also count header rows.
            onItemClickListener.onItemClick(Integer.parseInt(view.getTag().toString()), view);
        }
    }
}
