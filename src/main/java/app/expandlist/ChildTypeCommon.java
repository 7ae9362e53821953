/*
 * Builds and binds the common child row of the expandable trash lists. createView inflates the
 * layout and stores a CommonItemHolder as the row's tag, so the child views are looked up once. It
 * also attaches the row's click and long-click listeners. bindView reads that holder back and
 * fills it from a TrashItem. It puts the item on the row under R.id.convertview_tag_item and on
 * the check box as its plain tag, so each of the three listeners passed to the constructor can
 * reach the item from the view it receives. A view must come from createView before bindView can
 * fill it.
 */
package app.expandlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.context2.SystemUtils;
import app.cynerix.LongClickListener;
import app.log.HwLog2;
import trash.TrashItem;

/**
 * The common child row of the expandable trash lists (child type 0): the item's icon, name, size
 * and selected size, and its check box. checkClick goes on the check box (tagged with the item),
 * itemClick and longClick on the whole row (the item under R.id.convertview_tag_item).
 */
public final class ChildTypeCommon extends BaseChildAdapter {
    /**
     * The same three listener instances are shared by every row this adapter creates.
     */
    public final View.OnClickListener checkClickListener;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;

    public ChildTypeCommon(LayoutInflater inflater, View.OnClickListener checkClick, View.OnClickListener itemClick,
            LongClickListener longClick) {
        super(inflater);
        checkClickListener = checkClick;
        clickListener = itemClick;
        longClickListener = longClick;
    }

    public static final class CommonItemHolder extends BaseChildAdapter.AdapterHolder {
        public final HwTextView titleView;
        public final HwTextView sizeView;
        public final HwTextView subtitleView;
        public final HwCheckBox checkBox;
        public final HwImageView iconView;
        @NonNull
        public final View dividerView;

        public CommonItemHolder(BaseChildAdapter ownerAdapter, View view) {
            super(ownerAdapter);
            titleView = view.findViewById(R.id.file_title);
            sizeView = view.findViewById(R.id.file_size);
            subtitleView = view.findViewById(R.id.sub_title);
            checkBox = view.findViewById(R.id.list_item_checkbox);
            iconView = view.findViewById(R.id.image);
            dividerView = view.findViewById(R.id.list_divider);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.evmelix_one_line_common_item, parent, false);
        // The holder is the row's plain tag, so the item has to go under a separate tag key in
        // bindView.
        convertView.setTag(new CommonItemHolder(this, convertView));
        convertView.setOnClickListener(clickListener);
        convertView.setOnLongClickListener(longClickListener);
        return convertView;
    }

    @Override
    public void bindView(View view, TrashItem item) {
        // A null item, or a view whose tag is not this holder type, is skipped with a log and the
        // row keeps what it showed before.
        Object holder = item == null ? null : view.getTag();
        if (!(holder instanceof CommonItemHolder)) {
            HwLog2.infoLog("ChildTypeCommon", "convertView can not converted to ViewHolder");
            return;
        }
        CommonItemHolder itemHolder = (CommonItemHolder) holder;
        // Rows are reused, so the item tag is rewritten on each bind; otherwise a click would
        // reach the item the row showed earlier.
        view.setTag(R.id.convertview_tag_item, item);
        itemHolder.titleView.setText(item.getName());
        itemHolder.iconView.setImageDrawable(item.loadIcon(SystemUtils.appContext));
        itemHolder.sizeView.setText(item.getSizeText(SystemUtils.appContext));
        itemHolder.subtitleView.setText(item.getSelectText());
        itemHolder.checkBox.setOnClickListener(checkClickListener);
        itemHolder.checkBox.setChecked(item.isChecked(), false);
        // The check box's tag is replaced on each bind for the same reason, so checkClickListener
        // toggles the item now shown.
        itemHolder.checkBox.setTag(item);
    }
}
