/*
 * Click handler for SearchToolbarActivity whose type code picks the action: 0 closes the search
 * layout, and any other value runs the activity's back handling.
 */
package app.ui3;

import android.view.View;

import app.callback.EnvironmentUtil;
import com.hihonor.library.component.SearchToolbarActivity;
import kotlin.jvm.internal.Intrinsics;
import search.InputMethodUtils;

/**
 * 搜索界面关闭搜索布局按钮点击事件
 */
public final class SearchToolbarClickListener implements View.OnClickListener {

    public final int type;

    public final SearchToolbarActivity activity;

    public SearchToolbarClickListener(SearchToolbarActivity searchToolbarActivity, int type) {
        this.type = type;
        activity = searchToolbarActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {

            case 0:
                SearchToolbarActivity searchToolbarActivity = activity;
                Intrinsics.checkNotNullParameter(searchToolbarActivity, "this$0");
                // Case 0 undoes the search state in this order: keyboard, mask layer and
                // search-below-action-bar layout first, then the toolbar's menu group is made
                // visible again.
                InputMethodUtils.hideInputMethod(searchToolbarActivity);
                searchToolbarActivity.hideMaskLayer();
                searchToolbarActivity.cancelSearchBelowActionBar();
                EnvironmentUtil.setMenuGroupVisible(searchToolbarActivity.getToolbar(), true);
                return;
            default:
                SearchToolbarActivity toolbarActivity = activity;
                Intrinsics.checkNotNullParameter(toolbarActivity, "this$0");
                // Any type other than 0 lands here, for example 1.
                toolbarActivity.onBackInvoked();

        }
    }
}
