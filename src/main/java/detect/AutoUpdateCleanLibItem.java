/*
 * Provides a detect item whose status and visibility both follow
 * AutoUpdateController.UpdateStatusHelper.getEvmeLixUpdateStatus(). Any value other than 2 makes
 * the item visible and sets status 3, while 2 hides it and sets status 2. refresh() only re-runs
 * updateStatus(), and getText() picks the opened or closed wording from the inherited isOpened().
 * onClick() does nothing here; createIntent() picks the screen to open from
 * SystemHelper.isNotOptb156().
 */
package detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.log.HwLog2;
import app.helper.SystemHelper;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.SettingActivity;
import com.hihonor.systemmanager.mainscreen.normal.AutoUpdateController;

/**
 * Detect item for the automatic update of the clean database.
 */
public final class AutoUpdateCleanLibItem extends DetectItem {
    private static final String TAG = "AutoUpdateCLeanLibItem";

    @Override
    public final DetectItem copy() {
        return new AutoUpdateCleanLibItem();
    }

    @Override
    public final void updateStatus() {
        // The helper is read on each call and nothing is stored here, so the value in the log line
        // below comes from a second read.
        boolean flag = AutoUpdateController.UpdateStatusHelper.getEvmeLixUpdateStatus() != 2;
        if (HwLog2.debugEnabled) {
            Log.i(HwLog2.logTag, TAG + ':' + "flag = " + flag + ", getEvmeLixUpdateStatus is "
                    + AutoUpdateController.UpdateStatusHelper.getEvmeLixUpdateStatus());
        }
        // Example: a helper status of 0 gives flag true and status 3, while a helper status of 2
        // gives status 2.
        setStatus(flag ? 3 : 2);
    }

    @Override
    public final String getName() {
        return TAG;
    }

    @Override
    public final String getTitle(Context context) {
        // A null context gives an empty title instead of an exception, and getText does the same.
        if (context == null) {
            return "";
        }
        String ret = context.getString(R.string.clean_more_space);
        return ret == null ? "" : ret;
    }

    @Override
    public final String getText(Context context) {
        if (context == null) {
            return "";
        }
        String ret;
        // isOpened() comes from DetectItem and is not set in this class; only its result picks the
        // string resource.
        if (isOpened()) {
            HwLog2.infoLog(TAG, "text is auto update clean database opened");
            ret = context.getString(R.string.auto_update_clean_database_opened);
        } else {
            HwLog2.infoLog(TAG, "text is auto update clean database closed");
            ret = context.getString(R.string.auto_update_clean_database_closed);
        }
        return ret;
    }

    @Override
    public final boolean isClickable() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        // This is the same test as in updateStatus, so a visible item always gets status 3 when
        // its status is next updated.
        boolean isVisible = AutoUpdateController.UpdateStatusHelper.getEvmeLixUpdateStatus() != 2;
        if (HwLog2.debugEnabled) {
            Log.i(HwLog2.logTag, TAG + ':' + "isVisible = " + isVisible);
        }
        return isVisible;
    }

    @Override
    public final void refresh() {
        HwLog2.infoLog(TAG, "refresh called");
        updateStatus();
    }

    @Override
    public final String getSummary() {
        return "";
    }

    @Override
    public final void onClick() {
    }

    @Override
    public final int getPriority() {
        return 3;
    }

    @Override
    public final int getCategory() {
        return 0;
    }

    @Override
    public final int getItemType() {
        return 21;
    }

    @Override
    public final Intent createIntent(Activity context) {
        Intent intent = new Intent();
        if (context != null) {
            // When isNotOptb156() is true, the intent targets SettingActivity directly. Otherwise
            // it names ExpandBusinessActivity by a class string and adds from_setting=true. A null
            // activity returns an intent with no target.
            if (SystemHelper.isNotOptb156()) {
                intent.setClass(context, SettingActivity.class);
            } else {
                intent.setClassName(context, "com.hihonor.systemmanager.mainscreen.ExpandBusinessActivity")
                        .putExtra("from_setting", true);
            }
        }
        return intent;
    }
}
