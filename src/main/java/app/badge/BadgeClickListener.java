/*
 * Handles clicks with two behaviours, chosen by kind. Kind 0 turns the all-apps badge switch on or
 * off for the badge style that is selected now. It uses key 1 when androidBadgeSelected is true
 * and key 0 otherwise, and reads the fragment's appInfoLists, badgeCounts and adapters under that
 * key. Any other kind opens a single-choice dialog for picking the badge style. The switch path
 * works in order: it updates the in-memory entries first, queues the database write on
 * HsmExecutor, then refreshes the list, signals the config change and records a stat event.
 */
package app.badge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;

import app.concurrent.HsmExecutor;
import app.log.HwLog2;
import app.notification2.LauncherAppInfo;
import app.stat.StatParams;
import stat.client.NorleLor;

import com.hihonor.systemmanager.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BadgeClickListener implements View.OnClickListener {
    public final int kind;
    public final IconBadgeFragment fragment;

    /**
     * kind is fixed when the listener is built and chooses the switch branch or the dialog branch
     * on every click.
     */
    public BadgeClickListener(IconBadgeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // isChecked is the switch state as read inside the click handler, and every later
                // step uses this one value.
                boolean isChecked = this.fragment.mainSwitch.isChecked();
                this.fragment.mainSwitch.setChecked(isChecked);
                IconBadgeFragment iconBadgeFragment = this.fragment;
                iconBadgeFragment.saveMainSwitch(isChecked);
                boolean androidSelected = iconBadgeFragment.androidBadgeSelected;
                // If no app list is stored for the selected key, the handler stops early, before
                // any count, flag or database change.
                List<LauncherAppInfo> list = iconBadgeFragment.appInfoLists.get(androidSelected ? 1 : 0, null);
                if (list == null) {
                    HwLog2.warnLog("IconBadgeManagerFragment", "mAllIconBadgeSwitchClickListener: configs is null");
                    return;
                }
                // Switching on sets the count to 0. Switching off sets it to the list size, so 12
                // apps give 12.
                iconBadgeFragment.badgeCounts.put(androidSelected ? 1 : 0, isChecked ? 0 : list.size());
                IconBadgeAdapter iconBadgeAdapter = iconBadgeFragment.adapters.get(androidSelected ? 1 : 0, null);
                if (iconBadgeAdapter == null) {
                    HwLog2.warnLog("IconBadgeManagerFragment", "mAllIconBadgeSwitchClickListener: adapter is null");
                    return;
                }
                // The unmodifiable view blocks structural changes only, so the loop below can
                // still set each element's checked field. The worker receives this same view.
                List unmodifiableList = Collections.unmodifiableList(list);
                Iterator it = unmodifiableList.iterator();
                while (it.hasNext()) {
                    ((LauncherAppInfo) it.next()).checked = isChecked;
                }
                // Passes the current androidBadgeSelected value as isDot, so the worker's write
                // path follows the selected badge style.
                HsmExecutor.INSTANCE.execute(new AllBadgeUpdater(iconBadgeFragment, iconBadgeFragment.androidBadgeSelected, unmodifiableList, isChecked));
                ((BaseAdapter) iconBadgeFragment.adapters.get(iconBadgeFragment.androidBadgeSelected ? 1 : 0)).notifyDataSetChanged();
                iconBadgeFragment.notifyConfigChanged();
                // VAL is "1" or "0" for the switch state, and TYPE is the badge-style key.
                NorleLor.statEventValues(7012, StatParams.constructParams("VAL", isChecked ? "1" : "0", "TYPE", String.valueOf(iconBadgeFragment.androidBadgeSelected ? 1 : 0)));
                return;
            }
            default: {
                IconBadgeFragment iconBadgeFragment = this.fragment;
                AlertDialog.Builder builder = new AlertDialog.Builder(iconBadgeFragment.getActivity());
                builder.setTitle(R.string.icon_badge_selector_describtion);
                // This index marks the current style in the dialog. The click lambda also captures
                // it and passes it to onModeDialogClick with the index the user picked.
                int selected = iconBadgeFragment.androidBadgeSelected ? 1 : 0;
                builder.setSingleChoiceItems(iconBadgeFragment.new SelectorAdapter(iconBadgeFragment.getContext(), iconBadgeFragment.descriptionsNoBreak), selected,
                        (dialog, which) -> IconBadgeFragment.onModeDialogClick(iconBadgeFragment, selected, dialog, which));
                builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
                AlertDialog modeDialog = builder.create();
                // The dialog is stored on the fragment before it is shown, so the fragment holds a
                // reference to it while it is open.
                iconBadgeFragment.modeDialog = modeDialog;
                modeDialog.setCanceledOnTouchOutside(true);
                iconBadgeFragment.modeDialog.show();
                return;
            }
        }
    }
}
