/*
 * Builds the child rows for image items in an expandable list, and each row shows a thumbnail,
 * name, size and checkbox. createView inflates the row, tags it with an ImageChildHolder that
 * points back to this adapter, and wires the row's click and long-click listeners. It also creates
 * the image request pool on the first view. bindView fills the holder from a TrashItem and starts
 * loading the thumbnail from the item's hint as a file URL.
 */
package app.expandlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.cleanup.TrashUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.cynerix.LongClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import app.icon2.ImageLoader;
import trash.TrashItem;
import util.misc.ObjectPool;

public final class ImageChildTypeAdapter extends BaseChildAdapter {

    public final Activity activity;
    public View.OnClickListener itemClickListener;
    public View.OnClickListener checkListener;
    public View.OnLongClickListener longClickListener;
    public ObjectPool imageRequest;

    /**
     * The checkbox listener is kept as itemClickListener for the checkbox, and the list listener
     * is kept as checkListener for whole-row clicks.
     */
    public ImageChildTypeAdapter(
            Activity activity,
            LayoutInflater inflater,
            final View.OnClickListener checkboxClickListener,
            View.OnClickListener listClickListener,
            LongClickListener body) {
        super(inflater);
        this.activity = activity;
        this.itemClickListener = checkboxClickListener;
        this.checkListener = listClickListener;
        this.longClickListener = body;
    }

    @Override
    public final View createView(ViewGroup parent) {
        View view;
        view =
                super.inflater.inflate(
                        R.layout.evmelix_expand_list_item_twolines_image_checkbox, parent, false);
        view.setTag(new ImageChildHolder(this, view));
        view.setOnClickListener(checkListener);
        view.setOnLongClickListener(longClickListener);
        // The pool is created on the first created view and then shared by every row; a bind
        // before any create skips the thumbnail load.
        if (imageRequest == null) {
            imageRequest = new ObjectPool();
        }
        return view;
    }

    @Override
    public final void bindView(View view, final TrashItem trashItem) {
        // A null item yields no tag, so the holder check fails and the method logs and returns.
        Object tag = (trashItem == null) ? null : view.getTag();
        if (!(tag instanceof ImageChildHolder)) {
            HwLog2.errorLog("ImageChildTypeCheck", "bind view but holder obj is not view holder");
            return;
        }
        ImageChildHolder holder = (ImageChildHolder) tag;
        // The item is also kept under its own tag key on the row, apart from the holder in the
        // plain tag.
        view.setTag(R.id.convertview_tag_item, trashItem);
        holder.title.setText(trashItem.getName());
        holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Clearing the bitmap stops a recycled row from showing the previous item's image while
        // the new one loads.
        holder.icon.setImageBitmap(null);

        holder.icon.setTag(trashItem);

        ObjectPool request = imageRequest;
        if (request != null) {
            ((ImageLoader) request.items)
                    .loadImage(
                            activity,
                            TrashUtils.toFileUrl(trashItem.getHint()),
                            holder.icon,
                            request.size);
        }

        // The checkbox is tagged with its item so that the shared listener knows which item was
        // toggled.
        holder.checkBox.setOnClickListener(itemClickListener);
        holder.checkBox.setChecked(trashItem.isChecked());
        holder.checkBox.setTag(trashItem);
        holder.subtitle.setText(trashItem.getSizeText(SystemUtils.appContext));
    }

    /**
     * Besides the row's views, the holder records through AdapterHolder which child adapter built
     * the row.
     */
    public static final class ImageChildHolder extends AdapterHolder {
        public final HwTextView title;
        public final TextView subtitle;
        public final HwCheckBox checkBox;
        public final HwImageView icon;

        public ImageChildHolder(BaseChildAdapter owner, View view) {
            super(owner);
            title = view.findViewById(R.id.text1);
            subtitle = view.findViewById(R.id.text2);
            checkBox = view.findViewById(R.id.list_item_checkbox);
            icon = view.findViewById(androidx.preference.R.id.image);
        }
    }
}
