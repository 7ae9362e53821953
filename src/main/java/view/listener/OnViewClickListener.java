/*
 * Callback invoked with the view that was clicked.
 */
package view.listener;

import android.view.View;

public interface OnViewClickListener {
    void onViewClick(View view);
}
