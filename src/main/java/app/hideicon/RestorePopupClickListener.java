/*
 * Handles a tap on the popup's restore option. The popup's callback, which must be a
 * RestoreDialogPresenter, shows the restore dialog for the popup's app, and then the popup closes.
 */
package app.hideicon;

import android.view.View;

/**
 * 恢复选项点击，调出恢复对话框
 *
 */
public final class RestorePopupClickListener implements View.OnClickListener {
    public final RestorePopupWindow popup;

    public RestorePopupClickListener(RestorePopupWindow restorePopupWindow) {
        this.popup = restorePopupWindow;
    }

    @Override
    public final void onClick(View view) {
        RestorePopupWindow.RestoreCallback callback = RestorePopupWindow.getCallback(popup);
        ((RestoreDialogPresenter) callback).showRestoreDialog(RestorePopupWindow.getItemInfo(popup));
        // The callback is cleared only when a showing popup is dismissed here.
        if (RestorePopupWindow.getPopupWindow(popup) != null && RestorePopupWindow.getPopupWindow(popup).isShowing()) {
            RestorePopupWindow.getPopupWindow(popup).dismiss();
            RestorePopupWindow.clearCallback(popup);
        }
    }
}
