/*
 * Global-layout listener that waits until the password display, and the num pad button row while
 * it is visible, have nonzero heights. It then unregisters itself and runs
 * PadUiAdapter.adjustNumPadHeight once with the stored configuration. Earlier passes return while
 * still registered.
 */
package app.ui;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 布局完成后调整数字键盘高度
 */
public final class ToolbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PadUiAdapter adapter;
    public final Configuration configuration;

    public ToolbarLayoutListener(PadUiAdapter adapter, Configuration configuration) {
        this.adapter = adapter;
        this.configuration = configuration;
    }

    @Override
    public void onGlobalLayout() {
        int displayHeight = adapter.passwordDisplayLayout.getHeight();
        int margin = adapter.numPadButtonsLayout.getHeight();
        View rootView;
        ViewTreeObserver observer;
        if (adapter.numPadButtonsLayout.getVisibility() == View.VISIBLE) {
            if (displayHeight <= 0 || margin <= 0) {
                return;
            }
            rootView = adapter.rootView;
            observer = rootView.getViewTreeObserver();
            // Removing first keeps the relayout that the height change causes from calling back
            // in.
            observer.removeOnGlobalLayoutListener(this);
        } else {
            if (displayHeight <= 0) {
                return;
            }
            rootView = adapter.rootView;
            observer = rootView.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this);
        }
        PadUiAdapter.adjustNumPadHeight(adapter, configuration);
    }
}
