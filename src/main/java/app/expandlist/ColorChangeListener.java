/*
 * Recolours a row's subtitle when its checkbox changes. One of two colour resources is picked by
 * the new checked state and applied to the subtitle of the holder given at construction, with mode
 * choosing which holder type and field are used.
 */
package app.expandlist;

import android.util.TypedValue;
import android.widget.CompoundButton;

import app.context2.SystemUtils;

public final class ColorChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BaseChildAdapter.AdapterHolder holder;
    public final TypedValue checkedColor;
    public final TypedValue uncheckedColor;
    /**
     * 0 selects the common-item holder; any other value selects the video holder.
     */
    public final int mode;


    /**
     * The listener keeps the holder it was built for, so it should be used only with a holder that
     * matches mode.
     */
    public ColorChangeListener(BaseChildAdapter.AdapterHolder adapterHolder, TypedValue checkedValue, TypedValue uncheckedValue, int mode) {
        this.mode = mode;
        holder = adapterHolder;
        checkedColor = checkedValue;
        uncheckedColor = uncheckedValue;
    }


    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Mode 0 requires a ChildTypeCommon.CommonItemHolder. Every other mode requires a
        // VideoChildViewHolder, otherwise the cast throws ClassCastException.
        switch (mode) {
            case 0:
                ChildTypeCommon.CommonItemHolder commonViewHolder = (ChildTypeCommon.CommonItemHolder) holder;
                TypedValue commonChecked = checkedColor;
                TypedValue commonUnchecked = uncheckedColor;
                if (isChecked) {
                    // The colour is read through the TypedValue's resourceId, so each TypedValue
                    // must carry a resource id rather than a raw colour value.
                    commonViewHolder.subtitleView.setTextColor(SystemUtils.appContext.getColor(commonChecked.resourceId));
                } else commonViewHolder.subtitleView.setTextColor(
                        SystemUtils.appContext
                                .getColor(commonUnchecked.resourceId));

                return;

            default:
                VideoChildType.VideoChildViewHolder videoChildViewHolder = (VideoChildType.VideoChildViewHolder) holder;
                TypedValue videoChecked = checkedColor;
                TypedValue videoUnchecked = uncheckedColor;
                if (isChecked) {
                    // Same choice as mode 0, applied to the video holder's subTitle field.
                    videoChildViewHolder.subTitle.setTextColor(
                            SystemUtils.appContext
                                    .getColor(videoChecked.resourceId));
                } else videoChildViewHolder.subTitle.setTextColor(
                        SystemUtils.appContext.getColor(videoUnchecked.resourceId));

                return;
        }
    }
}
