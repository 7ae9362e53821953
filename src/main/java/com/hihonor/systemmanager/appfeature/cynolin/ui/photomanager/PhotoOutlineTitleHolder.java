/*
 * Row holder that fills a photo group row from a ScanItemGroup. The title is the group name, the
 * subtitle is the formatted scanSize, a plural count is built from dirCount, and the icon is
 * chosen by fileCount. The views are looked up once in the constructor and then reused on every
 * bind.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.content.res.Resources;
import android.view.View;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.TitleHolder;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.context2.SystemUtils;

import trash.ScanItemGroup;
import trash.ItemGroup;

import view.listener.OnItemActionListener;

import app.cleanup.FileUtil;
import app.log.HwLog2;

public final class PhotoOutlineTitleHolder extends TitleHolder {

    public final HwImageView image;

    public final HwTextView extraDescription;

    public final HwTextView subtitle;

    public final HwTextView title;

    public PhotoOutlineTitleHolder(View view) {
        super(view);
        this.image = (HwImageView) view.findViewById(R.id.image);
        this.title = (HwTextView) view.findViewById(R.id.text1);
        this.subtitle = (HwTextView) view.findViewById(R.id.text2);
        this.extraDescription = (HwTextView) view.findViewById(R.id.tv_extra_description);
    }

    @Override
    public void bind(ItemGroup itemGroup, int position, OnItemActionListener listener, boolean isExpanded) {
        int iconRes;
        if (itemGroup instanceof ScanItemGroup) {
            this.title.setText(itemGroup.name);
            ScanItemGroup scanGroup = (ScanItemGroup) itemGroup;
            this.subtitle.setText(FileUtil.formatFileSize(scanGroup.scanSize));
            HwTextView hwTextView = this.extraDescription;
            Resources resources = SystemUtils.appContext.getResources();
            int count = scanGroup.dirCount;
            // dirCount both selects the plural form and fills in its number, so for example 1 and
            // 5 can use different wording.
            hwTextView.setText(resources.getQuantityString(R.plurals.space_clean_photo_count, count, Integer.valueOf(count)));
            int type = scanGroup.fileCount;
            if (type == 2) {
                iconRes = R.drawable.ic_duplicate_photo_list;
            } else if (type == 4) {
                iconRes = R.drawable.ic_blur_photo_list;
            } else if (type != 8) {
                // An unknown fileCount is logged and the method returns after the texts are set,
                // so the icon keeps its previous image.
                HwLog2.warnLog("PhotoOutlineTitleHolder", "Invalid type: " + type);
                return;
            } else {
                iconRes = R.drawable.ic_screenshot_list;
            }
            this.image.setImageResource(iconRes);
        }
    }
}
