/*
 * Moves a checked batch of contacts into the trust list. checkListExist splits the batch by
 * whether each number is already in the block list. Given the matching task id, handleList then
 * adds the other numbers first and the blocked ones second, optionally restoring their intercepted
 * messages. Progress goes to the callback in small batches, followed by a final code: 1 success, 2
 * canceled, -1 failure. Both steps run on the shared executor and stop early once running is
 * cleared.
 */
package harassment.list;

import app.concurrent.HsmExecutor;
import android.content.Context;

import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import com.hihonor.harassmentinterception.common.CommonObject.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import app.utils.HarassmentUtil;

/**
 * 批量添加白名单
 */
public final class AddTrustListManager extends AbsListManager implements NumberChecker {
    public boolean restoreMessages = false;

    @Override
    public long checkListExist(Context context, ArrayList<ContactInfo> phoneList, NumberChecker checker) {
        // Ignores the checker argument and always uses this class, so blockList ends up holding
        // the numbers found in the block list.
        return super.checkListExist(context, phoneList, this);
    }

    @Override
    public boolean isInTrustList(Context context, String number) {
        // Any non-negative result from the block list lookup counts as a match.
        return DbAdapter.isInBlockList(context, number) >= 0;
    }

    /**
     * 处理需要待添加的列表
     *
     * @param context      上下文
     * @param taskId       任务id
     * @param withMessages 是否需要还原短信
     */
    public void handleList(final Context context, long taskId, final boolean withMessages) {
        // Refuses a taskId other than the latest checkListExist result, such as -1 from an invalid
        // call, so lists from an earlier check are not applied.
        if (context == null || startTime != taskId) {
            Logger2.warn("AddTrustListManager", "handleList: It's not the same task.");
            return;
        }
        restoreMessages = withMessages;
        HsmExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                running = true;
                // 1: 成功, 2: 取消, -1: 失败
                int result = addTrustListFromOthers(context);
                // Block list entries are handled only after every other number was added; a cancel
                // or failure in the first pass skips the second.
                if (result == 1) {
                    result = addTrustListFromBlockList(context, withMessages);
                }
                running = false;
                if (callback != null) {
                    callback.onListHandleResultCallback(result);
                }
            }
        });
    }

    /**
     * 从otherList添加至白名单
     *
     * @param context 上下文
     * @return 执行结果, 1: 成功, 2: 取消, -1: 失败
     */
    private int addTrustListFromOthers(Context context) {
        long rowId;
        ArrayList<ContactInfo> added = new ArrayList<>(64);
        for (int i = 0, size = otherList.size(); i < size; i++) {
            if (!running) {
                Logger2.info("AddTrustListManager","addTrustListFromOthers: Cancel addition.");
                return 2;
            }
            ContactInfo info = otherList.get(i);
            String number = info.getPhoneNumber();
            rowId = DbAdapter.addTrustList(context, number, info.getName());
            // -1 aborts the whole run, and -2 skips the number without counting it as added. Any
            // other row id also removes the number from the block list.
            if (rowId == -1) {
                Logger2.info("AddTrustListManager","addTrustListFromOthers: Add trust list failed.");
                return -1;
            } else if (rowId != -2) {
                Logger2.info("AddTrustListManager","addTrustListFromOthers: Add trust list.");
                DbAdapter.deleteBlockList(context, number);
                added.add(info);
                // Flushes when the index is a multiple of 20. With every number added, the first
                // call carries one contact (index 0) and the next carries twenty (indexes 1 to
                // 20).
                if (callback != null && i % 20 == 0) {
                    callback.onListAddedCallback(added);
                    added = new ArrayList<>(64);
                }
            }
        }

        // Sends whatever is left after the last flush.
        if (callback != null && added.size() > 0) {
            callback.onListAddedCallback(added);
        }
        return 1;
    }

    /**
     * 从blockList添加至白名单
     *
     * @param context         上下文
     * @param withMessages 是否需要还原短信
     * @return 执行结果, 1: 成功, 2: 取消, -1: 失败
     */
    private int addTrustListFromBlockList(Context context, boolean withMessages) {
        ArrayList<ContactInfo> added = new ArrayList<>(64);
        for (int i = 0, size = blockList.size(); i < size; i++) {
            if (!running) {
                Logger2.info("AddTrustListManager", "addTrustListFromBlockList: Canceled addition.");
                return 2;
            }
            ContactInfo info = blockList.get(i);
            String number = info.getPhoneNumber();
            long rowId = DbAdapter.addTrustList(context, number, info.getName());
            if (rowId == -1) {
                Logger2.info("AddTrustListManager", "addTrustListFromBlockList: Add trust list failed.");
                return -1;
            }
            // Unlike the first pass, a number that cannot be removed from the block list fails the
            // run, because these numbers were found there during the check.
            int rowDelete = DbAdapter.deleteBlockList(context, number);
            if (rowDelete <= 0) {
                Logger2.info("AddTrustListManager", "addTrustListFromBlockList: Delete block list failed.");
                return -1;
            }

            // Messages are restored only after the number is trusted and unblocked. A restore
            // failure ends the run with -1 after those changes are already made.
            if (withMessages && !handleRestoreMessages(context, number)) {
                return -1;
            }

            added.add(info);
            if (callback != null && i % 20 == 0) {
                callback.onListAddedCallback(added);
                added = new ArrayList<>(64);
            }
        }

        if (callback != null && added.size() > 0) {
            callback.onListAddedCallback(added);
        }
        return 1;
    }

    /**
     * 将号码被拦截的短信还原至系统收件箱
     * @param context 上下文
     * @param number 号码
     * @return 执行结果, true: 短信还原成功
     */
    private boolean handleRestoreMessages(Context context, String number) {
        List<MessageInfo> list = DbAdapter.getInterceptedMsgs(context, number);
        boolean result = true;
        // Each message is deleted from the intercepted store only after it reaches the system
        // inbox. The first failure stops the loop and leaves that message and any later ones
        // intercepted.
        for (MessageInfo msgInfo : list) {
            if (DbBaseAdapter.addMessageToSystemInbox(context, msgInfo)) {
                DbAdapter.deleteInterceptedMsg(context, msgInfo);
            } else {
                result = false;
                Logger2.info("AddTrustListManager",
                        "handleRestoreMessages: Restore message to system inbox failed.");
                break;
            }
        }
        return result;
    }
}
