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
     * Selects which activity type the listener casts to, so it must match the activity passed in.
     */
    public final int type;

    public final Activity activity;

    public FocusChangeListener(Activity activity, int i) {
        type = i;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        // A type that does not match the activity throws ClassCastException on the first focus
        // change.
        switch (type) {

            case 0:
                SearchToolbarActivity searchToolbarActivity = (SearchToolbarActivity) activity;
                int i = SearchToolbarActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(searchToolbarActivity, "this$0");
                searchToolbarActivity.animateSearchBelowActionBar(view, z);

                return;
            case 1:
                SuperSearchToolbarActivity.onQueryFocusChanged((SuperSearchToolbarActivity) activity, z);

                return;
            case 2:
                AppManageActivity.onSearchFocusChange((AppManageActivity) activity, z);

                return;
            // Any type other than 0, 1 or 2 treats the activity as a NetAppListActivity.
            default:
                NetAppListActivity netAppListActivity = (NetAppListActivity) activity;
                int i2 = NetAppListActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(netAppListActivity, "this$0");
                netAppListActivity.setSearchMode(z);

        }
    }
}
