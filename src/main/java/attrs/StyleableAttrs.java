package attrs;

import com.hihonor.systemmanager.R;

/**
 * Attribute sets read with obtainStyledAttributes; a value's index in the set is its index in the
 * TypedArray.
 */
public final class StyleableAttrs {
    /**
     * PinEditText: 0 left offset, 1 circle padding, 2 circle radius, 3 right offset, 4 stroke width,
     * 5 pin colour, 6 view height, 7 bound offset.
     */
    public static final int[] PIN_EDIT_TEXT = {
        R.attr.circleLeftOffset,
        R.attr.circlePadding,
        R.attr.circle_radius,
        R.attr.circleRightOffset,
        R.attr.cirlceStroke,
        R.attr.pinPrimaryColor,
        R.attr.pinViewHight,
        R.attr.viewBoundOffset
    };

    private StyleableAttrs() {
    }
}
