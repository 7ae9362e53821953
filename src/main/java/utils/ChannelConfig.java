package utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toolbar;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

/**
 * Blur callback of a screen's toolbar: transparent while the blur shows under it, its own
 * background again when the blur is off; the split bar likewise.
 */
public final class ChannelConfig implements HnBlurCallBack {
    private final Toolbar toolbar;
    private final Drawable originalBackground;

    public ChannelConfig(Toolbar toolbar, Drawable originalBackground) {
        this.toolbar = toolbar;
        this.originalBackground = originalBackground;
    }

    @Override
    public void topBlurEnabled() {
        toolbar.setBackground(new ColorDrawable(0));
    }

    @Override
    public void topBlurDisabled() {
        toolbar.setBackground(originalBackground);
    }

    @Override
    public void bottomBlurEnabled() {
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(0));
    }

    @Override
    public void bottomBlurDisabled() {
        ActionBarEx.setSplitBackgroundDrawable(toolbar, originalBackground);
    }
}
