/*
 * Binds trash items to one-line rows that show a title, size, selection text, a checkbox and an
 * icon read from an APK archive. createView inflates the row and stores an ApkItemHolder as its
 * tag. bindView reads that tag back, fills the views, and starts the icon load only when the row
 * shows a different item. The icon path comes from the item's hint, which is turned into a file
 * URL and then stripped back to a plain path in fetchApkIcon.
 */
package app.expandlist;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

import app.callback.EnvironmentUtil;
import app.cleanup.TrashUtils;
import app.context2.SystemUtils;
import app.icon2.IconLoader;
import app.log.HwLog2;
import app.cynerix.LongClickListener;
import collections.impl.CollectionUtils2;
import kotlin.text.StringsKt;
import trash.TrashItem;

public final class ApkItemAdapter extends BaseChildAdapter {
    public IconLoader iconLoader;

    /**
     * checkClick becomes the checkbox listener and itemClick the whole-row listener; the
     * long-click listener is set on each created row.
     */
    public ApkItemAdapter(LayoutInflater inflater, View.OnClickListener checkClick, View.OnClickListener itemClick, LongClickListener longClick) {
        super(inflater);
        itemClickListener = checkClick;
        clickListener = itemClick;
        longClickListener = longClick;
        iconLoader = new IconLoader();
    }

    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public View.OnClickListener itemClickListener;

    /**
     * Caches the row's child views, which are looked up once per inflated row; the subtitle is
     * made visible here.
     */
    public static final class ApkItemHolder extends BaseChildAdapter.AdapterHolder {
        public final HwTextView titleView;
        public final HwTextView sizeView;
        public final HwTextView subtitleView;
        public final HwCheckBox checkBox;
        public final HwImageView iconView;
        public final @NonNull
        View dividerView;

        public ApkItemHolder(BaseChildAdapter ownerAdapter, final View view) {
            super(ownerAdapter);
            titleView = (HwTextView) view.findViewById(R.id.file_title);
            sizeView = (HwTextView) view.findViewById(R.id.file_size);
            subtitleView = (HwTextView) view.findViewById(R.id.sub_title);
            checkBox = (HwCheckBox) view.findViewById(R.id.list_item_checkbox);
            iconView = (HwImageView) view.findViewById(androidx.preference.R.id.image);
            subtitleView.setVisibility(View.VISIBLE);
            dividerView = view.findViewById(R.id.list_divider);
        }
    }

    @Override
    public final void bindView(View view, TrashItem item) {
        // A null item yields a null holder, so it takes the same logged early return as a row
        // whose tag is not an ApkItemHolder.
        Object holder = item == null ? null : view.getTag();
        if (!(holder instanceof ApkItemHolder)) {
            HwLog2.infoLog("ApkChildTypeCheck", "convertView can not converted to ViewHolder");
            return;
        }
        ApkItemHolder apkHolder = (ApkItemHolder) holder;
        view.setTag(R.id.convertview_tag_item, item);
        // Titles wrap over several lines only when no row click listener was given.
        if (clickListener == null) {
            apkHolder.titleView.setSingleLine(false);
        } else {
            apkHolder.titleView.setSingleLine(true);
        }
        apkHolder.titleView.setText(item.getName());
        apkHolder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        apkHolder.iconView.setTag(R.id.divider, item);
        Object tag = apkHolder.iconView.getTag();
        // Objects.equals tolerates a null tag. The icon is cleared and fetched only when the plain
        // tag holds a different item, so a row bound again to its item keeps its icon.
        if (!(Objects.equals(tag, item))) {
            apkHolder.iconView.setImageBitmap(null);
            if (iconLoader != null) {
                // The hint becomes a file URL here and fetchApkIcon splits it back into a path;
                // the load runs only when an IconLoader exists.
                fetchApkIcon(TrashUtils.toFileUrl(item.getHint()), apkHolder.iconView);
            }
            EnvironmentUtil.setRoundedBackground(apkHolder.iconView);
            apkHolder.iconView.setTag(item);
        }
        apkHolder.checkBox.setOnClickListener(itemClickListener);
        apkHolder.checkBox.setVisibility(View.INVISIBLE);
        apkHolder.checkBox.setChecked(item.isChecked(), false);
        apkHolder.checkBox.setVisibility(View.VISIBLE);
        // The bound item is stored as the checkbox's tag, so it can be reached from the checkbox
        // view itself.
        apkHolder.checkBox.setTag(item);
        apkHolder.sizeView.setText(item.getSizeText(SystemUtils.appContext));
        apkHolder.subtitleView.setText(item.getSelectText());
        // Dividers are hidden on every row of this adapter.
        apkHolder.dividerView.setVisibility(View.GONE);
    }

    // Strips the file:// scheme and loads the icon from the APK archive at that path.
    private void fetchApkIcon(final String fileUrl, HwImageView imageView) {
        Drawable drawable = null;
        String path = fileUrl != null && fileUrl.length() > 0 ? CollectionUtils2.getOrNull(1, StringsKt.split(fileUrl, new String[]{"file://"}, false, 0)) : null;
        if (path != null && !TextUtils.isEmpty(path)) {
            PackageManager pm = SystemUtils.appContext.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if ((info != null ? info.applicationInfo : null) != null) {
                // Pointing publicSourceDir at the archive lets the package manager read the icon
                // from the uninstalled file.
                info.applicationInfo.publicSourceDir = path;
                drawable = pm.getApplicationIcon(info.applicationInfo);
            }
        }
        // Runs even when no icon was found, and then passes a null drawable.
        iconLoader.detectTask.setDrawable(imageView, drawable);
    }

    @Override
    public final View createView(ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.evmelix_one_line_common_item, parent, false);
        // bindView depends on this tag; a row without it is skipped.
        convertView.setTag(new ApkItemHolder(this, convertView));
        convertView.setOnClickListener(clickListener);
        convertView.setOnLongClickListener(longClickListener);
        return convertView;
    }
}
