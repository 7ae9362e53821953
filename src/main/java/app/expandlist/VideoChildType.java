/*
 * Builds and binds one-line rows for video trash items, each with a title, size, checkbox and
 * thumbnail. createView inflates the row, sets its click listeners and creates the image loader
 * pool on first use. bindView fills the fields each time a row is shown. A thumbnail is loaded
 * only while that pool exists and only when the row is not already showing the same item. Items of
 * one exact trash type also show a subtitle whose colour follows the checkbox state.
 */
package app.expandlist;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Objects;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.cynerix.LongClickListener;
import app.util.DeferredTraceMessage;
import app.cleanup.TrashUtils;
import app.icon2.ImageLoader;
import trash.TrashItem;
import util.misc.ObjectPool;

public final class VideoChildType extends BaseChildAdapter {
    private static final String TAG = "VideoChildTypeCheck";
    public View.OnLongClickListener itemLongClickListener;
    public View.OnClickListener itemClickListener;
    public View.OnClickListener checkListener;
    /**
     * Created by the first createView call; until then bindView loads no thumbnails.
     */
    public ObjectPool imageLoader;
    public Activity activity;

    public VideoChildType(Activity activity, LayoutInflater inflater, View.OnClickListener checkBoxClickListener, View.OnClickListener itemClickListener, LongClickListener itemLongClickListener) {
        super(inflater);
        this.activity = activity;
        this.checkListener = checkBoxClickListener;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Stops early when the tag is not this type's holder or the item is null, leaving the row as
     * it was.
     */
    @Override
    public final void bindView(View view, TrashItem trashItem) {
        final Object tag = view.getTag();
        if (!(tag instanceof VideoChildViewHolder)) {
            HwLog2.errorLog(TAG, "holder is null");
            return;
        }
        final VideoChildViewHolder holder = (VideoChildViewHolder) tag;
        if (trashItem == null) {
            HwLog2.errorLog(TAG, "item is null");
            return;
        }
        view.setTag(R.id.convertview_tag_item, trashItem);
        holder.title.setText(trashItem.getName());
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image's tag records the item last loaded into it, so rebinding the same item skips a
        // second load.
        if (imageLoader != null && !Objects.equals(holder.image.getTag(), trashItem)) {
            String path = trashItem.getHint();
            ObjectPool loader = imageLoader;
            Activity activity = this.activity;
            String url = TrashUtils.toFileUrl(path);
            final HwImageView image = holder.image;
            ((ImageLoader) loader.items).loadImage(activity, url, image, R.drawable.ic_public_video_round_rect_error);
            // The item is recorded after the load starts, so the next bind of the same item is
            // skipped.
            holder.image.setTag(trashItem);
        }
        holder.checkBox.setOnClickListener(checkListener);
        // The checkbox is hidden while its checked state is set and then shown again.
        holder.checkBox.setVisibility(View.INVISIBLE);
        holder.checkBox.setChecked(trashItem.isChecked(), false);
        holder.checkBox.setVisibility(View.VISIBLE);
        // Tagging the checkbox with the item lets checkListener find the item it toggles.
        holder.checkBox.setTag(trashItem);

        // Only items of exactly this trash type show the subtitle.
        if (trashItem.getTrashType() == 65536L) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(SystemUtils.getStringRes(R.string.space_clean_not_suggest_desc));
            TypedValue textColorAttr = new TypedValue();
            // The secondary text colour attribute is resolved for the unchecked state.
            SystemUtils.appContext.getTheme().resolveAttribute(android.R.attr.textColorSecondary, textColorAttr, true);
            TypedValue textColorEmphasizeAttr = new TypedValue();
            // Theme attribute for the text colour while the item is checked
            SystemUtils.appContext.getTheme().resolveAttribute(33620153, textColorEmphasizeAttr, true);
            // The colour first reflects the current checked state; ColorChangeListener receives
            // both resolved colours for later check changes.
            holder.subTitle.setTextColor(SystemUtils.appContext.getColor(holder.checkBox.isChecked() ? textColorEmphasizeAttr.resourceId : textColorAttr.resourceId));
            holder.checkBox.setOnCheckedChangeListener(new ColorChangeListener(holder, textColorEmphasizeAttr, textColorAttr, 1));
        } else {
            holder.subTitle.setVisibility(View.GONE);
            // The listener is cleared, so a recycled row that once held a subtitle item stops
            // recolouring.
            holder.checkBox.setOnCheckedChangeListener(null);
        }
        final Context context = SystemUtils.appContext;
        // The size text is built with the application context.
        holder.size.setText(trashItem.getSizeText(context));
        holder.divider.setVisibility(View.GONE);
        // The item and context are handed to a deferred trace message that is logged through
        // infoLazy.
        final DeferredTraceMessage msg = new DeferredTraceMessage(5, trashItem, context);
        HwLog2.infoLazy(TAG, msg);

    }

    /**
     * Click listeners are set once when the row is created, not on each bind.
     */
    @Override
    public final View createView(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.evmelix_one_line_common_item, parent, false);
        view.setTag(new VideoChildViewHolder(this, view));
        view.setOnClickListener(itemClickListener);
        view.setOnLongClickListener(itemLongClickListener);
        if (imageLoader == null) {
            imageLoader = new ObjectPool();
        }
        return view;
    }

    /**
     * Each field is looked up once from the inflated one-line item layout.
     */
    public static final class VideoChildViewHolder extends AdapterHolder {
        public final HwTextView title;
        public final HwTextView size;
        public final HwCheckBox checkBox;
        public final HwImageView image;
        public final HwTextView subTitle;
        @NonNull
        public final View divider;

        public VideoChildViewHolder(BaseChildAdapter adapter, View view) {
            super(adapter);
            title = (HwTextView) view.findViewById(R.id.file_title);
            size = (HwTextView) view.findViewById(R.id.file_size);
            checkBox = (HwCheckBox) view.findViewById(R.id.list_item_checkbox);
            image = (HwImageView) view.findViewById(androidx.preference.R.id.image);
            subTitle = (HwTextView) view.findViewById(R.id.sub_title);
            divider = view.findViewById(R.id.list_divider);
        }
    }

}
