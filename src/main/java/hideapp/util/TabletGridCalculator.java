/*
 * Tablet grid metrics whose icon size and start margin depend on a large-icon flag set at
 * construction. With large icons, both values come from dimension resources. Otherwise the icon
 * size is the ro.config.app_big_icon_size property, and the margin centres four cells across the
 * screen width. Each computed value is logged through ProfileUtils, and getMarginStart calls
 * getIconSize twice, which logs it twice.
 */
package hideapp.util;

import com.hihonor.systemmanager.R;

import app.check.ProfileUtils;
import app.context2.SystemUtils;
import app.log2.Logger2;

public final class TabletGridCalculator extends GridCalculator {
    public boolean useLargeIcon;

    public TabletGridCalculator(boolean isUseLargeIcon) {
        this.useLargeIcon = isUseLargeIcon;
    }

    @Override
    public final int getMarginStart() {
        int marginStart;
        if (this.useLargeIcon) {
            marginStart = (int) SystemUtils.appContext.getResources().getDimension(
                    R.dimen.magic_dimens_element_horizontal_large);
        } else {
            int screenWidth = ScreenUtil.getScreenWidth(this.context);
            int iconSize = getIconSize();
            // Cell width is ceil(icon + 0.8 * icon), and the margin is half of what four cells
            // leave, using >> 1. With width 1600 and icon 100, a cell is 180, four cells take 720,
            // and the margin is (1600 - 720) >> 1 = 440.
            marginStart = (screenWidth - ((int) Math.ceil((double) (((float) iconSize)
                    + (((float) getIconSize()) * 0.8f))) * 4)) >> 1;
        }
        ProfileUtils.logKeyValue(" marginStart=", marginStart, "TabletGridCalculator");
        return marginStart;
    }

    @Override
    public final int getIconSize() {
        int iconSize;
        if (this.useLargeIcon) {
            iconSize =
                    (int) this.context.getResources().getDimension(
                            R.dimen.custom_launcher_item_image_size);
        } else {
            // If the property is unset this is -1. The margin formula then gives (width + 4) >> 1.
            iconSize = appBigIconSize;
        }
        ProfileUtils.logKeyValue(" getAppIconSize=", iconSize, "TabletGridCalculator");
        return iconSize;
    }

    @Override
    public final int getBottomHeight() {
        int textHeight = (int) this.context.getResources().getDimension(R.dimen.magic_text_size_body3);
        int height = (int) this.context.getResources().getDimension(R.dimen.custom_item_segmentation_height);
        Logger2.logInfo("getBottomHeight",
                "updateListViewLayout textHeight[" + textHeight + "], height[" + height);
        // Same sum as the phone variant: text size plus segmentation height.
        return textHeight + height;
    }
}
