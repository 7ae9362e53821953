/*
 * Popup offering to restore a hidden app to the desktop. It keeps the app, a callback and an inner
 * HwPopupWindow built from the tip layout. Tapping the action row hands off to
 * RestorePopupClickListener, which reads these fields through the static accessors, shows the
 * restore dialog and dismisses the inner popup.
 */
package app.hideicon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.hideapp.bean.AppInfo2;

public final class RestorePopupWindow extends HwPopupWindow {
    public Context context;

    public RestoreCallback callback;

    public AppInfo2 itemInfo;

    public HwPopupWindow popupWindow;

    /**
     * Declares no methods; the click listener casts it to RestoreDialogPresenter.
     */
    public interface RestoreCallback {

    }

    public RestorePopupWindow(
            HideAppIconActivity context, RestoreCallback callback, AppInfo2 appInfo) {
        this.context = context;
        this.callback = callback;
        this.itemInfo = appInfo;

        View dropdownView = LayoutInflater.from(context).inflate(R.layout.hide_app_tip_popup, null);
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

        LinearLayout actionsView = dropdownView.findViewById(R.id.actions_view);
        actionsView.setOnClickListener(new RestorePopupClickListener(this));

        int justWidth =
                (int)
                        (this.context.getResources().getDimensionPixelSize(R.dimen.custom_launcher_item_image_size)
                                + 0.5F);
        int justHeight =
                (int)
                        (this.context.getResources().getDimensionPixelSize(R.dimen.custom_launcher_item_image_size)
                                + 0.5F);

        HwTextView textView = dropdownView.findViewById(R.id.action_name);
        textView.setText(R.string.hide_app_restore_desktop);
        textView.setSelected(true);

        // The popup is three item-image sizes wide and one high, so a 48-pixel size gives a 144x48
        // window.
        this.popupWindow = new HwPopupWindow(dropdownView, justWidth * 3, justHeight);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
    }

    /**
     * These static accessors are how RestorePopupClickListener reaches the popup's state.
     */
    public static AppInfo2 getItemInfo(RestorePopupWindow popup) {
        return popup.itemInfo;
    }

    public static RestoreCallback getCallback(RestorePopupWindow popup) {
        return popup.callback;
    }

    public static void clearCallback(RestorePopupWindow popup) {
        popup.callback = null;
    }

    public static HwPopupWindow getPopupWindow(RestorePopupWindow popup) {
        return popup.popupWindow;
    }

    /** 在锚点视图下方显示弹窗 */
    public final void showPopup(View view) {
        popupWindow.showAsDropDown(view);
    }

    public final void dismissPopup() {
        // Does nothing, and keeps the callback, when the popup is not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            callback = null;
        }
    }
}
