/*
 * Callback reporting an action on the item at a position, with its view.
 */
package view.listener;

import android.view.View;

public interface OnItemActionListener {
    void onItemAction(int position, View view);
}
