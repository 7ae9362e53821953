package auth;

import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;

/**
 * Runs a locked app's unlock once the spacing between unlocks in floating windows has passed.
 */
public final class DelayedUnlockTask implements Runnable {
    public final AuthLaunchLockedAppActivity activity;
    public final int panelBarPosition;
    public final boolean layoutZoom;

    public DelayedUnlockTask(AuthLaunchLockedAppActivity activity, int panelBarPosition, boolean layoutZoom) {
        this.activity = activity;
        this.panelBarPosition = panelBarPosition;
        this.layoutZoom = layoutZoom;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finishAuthFlow(panelBarPosition, layoutZoom);
        }
    }
}
