/*
 * Represents an app's running process as trash of type 32768 and size 0; the label and package
 * name come from the wrapped process entry and fall back to empty strings. delete removes the
 * package from recent tasks unless it matches the clone rule, and marks the entry deleted either
 * way. Nothing is serialized.
 */
package app.trash2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.listdisplay.CloneRuleReader;
import app.log.HwLog2;

import pelsadex.ProcessCleaner;
import pelsadex.PelsaDexItem;

import appinfo.AppInfo2;
import appinfo.ProcessEntry;

import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ProcessTrash extends Trash.BaseTrash implements CacheItem {
    private static final long serialVersionUID = -6064020805385659489L;
    public PelsaDexItem processInfo;

    public ProcessTrash(PelsaDexItem processInfo) {
        this.processInfo = processInfo;
        // Process entries start selected.
        selected = true;
    }

    public ProcessTrash() {
        // Instances built here have no process, so name and label are empty.
        processInfo = null;
    }

    @Override
    public final long getType() {
        return 32768L;
    }

    @Override
    public final String getLabel() {
        String strC = "";
        ProcessEntry processEntry = processInfo;
        if (processEntry != null) {
            AppInfo2 appInfo = processEntry.appInfo;
            if (appInfo != null) {
                String label = appInfo.getLabel();
                if (label != null) {
                    strC = label;
                }
            }
        }
        return strC;
    }

    @Override
    public final boolean isNormal() {
        return true;
    }

    @Override
    public final String getName() {
        return getLabel();
    }

    @Override
    public final String getPackageName() {
        ProcessEntry processEntry = processInfo;
        return processEntry == null ? "" : processEntry.getPackageName();
    }

    @Override
    public final void readExternal(@NonNull ObjectInput objectInput) {
    }

    @Override
    public final boolean delete(Context context) {
        String cloneRule = CloneRuleReader.getCloneRule();
        // A null rule never matches; a package equal to the rule is only logged, yet still
        // reported as deleted.
        if (cloneRule != null && cloneRule.equals(getPackageName())) {
            HwLog2.infoLog("HwAppProcessTrash", "clonePackageName is " + cloneRule);
        }
        else {
            // The package is passed as a one-element list.
            ProcessCleaner.removeFromRecentTasks(BrainUtils.arrayListOf(getPackageName()));
        }
        deleted = true;
        return true;
    }

    @Override
    public final boolean isGroupable() {
        return true;
    }

    @Override
    public final long getSize() {
        // Process entries add nothing to the total size.
        return 0;
    }

    @Override
    public final void writeExternal(@NonNull ObjectOutput objectOutput) {
    }
}
