package com.hihonor.harassmentinterception.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.hihonor.notificationmanager.ui.capsule.prefence.CapsuleSystemServicePreference;

import app.applist.SuperNotificationUtils;
import app.cache.DispatchRunnable;
import app.datasaver.DataSaverFragment;
import app.datasaver.DataSaverManager;
import app.expandlist.NoIconTrashListAdapter;
import app.harassment.db.BlockOptionUtil;
import app.log2.Logger2;
import app.notification2.SuperNotificationInfo;
import app.utils.InterceptNotifier;
import trash.TrashItem;

/**
 * One switch listener for many screens, like DialogClickListener: kind picks the branch, and each
 * branch casts target to a fixed type. 1 the dual-card message rules switch
 * (MessageBlockRulesActivity), 2 an app's super notification switch (SuperNotificationInfo),
 * 3 a capsule system service switch (CapsuleSystemServicePreference), 4 a trash row check box
 * (NoIconTrashListAdapter, the TrashItem is the box's tag), 5 the data saver switch
 * (DataSaverFragment), 6 the "do not remind again" box of the performance mode tip (its
 * SharedPreferences).
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "CheckedChangeListener";

    public final int kind;
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 1: {
                MessageBlockRulesActivity activity = (MessageBlockRulesActivity) target;
                Context context = activity.getApplicationContext();
                BlockOptionUtil.setDualCardMessageEnabled(context, isChecked);
                activity.setDualCardPanelEnabled(isChecked);
                InterceptNotifier.notifyRulesChanged(context);
                break;
            }
            case 2: {
                SuperNotificationInfo info = (SuperNotificationInfo) target;
                SuperNotificationUtils.InstanceHolder.instance.setAppSuper(info.uid, info.packageName, isChecked);
                break;
            }
            case 3: {
                CapsuleSystemServicePreference preference = (CapsuleSystemServicePreference) target;
                // The stored state follows the switch only when the preference's listener accepts it.
                if (preference.getOnPreferenceChangeListener() == null
                        || preference.getOnPreferenceChangeListener().onPreferenceChange(preference, isChecked)) {
                    preference.checked = isChecked;
                } else {
                    button.setChecked(preference.checked);
                }
                break;
            }
            case 4: {
                Object tag = button.getTag();
                if (tag instanceof TrashItem) {
                    ((TrashItem) tag).setChecked(isChecked);
                    ((NoIconTrashListAdapter) target).notifyDataSetChanged();
                }
                break;
            }
            case 5: {
                // The main switch turns data saver on or off; its list shows and its search is enabled while it is on.
                DataSaverFragment fragment = (DataSaverFragment) target;
                new DataSaverManager.SetRestrictBackgroundTask(fragment.mDataSaverManager.mDataCenter).execute(isChecked);
                fragment.getLoaderManager().restartLoader(0, fragment.getArguments(), fragment);
                new DispatchRunnable(11, fragment).run();
                break;
            }
            case 6:
                ((SharedPreferences) target).edit().putBoolean("no_tip", isChecked).apply();
                break;
            default:
                Logger2.warn(TAG, "onCheckedChanged: Unknown kind " + kind);
                break;
        }
    }
}
