/*
 * Builds an empty-state panel entirely in code. An inner vertical, centred container with a card
 * background fills this layout and holds a 70dp image above 13sp text. The constructor creates the
 * views, adds them to the container in that order, and then fills them from optional XML
 * attributes. The fields keep those views, so the setters later swap the image or text on the same
 * instances.
 */
package com.hihonor.systemmanager.power.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.PackageHelper;
import app.callback.EnvironmentUtil;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class EmptyViewLinearLayout extends LinearLayout {
    public HwImageView emptyImageView;

    public HwTextView emptyTextView;

    public LinearLayout viewContainerLayout;

    public EmptyViewLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EmptyViewLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Vertical orientation and centered gravity stack the image and text in the middle. The
        // match-parent params make the container fill this layout.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(linearLayout.getContext().getColor(R.color.magic_color_bg_cardview));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.viewContainerLayout = linearLayout;
        addView(linearLayout);
        HwImageView hwImageView = new HwImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The fixed 70dp size, converted by dpToPx, replaces the wrap-content width and height set
        // just above.
        layoutParams.width = EnvironmentUtil.dpToPx(70.0f);
        layoutParams.height = EnvironmentUtil.dpToPx(70.0f);
        hwImageView.setLayoutParams(layoutParams);
        this.emptyImageView = hwImageView;
        HwTextView hwTextView = new HwTextView(context);
        hwTextView.setTextColor(hwTextView.getResources().getColor(R.color.magic_list_secondray_text, null));
        int horizontalPadding = EnvironmentUtil.dpToPx(24.0f);
        // 24dp of padding on the left and right keeps wrapped text away from the panel edges; no
        // vertical padding is added.
        hwTextView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // Scaled pixels, so the 13-point text follows the user's font scale.
        hwTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        hwTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        // An 8dp top margin separates the text from the image that sits above it.
        textParams.topMargin = EnvironmentUtil.dpToPx(8.0f);
        hwTextView.setLayoutParams(textParams);
        this.emptyTextView = hwTextView;
        LinearLayout imageContainer = this.viewContainerLayout;
        HwImageView emptyImage = this.emptyImageView;
        // The image is added before the text, so it comes first in the vertical stack; swapping
        // these two calls would put the text on top.
        imageContainer.addView(emptyImage);
        LinearLayout textContainer = this.viewContainerLayout;
        HwTextView emptyText = this.emptyTextView;
        textContainer.addView(emptyText);
        // Optional image (index 0) and text (index 1) from the XML attributes
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, PackageHelper.EmptyViewAttrs);
        if (attributes != null) {
            try {
                // An absent attribute gives a null drawable, which leaves the image blank. A
                // missing string likewise gives null, which a TextView shows as empty.
                Drawable drawable = attributes.getDrawable(0);
                AppCompatImageView appCompatImageView = this.emptyImageView;
                appCompatImageView.setImageDrawable(drawable);
                String text = attributes.getString(1);
                TextView textView = this.emptyTextView;
                textView.setText(text);
            } finally {
                // Recycling in finally returns the TypedArray even if setting the image or text
                // throws; it must not be read after this call.
                attributes.recycle();
            }
        }
    }

    /**
     * Takes a string resource id, which the view resolves; use the String overload for text that
     * is already built.
     */
    public final void setEmptyText(int resId) {
        TextView textView = this.emptyTextView;
        textView.setText(resId);
    }

    /**
     * Takes a drawable resource id and replaces any image set from XML or by an earlier call.
     */
    public final void setEmptyView(int resId) {
        AppCompatImageView appCompatImageView = this.emptyImageView;
        appCompatImageView.setImageResource(resId);
    }

    public final void setEmptyText(String text) {
        TextView textView = this.emptyTextView;
        textView.setText(text);
    }
}
