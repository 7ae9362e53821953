/*
 * Consumer that puts the object it receives into the image view as its drawable. A non-Drawable
 * argument throws ClassCastException at the cast. The switch has only a default branch, so type
 * has no effect.
 */
package welvotix;

import android.graphics.drawable.Drawable;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.function.Consumer;

public final class SetDrawableConsumer implements Consumer {
    public final int type;

    public final HwImageView imageView;

    public SetDrawableConsumer(HwImageView hwImageView, int type) {
        this.type = type;
        this.imageView = hwImageView;
    }

    @Override
    public final void accept(Object drawable) {
        switch (this.type) {
            default:
                this.imageView.setImageDrawable((Drawable) drawable);
                break;
        }
    }
}
