/*
 * Builds the rows of a flat, card-styled trash list: each row shows an icon, a trimmed title, a
 * summary, an optional subtitle and a checkbox. createItemView inflates the row, hangs a
 * TrashListItemHolder on it as its tag and, on the first fitting items, sets shared state: the
 * cache-item placeholder drawable, the icon mode flags and the two icon loaders. bindItem reads
 * that holder and state back, so every row must be created here before it is bound. The icon mode
 * chosen from the first residual item then applies to every later residual row. The card callbacks
 * style the last row apart from the others and set the divider inset.
 */
package app.expandlist;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.cache.ItemInfo;
import app.cleanup.TrashUtils;
import app.context2.SystemUtils;
import app.feature2.CommonAdapter;
import app.log.HwLog2;
import app.cynerix.ClickActionListener;
import app.trash2.ApkInfo;
import app.trash2.BaseCacheItem;
import app.trash2.UnusedAppInfo;
import appinfo.AppInfo2;
import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import app.icon2.IconLoader;
import app.icon2.ImageLoader;
import trash.TrashItem;
import app.trashtype.ApkDataItem;
import app.trashtype.CacheTrashItem;
import app.trashtype.UnusedAppTrashItem;
import app.helper.LogUtil;
import util.misc.ObjectPool;

import java.util.Objects;

public class BaseTrashListAdapter extends CommonAdapter<TrashItem> implements HnCardTypeCallback {
    private static final String TAG = "BaseTrashListAdapter";
    /**
     * Set from the action listener and attached to every row's checkbox in createItemView.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Stays null until createItemView first meets a cache item; bindItem only uses it when it is
     * non-null.
     */
    public Drawable placeholderDrawable;
    /**
     * Created together with imageRequest the first time a residual item's row is created; bindItem
     * takes the loader path only once this is non-null.
     */
    public IconLoader imageLoaderHolder;
    public ObjectPool imageRequest;
    /**
     * Chosen once from the first residual item's trash type; in bindItem useSmallIcon is checked
     * before this flag.
     */
    public boolean isFileType;
    public boolean useSmallIcon;

    public Activity activity;

    public BaseTrashListAdapter(Activity activity, ClickActionListener actionListener) {
        super(SystemUtils.appContext, null);
        this.itemClickListener = actionListener;
        this.activity = activity;
    }

    @Override
    public void bindView(View view, int pos, TrashItem trashItem) {
        bindItem(pos, view, trashItem);
    }

    @Override
    public View createView(ViewGroup viewGroup, int position, TrashItem trashItem) {
        return createItemView(viewGroup, trashItem);
    }

    public void bindItem(int pos, View view, TrashItem trashItem) {
        // A null view or null item gives a null tag, which fails the holder check and makes the
        // method log and return; rows created without a holder end the same way.
        Object tag = (view == null) || trashItem == null ? null : view.getTag();
        if (!(tag instanceof TrashListItemHolder)) {
            HwLog2.errorLog(TAG, "bind view but holder obj is not holder");
            return;
        }

        TrashListItemHolder holder = (TrashListItemHolder) tag;
        final HwImageView icon = holder.icon;
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The label lets a type/class mismatch leave the icon block early while the title, size
        // and checkbox below are still bound.
        bindIcon:
        if (trashItem.isResidual() && imageLoaderHolder != null) {
            String iconUrl;
            long trashType = trashItem.getTrashType();
            // Types 2 and 2048 key the icon by the package name of the item's app info, an empty
            // string when that is null; some other types use the hint as it is, and all remaining
            // types turn the hint into a file URL.
            if (trashType == 2L) { // unused app : show unused app's icon
                if (!(trashItem instanceof UnusedAppTrashItem)) {
                    HwLog2.infoLog(TAG, "trashItem is not an instance of UnusedAppTrashItem");
                    break bindIcon;
                }
                AppInfo2 mPkgStat =
                    ((UnusedAppInfo) ((UnusedAppTrashItem) trashItem).cacheItem).appInfo;
                iconUrl = (mPkgStat == null) ? "" : mPkgStat.packageName;
            } else if (trashType == 2048L) {
                if (!(trashItem instanceof ApkDataItem)) {
                    HwLog2.infoLog(TAG, "trashItem is not an instance of ApkDataItem");
                    break bindIcon;
                }
                AppInfo2 mPkgStat = ((ApkInfo) ((ApkDataItem) trashItem).cacheItem).appInfo;
                iconUrl = (mPkgStat == null) ? "" : mPkgStat.packageName;
            } else if (trashType == 32768L || trashType == 1L || trashType == 2048L) {
                iconUrl = trashItem.getHint();
            } else {
                iconUrl = TrashUtils.toFileUrl(trashItem.getHint());
            }
            // The icon's tag remembers which item was last loaded into it, so rebinding the same
            // item skips a reload; the tag is set right after the load starts.
            if (!Objects.equals(icon.getTag(), trashItem)) {
                if (useSmallIcon) {
                    // In small-icon mode only cache items get an icon: their own via the loader,
                    // or the placeholder when they have no cache item; other items keep whatever
                    // the recycled view showed.
                    if (trashItem instanceof CacheTrashItem) {
                        BaseCacheItem cacheItem = ((CacheTrashItem) trashItem).cacheItem;
                        if (cacheItem != null) {
                            imageLoaderHolder.loader.loadDrawable(
                                    icon, ((ItemInfo) cacheItem).getIcon());
                        } else if (placeholderDrawable != null) {
                            // 为缓存图标项设置默认图标
                            icon.setImageDrawable(placeholderDrawable);
                        }
                    }
                } else if (isFileType) {
                    // File-type rows go through IconLoader with the computed key; all other
                    // residual rows use the pooled ImageLoader with the pool's size.
                    imageLoaderHolder.load(icon, iconUrl);
                } else {
                    ((ImageLoader) imageRequest.items)
                            .loadImage(activity, iconUrl, icon, imageRequest.size);
                }
                icon.setTag(trashItem);
            }
        } else {
            // Set new item's default icon
            if (placeholderDrawable != null && trashItem.isCacheItem()) {
                // This path handles non-residual items and rows bound before any loader exists.
                // Once a placeholder has been created, it replaces the icon of every cache item;
                // other items use their own icon.
                icon.setImageDrawable(placeholderDrawable);
            } else {
                // Reached for non-residual items and for residual rows bound before any loader
                // exists; a cache item gets the placeholder once it exists, and anything else
                // loads its own icon.
                icon.setImageDrawable(trashItem.loadIcon(SystemUtils.appContext));
            }
        }

        String label = trashItem.getName();
        // A null name shows as an empty title rather than the text "null".
        holder.title.setText(label != null ? label.trim() : "");
        String size = trashItem.getSizeText(SystemUtils.appContext);
        String description = trashItem.getDescription();
        holder.subtitle.setSingleLine(false);
        // The size text may carry two parts joined by '&': "A&B" puts A in the summary and shows B
        // as the subtitle, while "A" puts A in the summary and hides the subtitle. Any non-empty
        // size text replaces the item's own description.
        if (!TextUtils.isEmpty(size)) {
            String[] sizelist = size.split("&");
            if (sizelist.length > 1) {
                description = sizelist[0];
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(sizelist[1]);
            } else {
                description = sizelist[0];
                holder.subtitle.setVisibility(View.GONE);
                holder.subtitle.setText("");
            }
        } else {
            holder.subtitle.setVisibility(View.GONE);
            holder.subtitle.setText("");
        }
        // Only the broken-attributes subtitle keeps the title to one line; every other row lets
        // the title wrap.
        if ((holder.subtitle.getText() != null)
            && (holder
                .subtitle
                .getText()
                .equals(
                    SystemUtils.appContext.getString(R.string.space_clean_trash_attrs_broken)))) {
            holder.title.setSingleLine(true);
        } else {
            holder.title.setSingleLine(false);
        }
        holder.checkBox.setTag(trashItem);
        // The checked state is applied while the checkbox is invisible, and the box is shown again
        // afterwards.
        holder.checkBox.setVisibility(View.INVISIBLE);
        holder.checkBox.setChecked(trashItem.isChecked(), false);
        holder.checkBox.setVisibility(View.VISIBLE);

        // The summary is hidden when neither the size text nor the description gave any text.
        if (!TextUtils.isEmpty(description)) {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(description);
        } else {
            holder.summary.setVisibility(View.GONE);
        }
        // Rows never draw their own divider; separation comes from the card type and divider
        // padding callbacks.
        holder.divider.setVisibility(View.GONE);
    }

    public View createItemView(ViewGroup parent, TrashItem trashItem) {
        View itemView =
            super.inflater.inflate(
                R.layout.evmelix_list_item_twolines_image_summary_checkbox, parent, false);
        // A null item gets a view with no holder tag, so a later bindItem on that view only logs.
        if (trashItem == null) {
            HwLog2.infoLog(TAG, "new view but item is null");
            return itemView;
        }
        HwImageView icon = itemView.findViewById(androidx.preference.R.id.image);
        HwCheckBox checkBox = itemView.findViewById(R.id.list_item_checkbox);
        // The placeholder is created once, on the first cache item, and reused for all later rows.
        if (trashItem.isCacheItem()) {
            if (placeholderDrawable == null) {
                placeholderDrawable =
                        SystemUtils.appContext.getDrawable(R.drawable.ic_public_music_round_rect);
            }
        }
        // Runs only while both loaders are still null, so the first residual item fixes the mode
        // for the adapter's lifetime: types 1024 and 4096 choose small icons, and types 2, 2048,
        // 32768 and 1 choose the file loader.
        if (trashItem.isResidual() && imageLoaderHolder == null && imageRequest == null) {
            useSmallIcon = false;
            long type = trashItem.getTrashType();
            if (type == 1024L || type == 4096L) {
                useSmallIcon = true;
            }
            isFileType = false;
            type = trashItem.getTrashType();
            if (type == 2L
                || type == 2048L
                || type == 32768L
                || type == 1L
                || type == 2048L) {
                isFileType = true;
            }
            imageLoaderHolder = new IconLoader();
            imageRequest = new ObjectPool();
        }
        checkBox.setOnClickListener(itemClickListener);
        itemView.setTag(new TrashListItemHolder(itemView, icon, checkBox));
        return itemView;
    }

    @Override
    public final int getCardType(int position) {
        // Only the last row gets card type 3; with four items, positions 0 to 2 return 2 and
        // position 3 returns 3.
        if (position == getCount() - 1) {
            return 3;
        }
        return 2;
    }

    @Override
    public final int getDividerPaddingStart(int position) {
        // Starts from the max-start dimension and passes the running value through
        // LogUtil.getDimensionPlus twice, once with the image width and once with the large
        // horizontal element spacing.
        int maxMargin =
            super.context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        maxMargin =
            LogUtil.getDimensionPlus(
                super.context, R.dimen.list_item_image_width, maxMargin);
        maxMargin =
            LogUtil.getDimensionPlus(
                super.context, R.dimen.magic_dimens_element_horizontal_large, maxMargin);
        return maxMargin;
    }

    @Override
    public final int getDividerPaddingEnd(int pos) {
        return -1;
    }

    /**
     * The icon and checkbox come in from createItemView; the text views and the divider are looked
     * up in the row itself.
     */
    public static final class TrashListItemHolder {
        @NonNull public final View divider;
        public final HwCheckBox checkBox;
        public final HwImageView icon;

        public final HwTextView title;

        public final HwTextView subtitle;

        public final HwTextView summary;

        public TrashListItemHolder(
            View view,
            HwImageView icon,
            HwCheckBox checkBox) {
            this.checkBox = checkBox;
            this.icon = icon;
            title = view.findViewById(R.id.text1);
            subtitle = view.findViewById(androidx.media.R.id.text2);
            summary = view.findViewById(R.id.list_item_summary);
            divider = view.findViewById(R.id.divider);
        }
    }
}
