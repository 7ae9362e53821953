/*
 * Detect item that reports the system software version state, based on the integer global setting
 * hnouc_rom_status. doScan reads that setting and stores a raw code in scanStatus, which getStatus
 * returns. It also passes a separate result to the inherited setStatus. The inherited isSafe
 * drives needsAction, the status text and the version tip. refresh simply rescans, and the jump
 * intent opens a setup activity in another package.
 */
package detect;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.context2.SystemUtils;
import app.helper.LogBuilder;
import app.log.HwLog2;
import com.hihonor.systemmanager.R;
import stat.client.NorleLor;

public final class SystemVersionItem extends DetectItem {
    /**
     * Raw code from the last doScan. It is 0 before any scan and when the setting is 0 or
     * unrecognised, 3 for setting value 1, and 5 for value 2. getStatus reports this value, not
     * the one given to setStatus.
     */
    public int scanStatus;

    @Override
    public final String getTitle() {
        return "p";
    }

    @Override
    public final String getTag() {
        return "p";
    }

    @Override
    public final int getItemType() {
        return 23;
    }

    @Override
    public final int getPriority() {
        return 3;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final boolean needsAction() {
        return !isSafe();
    }

    @Override
    public final String getVersionTip(Context context) {
        // A safe item has nothing to prompt about. A null context also gives an empty string
        // rather than null, as does a missing resource string.
        if (isSafe() || context == null) {
            return "";
        }
        String tip = context.getString(R.string.version_check_tip);
        return tip != null ? tip : "";
    }

    @Override
    public final int getStatus() {
        return this.scanStatus;
    }

    @Override
    public final String getStatusText(Context context) {
        if (context == null) {
            return "";
        }
        String text;
        if (isSafe()) {
            text = context.getString(R.string.version_check_updated);
        } else {
            text = context.getString(R.string.version_check_new_version_detected);
        }
        return text != null ? text : "";
    }

    @Override
    public final Intent buildJumpIntent(Activity activity) {
        Intent intent = new Intent();
        // An explicit component sends the intent to one activity of another package. The activity
        // argument is not used.
        intent.setComponent(new ComponentName("com.hihonor.ouc", "com.hihonor.android.hnouc.ui.activities.JumpSetupActivity"));
        intent.putExtra("source_app", "com.hihonor.systemmanager");
        return intent;
    }

    @Override
    public final void recordEvent() {
        NorleLor.statSingle(2840);
    }

    @Override
    public final void refresh() {
        doScan();
    }

    @Override
    public final void doScan() {
        HwLog2.infoLog("p", "doScan start.");
        // Reset before reading so a code from an earlier scan never outlives an unrecognised
        // setting.
        this.scanStatus = 0;
        // A missing setting reads as 0, which takes the setStatus(3) branch below.
        int status = Settings.Global.getInt(SystemUtils.appContext.getContentResolver(), "hnouc_rom_status", 0);
        if (HwLog2.debugEnabled) {
            String tag = HwLog2.logTag;
            LogBuilder.appendLogInt("checkSysVersionStatus end, status: ", status, new StringBuilder().append("p").append(':'), tag);
        }
        // For example, setting 2 gives scanStatus 5 and setStatus(2), and setting 1 gives 3 and
        // setStatus(2). Setting 0 or any other value leaves scanStatus at 0 with setStatus(3).
        if (status == 0) {
            setStatus(3);
        } else if (status != 1) {
            if (status != 2) {
                setStatus(3);
            } else {
                this.scanStatus = 5;
                setStatus(2);
            }
        } else {
            this.scanStatus = 3;
            setStatus(2);
        }
        HwLog2.infoLog("p", "doScan end.");
    }

    @Override
    public final DetectItem copy() {
        // Returns a fresh instance, so scan state is not carried over and the copy reports 0 until
        // it scans.
        return new SystemVersionItem();
    }
}
