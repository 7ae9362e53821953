package listener;

import android.app.Activity;

/**
 * A content fragment that wants to see the back key of its host activity (ToolbarActivity,
 * SearchToolbarActivity, SuperSearchToolbarActivity, SingleFragmentActivity) before the host
 * handles it.
 */
public interface OnBackPressedListener {
    void onBackPressed(Activity activity);
}
