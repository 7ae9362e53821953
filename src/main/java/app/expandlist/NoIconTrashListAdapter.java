/*
 * Builds a flat trash list whose rows have no icon: a title, a total size, an optional
 * description, a checkbox and a divider. It overrides both row creation and binding from
 * BaseTrashListAdapter, so the base icon, placeholder and loader state is never set up for these
 * rows. Only the card callbacks carry over. For items whose trash type has none of the masked
 * bits, binding shows a description coloured by checked state and attaches one shared
 * checked-change listener. The divider is hidden on the last row.
 */
package app.expandlist;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.cynerix.ClickActionListener;
import com.hihonor.harassmentinterception.ui.CheckedChangeListener;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import format.SizeFormatter;
import trash.TrashItem;

public final class NoIconTrashListAdapter extends BaseTrashListAdapter {
    public static final int DEFAULT_TYPE = 0x00;

    @NonNull public final Context appContext = SystemUtils.appContext;

    /**
     * One listener instance, built with 4 and this adapter, is shared by every row that qualifies
     * for it.
     */
    @NonNull
    public final CheckedChangeListener checkedChangeListener =
            new CheckedChangeListener(4, this);

    public NoIconTrashListAdapter(Activity activity, ClickActionListener actionListener) {
        super(activity, actionListener);
    }

    @Override
    public final void bindView(View view, int pos, TrashItem trashItem) {
        bindItem(pos, view, trashItem);
    }

    @Override
    public final View createView(ViewGroup viewGroup, int position, TrashItem trashItem) {
        return createItemView(viewGroup, trashItem);
    }

    @Override
    public final void bindItem(int pos, View view, TrashItem trashItem) {
        // A null view or null item fails the holder check and the method only logs.
        Object tag = (view == null) || trashItem == null ? null : view.getTag();
        if (!(tag instanceof NoIconItemHolder)) {
            HwLog2.errorLog("NoIconTrashListAdapter", "bind view but holder obj is not view holder");
            return;
        }
        NoIconItemHolder holder = (NoIconItemHolder) tag;
        String label = trashItem.getName();
        // Wrapping is turned on only for a non-null name; a null name keeps whatever line mode the
        // recycled row had.
        if (label != null) {
            holder.title.setSingleLine(false);
        }
        holder.title.setText(label != null ? label.trim() : "");
        holder.checkBox.setTag(trashItem);
        holder.checkBox.setChecked(trashItem.isChecked());
        // The listener is cleared on every bind and attached again below only for eligible rows,
        // so rows that do not qualify carry no listener from earlier use.
        holder.checkBox.setOnCheckedChangeListener(null);
        String mSize = SizeFormatter.formatSize(trashItem.getTotalSize());
        holder.sizeText.setText(mSize);
        // Masks the trash type with 0x1c0000: type 2 gives 0 and shows the description, while type
        // 0x40000 gives a non-zero result and hides it.
        if ((trashItem.getTrashType() & 0x1c0000L) == 0) {
            holder.description.setVisibility(View.VISIBLE);
            String size = trashItem.getSizeText(SystemUtils.appContext);
            holder.description.setText(size);
            // 使用资源配置的颜色
            TypedValue grayColor = new TypedValue();
            appContext
                    .getTheme()
                    .resolveAttribute(
                            android.R.attr.textColorSecondary,
                            grayColor,
                            true);
            TypedValue greenColor = new TypedValue();
            // Resolves a second theme attribute by its numeric id; the colour it points to is used
            // for checked rows below.
            appContext
                    .getTheme()
                    .resolveAttribute(
                            33620153, greenColor, true);
            // The secondary text colour is the default; items that need no privilege then get the
            // other colour when checked and the secondary colour when unchecked.
            holder.description.setTextColor(
                    appContext.getResources().getColor(grayColor.resourceId));
            if (!trashItem.needsPrivilege()) {
                holder.description.setTextColor(
                        holder.checkBox.isChecked()
                                ? appContext.getResources().getColor(greenColor.resourceId)
                                : appContext.getResources().getColor(grayColor.resourceId));
                // Only items that need no privilege react to checkbox changes through the shared
                // listener.
                holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            }
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // With five items, position 4 hides its divider and positions 0 to 3 show it.
        holder.divider.setVisibility(pos == items.size() - 1 ? View.GONE : View.VISIBLE);

    }

    @Override
    public final View createItemView(ViewGroup parent, TrashItem trashItem) {
        View view = super.inflater.inflate(R.layout.trash_list_noicon_item, parent, false);
        HwTextView title = view.findViewById(androidx.media.R.id.title);
        HwTextView description = view.findViewById(R.id.description);
        HwCheckBox checkBox = view.findViewById(androidx.appcompat.R.id.checkbox);
        HwTextView sizeText = view.findViewById(R.id.size);
        View divider = view.findViewById(R.id.divider);
        // Checkbox clicks go to the action listener passed to the constructor.
        checkBox.setOnClickListener(itemClickListener);

        view.setTag(new NoIconItemHolder(title, description, checkBox, sizeText, divider));
        return view;
    }

    /**
     * The holder only stores views that createItemView already found, so binding does not look
     * them up again.
     */
    public static final class NoIconItemHolder {
        public final HwCheckBox checkBox;
        public final HwTextView description;
        public final HwTextView title;
        public final HwTextView sizeText;
        @NonNull public final View divider;

        public NoIconItemHolder(
                HwTextView title,
                HwTextView description,
                HwCheckBox checkBox,
                HwTextView sizeText,
                View divider) {
            this.title = title;
            this.description = description;
            this.checkBox = checkBox;
            this.sizeText = sizeText;
            this.divider = divider;
        }
    }
}
