/*
 * Click handler for SuperSearchToolbarActivity whose type code picks the action: 0 cancels the
 * search through the activity's static onSearchCancel, and any other value runs the activity's
 * back handling.
 */
package app.ui3;

import android.view.View;

import com.hihonor.library.component.SuperSearchToolbarActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * 超级搜索关闭按钮点击事件
 */
public final class SuperSearchClickListener implements View.OnClickListener {

    public final int type;

    public final SuperSearchToolbarActivity activity;

    public SuperSearchClickListener(SuperSearchToolbarActivity superSearchToolbarActivity, int type) {
        this.type = type;
        activity = superSearchToolbarActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {

            case 0:
                SuperSearchToolbarActivity.onSearchCancel(activity);

                return;
            default:
                SuperSearchToolbarActivity searchToolbarActivity = activity;
                Intrinsics.checkNotNullParameter(searchToolbarActivity, "this$0");
                // Any type other than 0 lands here, for example 1.
                searchToolbarActivity.onBackInvoked();

        }
    }
}
