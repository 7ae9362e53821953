/*
 * Sorts a batch of contacts on a background executor into two lists using a NumberChecker, then
 * reports the result through the shared callback. The start time also serves as a task id that
 * later steps compare against. The worker sets the volatile running flag and checks it on each
 * item, so clearing it stops the loop. blockList and otherList are replaced only after the whole
 * batch has been checked.
 */
package harassment.list;

import app.concurrent.HsmExecutor;
import android.content.Context;

import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import callback.ListCallback;
import app.log2.Logger2;
import app.utils.HarassmentUtil;

/**
 * 黑白名单批量操作管理基类
 */
public abstract class AbsListManager {
    /**
     * Time of the latest accepted checkListExist call, which that call also returns as its task
     * id; -1 until one starts.
     */
    public long startTime = -1L;
    public List<ContactInfo> blockList = new ArrayList<>(64);
    public List<ContactInfo> otherList = new ArrayList<>(64);
    public ListCallback callback = null;
    public volatile boolean running = false;

    /**
     * 检查列表是否存在，执行后可以通过{@link ListCallback#onListCheckedCallback}获取结果
     *
     * @param context     上下文
     * @param phoneList   待检查的联系人列表
     * @param checker     验证器
     * @return 任务id, 参数无效时为-1
     */
    public long checkListExist(Context context, final ArrayList<ContactInfo> phoneList, final NumberChecker checker) {
        if (context == null || phoneList.size() == 0) {
            Logger2.warn("AbsListManager", "checkListExist: Invalid phoneList, should include data.");
            return -1L;
        }
        startTime = System.currentTimeMillis();
        HsmExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<ContactInfo> blockList_ = new ArrayList<>(64);
                List<ContactInfo> otherList_ = new ArrayList<>(64);
                running = true;
                for (ContactInfo info : phoneList) {
                    // Clearing running from another thread lands here: the callback gets the whole
                    // input list with false, and both fields keep their earlier contents.
                    if (!running) {
                        Logger2.info("AbsListManager", "checkListExist: Task has been canceled.");
                        if (callback != null) {
                            callback.onListCheckedCallback(phoneList, false);
                        }
                        return;
                    }
                    String number = info.getPhoneNumber();
                    // Numbers the checker accepts go to blockList, all others to otherList.
                    if (checker.isInTrustList(context, number)) {
                        blockList_.add(info);
                    } else {
                        otherList_.add(info);
                    }
                }
                // The local lists are swapped in together under the instance lock, so the fields
                // change only once every number has been checked.
                synchronized (AbsListManager.this) {
                    blockList = blockList_;
                    otherList = otherList_;
                }
                // True when at least one number was accepted; for example, 3 contacts with 1
                // accepted gives true.
                boolean result = (blockList_.size() > 0);
                running = false;
                if (callback != null) {
                    Logger2.infoWithValue("AbsListManager",
                            "checkListExist: Task has been finished: ", result);
                    callback.onListCheckedCallback(phoneList, result);
                }
            }
        });
        return startTime;
    }
}
