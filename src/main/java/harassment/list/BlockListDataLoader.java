/*
 * Loads all block list entries from the database on its own named thread, sorts them, and hands
 * them to the listener on that same thread. Failures are only logged, and the listener then gets
 * no call.
 */
package harassment.list;

import com.hihonor.harassmentinterception.common.CommonObject.BlacklistInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.context2.SystemUtils;
import callback.ListLoadCallback;
import app.harassment.db.DbAdapter;
import app.log2.Logger2;
/**
 * 异步加载黑名单列表数据
 */
public final class BlockListDataLoader extends Thread {
    public ListLoadCallback listener;

    /**
     * 黑名单loader
     *
     * @param listener 回调
     */
    public BlockListDataLoader(ListLoadCallback listener) {
        super("HarassIntercept_BlackListEditAc");
        this.listener = listener;
    }

    @Override
    public void run() {
        String errorMsg = "WorkThread-run: Unknown exception.";
        try {
            ArrayList<BlacklistInfo> list = DbAdapter.getBlockList(SystemUtils.appContext);
            // Sorting is skipped when nobody listens; otherwise the list is sorted in place before
            // delivery.
            if (listener != null) {
                Collections.sort(list, blockListComparator);
                listener.onLoaded(list);
            }
            return;
        } catch (SecurityException e) {
            errorMsg = "WorkThread-run: Wrong state.";
        } catch (Exception e) {
            errorMsg = "WorkThread-run: Unknown exception.";
        }
        Logger2.error("BlockListDataLoader", errorMsg);
    }

    /**
     * 按类型从大到小排序, 类型相同时按字母排序
     */
    public static final Comparator blockListComparator = new Comparator() {
        @Override
        public int compare(Object left, Object right) {
            BlacklistInfo leftInfo = (BlacklistInfo) left;
            BlacklistInfo rightInfo = (BlacklistInfo) right;
            // A null on either side compares as equal, leaving its position to the sort.
            if (leftInfo == null || rightInfo == null) {
                return 0;
            }

            int leftType = leftInfo.getType();
            int rightType = rightInfo.getType();
            // Higher types sort first: left type 2 against right type 1 returns -1, putting left
            // ahead. Equal types fall back to HARASSMENT_ALP_COMPARATOR.
            if (leftType == rightType) {
                return BlacklistInfo.HARASSMENT_ALP_COMPARATOR.compare(leftInfo, rightInfo);
            } else  if (leftType < rightType) {
                return 1;
            } else {
                return -1;
            }
        }
    };
}
