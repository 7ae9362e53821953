package evmelix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;

import app.log.HwLog2;
import app.stat.StatParams;
import stat.client.NorleLor;

/**
 * Follows what the user does on one trash list page (item clicks, select-all) and reports it with
 * the size cleaned when the page cleans. The pages post to handler: what 2 is select-all, with
 * arg1 1 for all selected and 0 otherwise; what 3 is an item click.
 */
public final class ListTracker implements Handler.Callback {
    public static final int MSG_SELECT_ALL = 2;
    public static final int MSG_ITEM_CLICK = 3;

    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final long trashType;
    public final String pageType;
    public int subTrashType;
    public int clickCount;
    public boolean allSelected;

    public ListTracker(long trashType, String pageType) {
        this.trashType = trashType;
        this.pageType = pageType;
    }

    /** A tracker for the page opened with param, or null when there is no param. */
    public static ListTracker create(OpenSecondaryParam param, String pageType) {
        if (param == null) {
            HwLog2.warnLog("ListTracker", "create, param is null");
            return null;
        }
        ListTracker tracker = new ListTracker(param.getTrashType(), pageType);
        tracker.subTrashType = param.getSubTrashType();
        return tracker;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SELECT_ALL:
                allSelected = msg.arg1 == 1;
                return true;
            case MSG_ITEM_CLICK:
                clickCount++;
                return true;
            default:
                return false;
        }
    }

    /** Reports the page's use with the size it cleaned, as formatted for the report. */
    public void onCleaned(String cleanedSize) {
        NorleLor.statEventValues(1865, StatParams.constructParams("TYPE", String.valueOf(trashType), "OP", pageType,
                "sub_type", String.valueOf(subTrashType), "cleaned_size", String.valueOf(cleanedSize),
                "clicks", String.valueOf(clickCount), "checked", String.valueOf(allSelected)));
    }
}
