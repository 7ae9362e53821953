package app.expandlist;

import android.util.TypedValue;
import android.widget.CompoundButton;

import app.context2.SystemUtils;

/**
 * Recolours a row's text as its checkbox is toggled. The mode decides which holder type and which
 * text view is recoloured.
 */
public final class ColorChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BaseChildAdapter.AdapterHolder holder;
    public final TypedValue checkedColor;
    public final TypedValue uncheckedColor;
    public final int mode;


    public ColorChangeListener(BaseChildAdapter.AdapterHolder adapterHolder, TypedValue typedValue, TypedValue typedValue2, int mode) {
        this.mode = mode;
        holder = adapterHolder;
        checkedColor = typedValue;
        uncheckedColor = typedValue2;
    }


    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Mode 0 requires a ChildTypeCommon.CommonItemHolder. Every other mode requires a
        // VideoChildViewHolder, otherwise the cast throws ClassCastException.
        switch (mode) {
            case 0:
                ChildTypeCommon.CommonItemHolder commonViewHolder = (ChildTypeCommon.CommonItemHolder) holder;
                TypedValue typedValue = checkedColor;
                TypedValue typedValue2 = uncheckedColor;
                if (isChecked) {
                    // Both TypedValues must carry the resource id of a colour. getColor throws
                    // Resources.NotFoundException for an id that cannot be found.
                    commonViewHolder.subtitleView.setTextColor(SystemUtils.appContext.getColor(typedValue.resourceId));
                } else commonViewHolder.subtitleView.setTextColor(
                        SystemUtils.appContext
                                .getColor(typedValue2.resourceId));

                return;

            default:
                VideoChildType.VideoChildViewHolder videoChildViewHolder = (VideoChildType.VideoChildViewHolder) holder;
                TypedValue typedValue3 = checkedColor;
                TypedValue typedValue4 = uncheckedColor;
                if (isChecked) {
                    videoChildViewHolder.subTitle.setTextColor(
                            SystemUtils.appContext
                                    .getColor(typedValue3.resourceId));
                } else videoChildViewHolder.subTitle.setTextColor(
                        SystemUtils.appContext.getColor(typedValue4.resourceId));

                return;
        }
    }
}
