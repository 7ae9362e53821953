/*
 * Toggles the checkbox of the row whose tag holds a HarassmentMessageListActivity.ViewHolder.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class CheckBoxToggleClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        HarassmentMessageListActivity.ViewHolder holder = (HarassmentMessageListActivity.ViewHolder) view.getTag();
        holder.checkBox.toggle();
    }
}
