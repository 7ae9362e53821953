/*
 * List adapter for checkable app rows. createView inflates a row and stores its child views in a
 * ViewHolder set as the row's tag. bindView reads that tag back to show an item's icon, label,
 * checked state and multi-app summary. Checkbox clicks go to the listener given at construction,
 * with the row position stored as the checkbox tag, and the card callbacks supply card type and
 * divider padding per position.
 */
package app.notraffic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.feature2.CommonAdapter;
import app.log.HwLog2;
import app.bravovia.CheckableAppItem;

import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class NoTrafficAppAdapter extends CommonAdapter<CheckableAppItem> implements
    HnCardTypeCallback {

    /**
     * Child views of one row, looked up once in createView; bindView null-checks each of them
     * except divider.
     */
    public static final class ViewHolder {
        public HwTextView summary;

        public HwCheckBox checkBox;

        /**
         * divider is set to GONE without a null check, so the row layout must contain
         * no_traffic_list_divider.
         */
        @NonNull
        public View divider;

        public HwImageView icon;

        public HwTextView name;
    }

    /**
     * One listener shared by every row's checkbox; it can read the clicked row's position from the
     * view's tag.
     */
    public View.OnClickListener clickListener;

    public Activity activity;

    public NoTrafficAppAdapter(Activity activity, View.OnClickListener clickListener) {
        super(activity, null);
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public View createView(ViewGroup parent, int position, CheckableAppItem info) {
        // Inflated with a null parent, so the row is not attached here and the root's XML layout
        // parameters are not resolved against a parent.
        View convertView = inflater.inflate(R.layout.no_traffic_app_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.icon = convertView.findViewById(R.id.app_icon);
        holder.name = convertView.findViewById(R.id.app_name);
        holder.summary = convertView.findViewById(R.id.summary);
        holder.checkBox = convertView.findViewById(androidx.appcompat.R.id.checkbox);
        holder.divider = convertView.findViewById(R.id.no_traffic_list_divider);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View convertView, int position, CheckableAppItem info) {
        // A null item or view logs a warning and leaves the row unbound.
        if (info == null || convertView == null) {
            HwLog2.warnLog("NoTrafficAppAdapter", "info or convertView is null, bindView error, return.");
            return;
        }
        Object tagObject = convertView.getTag();
        // A view whose tag is not a ViewHolder is left unchanged, with a warning.
        if (tagObject instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) tagObject;
            if (holder.icon != null) {
                holder.icon.setImageDrawable(info.info.getIcon());
            }
            if (holder.name != null) {
                holder.name.setText(info.info.label);
            }
            if (holder.checkBox != null) {
                holder.checkBox.setChecked(info.checked);
                holder.checkBox.setOnClickListener(clickListener);
                // Reset on every bind, so the tag always matches the item now shown in this row.
                holder.checkBox.setTag(position);
            }
            if (holder.summary != null) {
                // The summary is shown only for multiApp items; otherwise GONE takes it out of the
                // layout.
                if (info.info.multiApp) {
                    holder.summary.setVisibility(View.VISIBLE);
                    holder.summary.setText(R.string.net_assistant_more_application);
                } else {
                    holder.summary.setVisibility(View.GONE);
                }
            }

            holder.divider.setVisibility(View.GONE);
        } else {
            HwLog2.warnLog("NoTrafficAppAdapter", "tagObject instanceof fail!");
        }
    }

    @Override
    public int getCardType(int position) {
        // the last item closes the card
        if (position == getCount() - 1) {
            // For a one-item list, position 0 is also the last position, so it returns 3.
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // Start padding is the sum of three dimension resources, recomputed on each call.
        return activity.getResources().getDimensionPixelSize(
            R.dimen.magic_dimens_max_start) +
            activity.getResources().getDimensionPixelSize(R.dimen.list_item_image_width) +
            activity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    @Override
    public CheckableAppItem getItem(int position) {
        return super.getItem(position);
    }
}
