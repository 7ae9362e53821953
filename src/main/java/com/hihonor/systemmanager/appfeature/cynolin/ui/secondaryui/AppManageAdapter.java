/*
 * Binds trash items into single-line rows that show a name, a size text and an icon, with each
 * row's own divider hidden. The constructor creates one IconLoader per adapter. createItemHolder
 * inflates a row, and AppItemHolder.bindItem fills it, loading the icon by package name when the
 * item provides one.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.context2.SystemUtils;
import app.singleton.ApplicationInfoProvider;
import app.icon2.IconLoader;
import trash.TrashItem;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;

public class AppManageAdapter extends ListTrashBaseAdapter {

    public IconLoader iconLoader;

    public AppManageAdapter(Context context, ItemClickListener clickListener) {
        super(context, clickListener);
        iconLoader = new IconLoader();
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.common_list_item_singleline_image_detail_arrow, parent, false);
        return new AppItemHolder(view);
    }

    @Override
    public final int getDividerPaddingStart(int type) {
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int result = LogUtil.getDimensionPlus(context, R.dimen.list_item_image_width, maxWidth);
        return LogUtil.getDimensionPlus(context, R.dimen.magic_dimens_element_horizontal_large, result);
    }

    @Override
    public final int getDividerPaddingEnd(int type) {
        return -1;
    }

    @Override
    public final int getGroupId(int type) {
        return 1;
    }

    @Override
    public final int getItemCount() {
        return super.getItemCount();
    }

    public class AppItemHolder extends ItemHolder {

        public TextView titleView;

        public TextView rightTextView;

        public ImageView iconView;

        @NonNull
        public final View dividerView;

        public AppItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hwlistpattern_title);
            rightTextView = itemView.findViewById(R.id.hwlistpattern_text_right);
            iconView = itemView.findViewById(R.id.hwlistpattern_icon);
            dividerView = itemView.findViewById(R.id.divider);
        }

        @Override
        public final void bindItem(TrashItem item, int position, TrashItemClickListener clickListener) {
            // A null item leaves a recycled row showing what it held before.
            if (item == null) {
                HwLog2.warnLog("AppItemHolder", "item is null");
                return;
            }
            titleView.setText(item.getName());
            titleView.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
            titleView.setSingleLine(false);
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            rightTextView.setText(item.getSizeText(SystemUtils.appContext));
            IconLoader iconLoaderManager = iconLoader;
            // Items that implement ApplicationInfoProvider get their icon loaded by package name.
            // Other items, or any item when the loader is null, use the item's own drawable.
            if (iconLoaderManager != null && item instanceof ApplicationInfoProvider) {
                String pkgName = ((ApplicationInfoProvider) item).getPackageName();
                iconLoaderManager.loadIcon(iconView, pkgName);
            } else {
                iconView.setImageDrawable(item.getIcon());
            }
            // With no listener, neither the click handler nor the tag is set, so a recycled row
            // keeps its earlier ones. Otherwise the item is stored on the row under the
            // R.id.divider key.
            if (itemClickListener != null) {
                itemView.setOnClickListener(itemClickListener);
                itemView.setTag(R.id.divider, item);
            }
            // Hidden on every bind, whatever the item.
            dividerView.setVisibility(View.GONE);
        }
    }
}
