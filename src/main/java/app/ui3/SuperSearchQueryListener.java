/*
 * Query listener for SuperSearchToolbarActivity that manages the mask layer and forwards text to
 * the activity. Blank text shows the mask and non-blank text hides it, and the activity's
 * onQueryTextChange result is returned either way. Submits are forwarded unchanged. Null text
 * returns false without reaching the activity.
 */
package app.ui3;

import android.view.View;
import android.widget.SearchView;

import com.hihonor.library.component.SuperSearchToolbarActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles query text changes and submits of the search box
 *
 */
public final class SuperSearchQueryListener implements SearchView.OnQueryTextListener {

    public final SuperSearchToolbarActivity activity;

    public SuperSearchQueryListener(SuperSearchToolbarActivity superSearchToolbarActivity) {
        activity = superSearchToolbarActivity;

    }

    @Override
    public final boolean onQueryTextChange(String newText) {

        if (newText == null) {
            return false;
        }

        // Blank means empty or whitespace only, so a query of "  " still shows the mask.
        if (kotlin.text.StringsKt.isBlank(newText)) {
            View view = activity.maskLayer;
            if (view == null) {
                // A null mask layer throws the Kotlin uninitialized-property exception before the
                // text reaches the activity.
                Intrinsics.throwUninitializedPropertyAccessException("maskLayer");
                throw null;
            }
            view.setVisibility(View.VISIBLE);

        } else
            activity.hideMaskLayer();

        return activity.onQueryTextChange(newText);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {

        if (query == null) {
            return false;
        }

        SuperSearchToolbarActivity searchToolbarActivity = activity;
        return searchToolbarActivity.onQueryTextSubmit(query);
    }
}
