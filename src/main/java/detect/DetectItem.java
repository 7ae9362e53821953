package detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import card.CardItem;
import app.log.HwLog2;

/**
 * One check-up item of the main screen scan (MixDetectTask) and of its result page.
 *
 * The items were written against several names for the same hooks; every name is kept here and
 * the defaults hand on to one another, so an item overrides whichever it uses:
 * copy/createInstance, createIntent/buildJumpIntent, getTitle(Context)/getVersionTip,
 * getText/getStatusText/getDescription,
 * getPriority/getSortOrder, getItemType/getType, isSupported/isAvailable/isEnabled,
 * setStatus/setItemState, onClick/recordEvent/reportClick (all three run on a click).
 *
 * Status: 0 not checked yet, 1 optimized by the user, 2 at risk (needs an action), 3 safe.
 * An item at risk costs getScore() points of the 100 of the main screen, unless it is ignored
 * (not supported here).
 */
public abstract class DetectItem implements CardItem {
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_OPTIMIZED = 1;
    public static final int STATUS_RISK = 2;
    public static final int STATUS_SAFE = 3;

    /**
     * Points an item at risk costs when it does not say otherwise.
     */
    public static final int DEFAULT_SCORE = 10;

    /**
     * getActionType: 1 optimizes in place (executeOptimize), 2 opens the item's screen.
     */
    public static final int ACTION_OPTIMIZE = 1;
    public static final int ACTION_OPEN = 2;

    private volatile int itemStatus = STATUS_UNKNOWN;
    private volatile boolean checked;

    public String getName() {
        return getClass().getSimpleName();
    }

    public String getTag() {
        return getName();
    }

    public int getType() {
        return 0;
    }

    public int getItemType() {
        return getType();
    }

    public int getCategory() {
        return 0;
    }

    public int getSortOrder() {
        return 0;
    }

    /**
     * Higher comes first on the result page.
     */
    public int getPriority() {
        return getSortOrder();
    }

    public String getTitle() {
        return "";
    }

    public String getTitle(Context context) {
        return getVersionTip(context);
    }

    public String getStatusText(Context context) {
        return "";
    }

    public String getText(Context context) {
        return getStatusText(context);
    }

    public String getDescription(Context context) {
        return getText(context);
    }

    public String getVersionTip(Context context) {
        return getTitle();
    }

    /**
     * The operation text of the item (e.g. "Uninstall (2)"), empty when it has none.
     */
    public String getSummary() {
        return "";
    }

    public String getSummary(Context context) {
        return getSummary();
    }

    /**
     * The item's own operation text, else the plain optimize label.
     */
    public String getButtonText() {
        String summary = getSummary();
        if (summary != null && !summary.isEmpty()) {
            return summary;
        }
        return SystemUtils.appContext.getString(R.string.optimize);
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isSupported() {
        return isAvailable();
    }

    public boolean isEnabled() {
        return isSupported();
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isClickable() {
        return true;
    }

    public void setStatus(int status) {
        this.itemStatus = status;
    }

    public final void setItemState(int status) {
        setStatus(status);
    }

    public int getStatus() {
        return itemStatus;
    }

    /**
     * Reads the stored status, not getStatus(), which some items use for a scan detail.
     */
    public boolean isSafe() {
        return itemStatus != STATUS_RISK;
    }

    public final boolean isOpened() {
        return itemStatus == STATUS_SAFE;
    }

    /**
     * Optimized by the user, or safe when checked again after a fix made from its row.
     */
    public boolean isOptimized() {
        return itemStatus == STATUS_OPTIMIZED || itemStatus == STATUS_SAFE;
    }

    public boolean needsAction() {
        return !isSafe();
    }

    /**
     * True once detect has run.
     */
    public final boolean isChecked() {
        return checked;
    }

    public boolean isIgnored() {
        return !isSupported();
    }

    public int getScore() {
        return DEFAULT_SCORE;
    }

    /**
     * 1 safe, 2 at risk, 3 at risk with a high priority (3 or more).
     */
    public int getLevel() {
        if (isSafe()) {
            return 1;
        }
        return getPriority() >= 3 ? 3 : 2;
    }

    public int getGrade() {
        return getLevel();
    }

    public int getActionType() {
        return ACTION_OPEN;
    }

    /**
     * The in-place action of an item on the result page (DetectResultActivity).
     */
    public void executeOptimize(Activity activity) {
        refreshToolbar(activity);
    }

    public void refreshToolbar(Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode) {
    }

    public Intent buildJumpIntent(Activity activity) {
        return null;
    }

    public Intent createIntent(Activity activity) {
        return buildJumpIntent(activity);
    }

    public void onClick() {
    }

    public void recordEvent() {
    }

    public void reportClick() {
    }

    public final void recordClick() {
        onClick();
        recordEvent();
        reportClick();
    }

    public void onContextChanged(Context context) {
    }

    public void doScan() {
    }

    public void updateStatus() {
    }

    public void refreshState() {
    }

    /**
     * Checks the item again; each item runs its own scan here.
     */
    public void refresh() {
    }

    /**
     * Runs the item's check on the calling thread and marks it checked.
     */
    public final void detect() {
        try {
            refresh();
        } finally {
            checked = true;
        }
        HwLog2.infoLog("DetectItem", getName() + " detected, status: " + itemStatus);
    }

    /**
     * A fresh item of the same kind, built by its no-argument constructor.
     */
    public DetectItem createInstance() {
        try {
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            HwLog2.errorLog("DetectItem", "can not copy " + getName());
            return this;
        }
    }

    public DetectItem copy() {
        return createInstance();
    }
}
