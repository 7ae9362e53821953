/*
 * Opens BlacklistEditActivity for a long-pressed row of the block list and waits for its result
 * under request code 112, which comes back to the fragment's result callback.
 */
package com.hihonor.harassmentinterception.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public final class BlacklistItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final BlockListFragment fragment;

    public BlacklistItemLongClickListener(BlockListFragment blockListFragment) {
        this.fragment = blockListFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        BlockListFragment.ListItem item = this.fragment.adapter.getItem(position);
        // Only rule rows put the rule id and the position from getListPosition into the extras;
        // any other row starts the editor with an empty bundle.
        if (item instanceof BlockListFragment.RuleListItem) {
            bundle.putInt("id", ((BlockListFragment.RuleListItem) item).getRule().getId());
            bundle.putInt("position", BlockListFragment.getListPosition(this.fragment, position));
        }
        intent.setClass(this.fragment.getActivity(), BlacklistEditActivity.class);
        intent.putExtras(bundle);
        this.fragment.startActivityForResult(intent, 112);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
