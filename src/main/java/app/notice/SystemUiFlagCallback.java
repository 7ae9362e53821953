/*
 * Adds the immersive-sticky and hide-navigation bits to a decor view's system UI flags, keeping
 * any bits already set.
 */
package app.notice;

import android.view.View;

public final class SystemUiFlagCallback implements SystemBarHelper.DecorViewCallback {
    public final int flags;

    public SystemUiFlagCallback() {
        this.flags = 4098;
    }

    @Override
    public final void onDecorViewReady(View decorView) {
        decorView.setSystemUiVisibility(this.flags | decorView.getSystemUiVisibility());
    }
}
