/*
 * Routes search-box focus changes to one of four activity types, chosen by the type code given at
 * construction: 0 SearchToolbarActivity, 1 SuperSearchToolbarActivity, 2 AppManageActivity, any
 * other value NetAppListActivity. Each branch casts the stored activity, so the activity passed in
 * must match its type code or the cast throws ClassCastException.
 */
package app.ui3;

import android.app.Activity;
import android.view.View;

import com.hihonor.library.component.SearchToolbarActivity;
import com.hihonor.library.component.SuperSearchToolbarActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageActivity;
import com.hihonor.systemmanager.cyvemex.netapp.ui.NetAppListActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * 搜索界面搜索框焦点获取和取消事件
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    /**
     * Chooses the branch in onFocusChange and stays fixed for the listener's lifetime.
     */
    public final int type;

    public final Activity activity;

    public FocusChangeListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (type) {

            case 0:
                SearchToolbarActivity searchToolbarActivity = (SearchToolbarActivity) activity;
                Intrinsics.checkNotNullParameter(searchToolbarActivity, "this$0");
                // Only this branch passes the focused view as well as the flag; the others pass
                // only hasFocus.
                searchToolbarActivity.animateSearchBelowActionBar(view, hasFocus);

                return;
            case 1:
                SuperSearchToolbarActivity.onQueryFocusChanged((SuperSearchToolbarActivity) activity, hasFocus);

                return;
            case 2:
                AppManageActivity.onSearchFocusChange((AppManageActivity) activity, hasFocus);

                return;
            default:
                NetAppListActivity netAppListActivity = (NetAppListActivity) activity;
                Intrinsics.checkNotNullParameter(netAppListActivity, "this$0");
                netAppListActivity.setSearchMode(hasFocus);

        }
    }
}
