/*
 * Supplies phone grid metrics taken straight from dimension resources of the app context that
 * GridCalculator captured. Unlike the tablet variant, it has no mode switch and makes no
 * screen-width calculation.
 */
package hideapp.util;

import com.hihonor.systemmanager.R;

import app.log2.Logger2;

public final class PhoneGridCalculator extends GridCalculator {
    @Override
    public final int getMarginStart() {
        // getDimension returns pixels as a float, and the int cast truncates, so 47.6 becomes 47.
        return (int) this.context.getResources().getDimension(
                R.dimen.magic_dimens_element_horizontal_xxlarge);
    }

    @Override
    public final int getIconSize() {
        return (int) this.context.getResources().getDimension(
                R.dimen.custom_launcher_item_image_size);
    }

    @Override
    public final int getBottomHeight() {
        int textHeight = (int) this.context.getResources().getDimension(R.dimen.magic_text_size_body3);
        int height = (int) this.context.getResources().getDimension(R.dimen.custom_item_segmentation_height);
        Logger2.logInfo("getBottomHeight",
                "updateListViewLayout textHeight[" + textHeight + "], height[" + height);
        // The bottom height is the body text size plus the segmentation height. For example, 14 px
        // of text and 8 px of spacing give 22.
        return textHeight + height;
    }

}
