/*
 * Reads the battery charge-cycle count from a sysfs file, turns it into one of three level strings
 * and shows that string in a simple OK dialog. isShowPowerCapacityMenu stores the context and
 * checks a global setting. showMenuAndSetListener reveals the capacity row and wires its button. A
 * click builds the dialog once and caches it. dimissPowerCapacityDialog drops the cache, so the
 * next click re-reads the count. isShowPowerCapacityMenu must run with a non-null context before
 * any click, because the dialog and string lookups use mContext.
 */
package com.hihonor.systemmanager.power.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.systemmanager.R;

import app.log.HwLog2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

public class HwCustPowerManagerFragmentImpl extends HwCustPowerManagerFragment {
    /**
     * The string is used as a schemeless URI, so getPath returns it unchanged as the file path.
     */
    private static final String CAPACITY_PATH = "/sys/class/power_supply/Battery/cycle_count";

    /**
     * Bands: 0–500 gives level1, 501–1000 gives level2 and above 1000 gives level3.
     */
    private static final int POWER_CAPACITY_HIGH = 1000;
    private static final int POWER_CAPACITY_MEDIUM = 500;
    private static final String TAG = "PowerCapacityMenu";

    /**
     * Null until the first click and again after each dismiss.
     */
    private AlertDialog mAlertDialog;

    private Context mContext;

    /**
     * Returns -1 when the file is missing or unreadable, empty, or its first line is not a plain
     * integer; only the first line is read.
     */
    private int getBatteryCycleCount() {
        int cycleCount = -1;

        final URI uri = URI.create(CAPACITY_PATH);
        final File file = new File(uri.getPath());
        if (file.exists() && file.canRead()) {
            BufferedReader br = null;
            String result = null;
            try {
                br = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), "UTF-8"));

                result = br.readLine();
                if (result != null) {
                    // For example, a line "523" yields 523.
                    cycleCount = Integer.parseInt(result);
                }
            } catch (FileNotFoundException e) {
                HwLog2.errorLog(TAG, "FileNotFoundException occurs");
            } catch (IOException e) {
                HwLog2.errorLog(TAG, "IOException occurs");
            } catch (NumberFormatException e) {
                HwLog2.errorLog(TAG, "NumberFormatException occurs");
            } finally {
                // Closed in finally so the reader is released on the success path and on every
                // caught failure.
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    HwLog2.errorLog(TAG, "IOException occurs");
                }
            }
        }
        HwLog2.debugLog(TAG, "cycle_count = " + cycleCount);
        return cycleCount;
    }

    /**
     * Example: 523 falls in the second band and gives level2. A negative count such as the -1
     * failure value matches no band and falls through to level1.
     */
    private String getPowerCapacityLevel(int cycleCount) {
        if (cycleCount >= 0 && cycleCount <= POWER_CAPACITY_MEDIUM) {
            return mContext.getString(R.string.power_capacity_level1);
        } else if (cycleCount > POWER_CAPACITY_MEDIUM && cycleCount <= POWER_CAPACITY_HIGH) {
            return mContext.getString(R.string.power_capacity_level2);
        } else if (cycleCount > POWER_CAPACITY_HIGH) {
            return mContext.getString(R.string.power_capacity_level3);
        }

        return mContext.getString(R.string.power_capacity_level1);
    }

    private void showCapacityDialog() {
        // The message is fixed when the dialog is built, so the cycle count is not re-read while
        // the cached dialog exists.
        if(mAlertDialog == null){
            int cycleCount = getBatteryCycleCount();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.power_capacity);
            builder.setMessage(getPowerCapacityLevel(cycleCount));
            builder.setPositiveButton(android.R.string.ok, null);
            mAlertDialog = builder.create();
        }
        // Guards against calling show on a dialog that is already on screen.
        if(!mAlertDialog.isShowing()){
            mAlertDialog.show();
        }
    }

    @Override
    public void dimissPowerCapacityDialog() {
        if(mAlertDialog != null){
            mAlertDialog.dismiss();
            // Clearing the reference makes the next click build a new dialog with a fresh count.
            mAlertDialog = null;
        }
    }

    @Override
    public boolean isShowPowerCapacityMenu(Context context) {
        // Returns false without storing anything, leaving any earlier mContext in place.
        if (context == null) {
            return false;
        }
        mContext = context;
        // An absent setting defaults to 0, which hides the menu; only the exact value 1 shows it.
        return Settings.Global.getInt(mContext.getContentResolver(), "show_power_capacity", 0) == 1;
    }

    @Override
    public void showMenuAndSetListener(View rootView) {
        if(rootView == null){
            return;
        }
        LinearLayout capacityLayout = (LinearLayout) rootView.findViewById(R.id.power_capacity);
        if(capacityLayout != null){
            capacityLayout.setVisibility(View.VISIBLE);

            // The click listener is attached only when the capacity row exists, so without it
            // nothing becomes visible and no dialog can open.
            RelativeLayout powerCapacityBtn= (RelativeLayout) rootView.findViewById(R.id.power_capacity_btn);
            if(powerCapacityBtn != null){
                powerCapacityBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCapacityDialog();
                    }
                });
            }
        }
    }
}
