/*
 * Holds one row of an app-control list: app name, package, description, an optional tip, and four
 * switch states with four matching visibility flags decoded from int arrays. Slot 0 is an overall
 * switch and slots 1 to 3 are auto-start, self-wake and background. values() leads with the
 * inverted slot-0 switch, while compareTo sorts by app name then package.
 */
package app.appcontrol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.systemmanager.R;

import java.text.Collator;
import java.util.Objects;

import app.context2.SystemUtils;
import app.feature.AppControlRules;
import app.sort.Sortable;

/**
 * 管控应用item
 */
public final class AppControlItem implements Sortable, Comparable {

    /** 名称 */
    public String appName;
    /** 包名 */
    public String packageName;
    /** 描述 */
    public String description;
    /** 开关是否有效 */
    @NonNull public final boolean[] switches;
    /** 是否显示 */
    @NonNull public final boolean[] showSwitches;
    /** 提示说明 */
    public String tip;

    /**
     * Only an entry equal to 1 becomes true; any other value, and every slot past sw.length, stays
     * false. sw may hold at most four entries and show at least as many as sw, or indexing fails.
     * The tip is set only when the package rule asks for it and slots 0 and 3 are both off;
     * otherwise it stays null.
     */
    public AppControlItem(
            String packageName,
            String appName,
            String description,
            @NonNull int[] sw, @NonNull int[] show) {
        this.packageName = packageName;
        this.appName = appName;
        this.description = description;
        switches = new boolean[] {false, false, false, false};
        showSwitches = new boolean[] {false, false, false, false};

        int length = sw.length;
        for(int i = 0; i < length; i++) {
            switches[i] = sw[i] == 1;
            showSwitches[i] = (show[i] == 1);
        }
        if (AppControlRules.shouldShowTip(this.packageName)) {
            if(!switches[0] && !switches[BACKGROUND]) {
                tip = SystemUtils.getStringRes(R.string.appcontrol_message_des);
            }
        }
    }

    /**
     * An index at or past the end returns false instead of throwing; for example, type 4 gives
     * false.
     */
    public boolean isEnabled(int type) {
        return type < switches.length ? switches[type] : false;
    }
    public boolean isShown(int type) {
        return type < showSwitches.length ? showSwitches[type] : false;
    }

    private final static int AUTO_START   = 1;
    private final static int AWAKE_SELF   = 2;
    private final static int BACKGROUND   = 3;

    @NonNull
    @Override
    public Object isWhiteListed() {
        return !switches[0];
    }

    /**
     * The first key equals isWhiteListed(); null names become empty strings.
     */
    @NonNull
    @Override
    public Object[] values() {
        return new Object[] {
                !switches[0],
                appName == null ? "" : appName,
                packageName == null ? "" : packageName};
    }

    /**
     * A null app name sorts after any non-null one, and names compare with the default-locale
     * Collator; only a tie falls through to the package name, which follows the same null rule.
     */
    @Override
    public int compareTo(Object another) {
        AppControlItem other = (AppControlItem) another;
        int result = appName == null
                ? (other.appName == null ? 0 : 1)
                : (other.appName == null ? -1 : Collator.getInstance().compare(appName, other.appName));
        if (result == 0) {
            result = packageName == null
                    ? (other.packageName == null ? 0 : 1)
                    : (other.packageName == null ? -1 : Collator.getInstance().compare(packageName, other.packageName));
        }
        return result;
    }

    /**
     * Equality and hash look only at packageName, so items that differ only in name or switches
     * are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof AppControlItem
                && Objects.equals(packageName, ((AppControlItem) obj).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

    @NonNull
    @Override
    public String toString() {
        return "[AppName: " + appName
                + " Pkg: " + packageName
                + " Des: " + description
                + " ALL_Sw: " + switches[0] + " AUTO_Sw: " + switches[AUTO_START] + " AWAKE_Sw: " + switches[AWAKE_SELF] + " BG_Sw: " + switches[BACKGROUND]
                + " ALL_Ss: " + showSwitches[0] + " AUTO_Ss: " + showSwitches[AUTO_START] + " AWAKE_Ss: " + showSwitches[AWAKE_SELF] + " BG_Ss: " + showSwitches[BACKGROUND]
                + " ]";
    }
}
