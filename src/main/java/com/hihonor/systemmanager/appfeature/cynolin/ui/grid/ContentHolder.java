/*
 * Binds one photo cell of the expandable grid. It loads the image for a TrashItem, wires photo and
 * checkbox-area clicks to the adapter's listener, and sets visibility, side and bottom padding,
 * and checked state from a GridItemState. Padding comes from the state's position, spanSize and
 * expandedCount, and the checkbox and shadows reflect the item's checked flag.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.grid;

import android.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.securitycenter.antivirus.ai.ui.DispatchingClickListener;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.cynolin.ui.listbase.ExpandableListTrashBaseAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.callback.EnvironmentUtil;
import app.cleanup.FileUtil;
import app.cleanup.TrashUtils;
import app.icon2.ImageLoader;
import view.listener.OnViewClickListener;
import app.log.HwLog2;
import util.misc.ObjectPool;
import app.context2.SystemUtils;
import trash.TrashItem;

public class ContentHolder extends ExpandableListTrashBaseAdapter.ChildViewHolder {
    public static final int INITIAL_VALUE = 0;

    public RelativeLayout container;
    public HwImageView photo;
    public HwImageView shadow;
    public HwCheckBox checkBox;
    public View checkboxArea;
    /**
     * Copied from itemState.columnSpan on each full bind, and left unchanged when bind returns
     * early.
     */
    public int flatPosition;
    public HwImageView shadowBottom;

    public ContentHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        photo = itemView.findViewById(R.id.photo);
        shadow = itemView.findViewById(R.id.shadow);
        checkBox = itemView.findViewById(R.id.checkbox);
        checkboxArea = itemView.findViewById(R.id.checkbox_area);
        shadowBottom = itemView.findViewById(R.id.shadow_bottom);
    }

    public void bind(TrashItem item, @NonNull GridItemState itemState, ObjectPool objectPool, Fragment fragment,
            @NonNull OnViewClickListener listener) {
        if (item == null) {
            HwLog2.warnLog("ContentHolder", "bindViewHolder: item is null");
            return;
        }
        container.setVisibility(View.VISIBLE);
        // The adapter's onViewClick reads the item stored under this key to open the photo list.
        photo.setTag(R.id.tvTagName, item);
        photo.setTag(R.id.group_flat_position, itemState.columnSpan);
        //用于无障碍时读屏所读内容
        photo.setContentDescription(FileUtil.getFileName(item.getName()));
        // Image loading is skipped when the pool or fragment is missing. The pool's items are cast
        // to ImageLoader, and its size is passed to load.
        if (objectPool != null && fragment != null) {
            String url = TrashUtils.toFileUrl(item.getHint());
            ImageLoader imageLoader = (ImageLoader) objectPool.items;
            imageLoader.load(fragment, url, photo, objectPool.size);
        }
        //图片删除选项
        checkboxArea.setTag(item);
        checkboxArea.setOnClickListener(
                new DispatchingClickListener(
                        5,
                        listener,
                        itemState
                )
        );

        // Photo taps use a separate dispatcher code from checkbox-area taps, and both go to the
        // same listener.
        photo.setOnClickListener(new ViewClickDispatcher(17, listener));
        // Expanded items get the checkbox area back; the shadows follow the checked state below.
        if (!itemState.expanded) {
            //不展开时隐藏选择框，底部阴影，中间阴影
            checkboxArea.setVisibility(View.GONE);
            shadowBottom.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
        } else {
            checkboxArea.setVisibility(View.VISIBLE);
        }
        int position = itemState.position;
        // With position 0 the method returns here, so padding, checkbox state and shadows keep
        // whatever a previous bind set.
        if (position == 0) {
            //除数不能为0
            return;
        }
        // expandedCount becomes the largest multiple of position below it. Example with position
        // 4: 10 gives mod 2 and becomes 8, while 8 gives mod 0 and becomes 4.
        int mod = itemState.expandedCount % position;
        itemState.expandedCount = itemState.expandedCount - (mod == 0 ? position : mod);
        //margin left and margin right
        //container左右padding
        int paddingStart = 0;
        int paddingEnd = 0;
        // pos picks the side padding. Example with position 4: spanSize 0 gives pos 1 (end only),
        // spanSize 3 gives 0 (start only), and spanSize 1 gives 2 (both sides).
        int pos = (itemState.spanSize + 1) % position;
        if (pos == 1) {
            paddingEnd = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
        } else {
            paddingStart = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
            if (pos != 0) {
                paddingEnd = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin);
            }
        }
        // Cells whose spanSize is below the reduced expandedCount also get bottom padding.
        if (itemState.spanSize < itemState.expandedCount) {
            //折叠行设置padding
            int paddingBottom = SystemUtils.getDimensionPixelOffsetSafe(R.dimen.spacemanager_gallery_middle_margin_new);
            container.setPadding(paddingStart, 0, paddingEnd, paddingBottom);
        } else {
            container.setPadding(paddingStart, 0, paddingEnd, 0);
        }
        flatPosition = itemState.columnSpan;
        // This runs for collapsed cells too, after their shadows were set GONE above.
        checkBox.setChecked(item.isChecked(), false);
        EnvironmentUtil.setViewVisible(shadow, item.isChecked());
        EnvironmentUtil.setViewVisible(shadowBottom, !item.isChecked());
    }
}
