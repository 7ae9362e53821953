/*
 * Provides a find-phone detect item backed by AntiTheftManagerEx. getEnable() drives both the
 * status (3 when enabled, 2 otherwise) and visibility. isAntiTheftSupported() decides support
 * unless SystemHelper.isNotOptb156() has already ruled the item out. getText() picks one of four
 * strings from isOpened() and whether PhoneUtil reports a fold device. onClick() only records a
 * statistic event, while createIntent() builds an action intent aimed at a separate package.
 */
package detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.log.HwLog2;
import app.helper.SystemHelper;
import app.notification2.PhoneUtil;
import stat.client.NorleLor;

import com.hihonor.android.os.AntiTheftManagerEx;
import com.hihonor.systemmanager.R;

/**
 * 查找手机
 */
public final class FindPhoneBackItem extends DetectItem {
    private static final String TAG = "FindPhoneBackItem";

    @Override
    public final DetectItem copy() {
        return new FindPhoneBackItem();
    }

    @Override
    public final void updateStatus() {
        // The enable flag is read from the system on every call, and refresh() reaches it through
        // this method.
        if (AntiTheftManagerEx.getEnable()) {
            setStatus(3);
        } else {
            setStatus(2);
        }
    }

    @Override
    public final String getName() {
        return TAG;
    }

    @Override
    public final String getTitle(Context context) {
        if (context == null) {
            return "";
        }
        String title = context.getString(R.string.list_introdisabled);
        return title == null ? "" : title;
    }

    @Override
    public final int getScore() {
        return 1;
    }

    @Override
    public final String getText(Context context) {
        if (context == null) {
            return "";
        }
        boolean isEnabled = isOpened();

        String text;
        HwLog2.infoLog(TAG, "text is main_screen_find_phone_back_title_safe");
        // There are four outcomes: enabled on a fold device, enabled otherwise, disabled on a fold
        // device and disabled otherwise. The log line above is written for all of them.
        if (isEnabled) {
            if (PhoneUtil.isHonorFoldDevice()) {
                text = context.getString(R.string.Popupwindow_opentitle_fold);
            } else {
                text = context.getString(R.string.Popupwindow_opentitle);
            }
        } else {
            if (PhoneUtil.isHonorFoldDevice()) {
                text = context.getString(R.string.list_disabledtitle_fold);
            } else {
                text = context.getString(R.string.list_disabledtitle);
            }
        }
        return text;
    }

    @Override
    public final boolean isSupported() {
        // When isNotOptb156() is true, the item is unsupported regardless of the anti-theft
        // capability.
        if (SystemHelper.isNotOptb156()) {
            return false;
        }
        return AntiTheftManagerEx.isAntiTheftSupported();
    }

    @Override
    public final boolean isClickable() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        // Visibility tracks the same enable flag as updateStatus, so a disabled feature both hides
        // the item and gives status 2.
        return AntiTheftManagerEx.getEnable();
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
        // This only records statistic event 2805 and starts nothing itself.
        NorleLor.statSingle(2805);
    }

    @Override
    public final int getPriority() {
        return 3;
    }

    @Override
    public final int getCategory() {
        return 2;
    }

    @Override
    public final int getItemType() {
        return 18;
    }

    @Override
    public final Intent createIntent(Activity context) {
        // The intent holds only an action, a target package and a from extra naming the caller. It
        // ignores the activity argument, so a null one makes no difference.
        Intent intent = new Intent("com.hihonor.android.remotecontrol.PHONEFINDER_ENTTRANCE");
        intent.setPackage("com.hihonor.findmydevice");
        intent.putExtra("from", "com.hihonor.systemmanager");
        return intent;
    }
}
