/*
 * Merges block list and trust list rows whose 5-to-9-character numbers map to the same 5-character
 * hotline starting with 9, leaving one row per hotline. Callers use getInstance, which queues a
 * request source (0 or 1) and lazily creates one shared updater, and then startWorkThread. The
 * work thread runs parseDataSync and repeats it while requests remain queued. Each pass consumes
 * requests and clears the six working collections. It then fills them from the block list and the
 * trust list, applies deletes and updates through the content resolver, and sets a status flag in
 * shared preferences.
 */
package harassment.list;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.harassmentinterception.common.CommonObject.BlacklistInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import com.hihonor.harassmentinterception.common.CommonObject.WhitelistInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import app.context2.SystemUtils;
import app.brain.util.BrainUtils;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import hotline.HotlineUtil;

/**
 * 黑白名单列表数据更新处理
 */
public final class BlockTrustDbDataUpdater {
    /**
     * 合并后需要删除的重复黑名单集合
     */
    public final ArrayList duplicateBlockInfos = new ArrayList<>(64);

    /**
     * 待修改的集合
     */
    public final ArrayList blockInfosToUpdate = new ArrayList<>(64);

    /**
     * 以热线号码为key的黑名单map
     */
    public final HashMap hotlineBlockMap = new HashMap<>(64);

    /**
     * Trust rows to delete: every row after the first in a hotline group, or all rows of a group
     * whose hotline is also in hotlineBlockMap.
     */
    public final ArrayList duplicateTrustInfos = new ArrayList<>(64);

    /**
     * One WhitelistInfo per hotline missing from hotlineBlockMap, carrying the id of its group's
     * first row; insertTrustList writes them by that id.
     */
    public final ArrayList trustInfosToInsert = new ArrayList<>(64);

    /**
     * Trust list rows grouped by hotline number, built the same way as hotlineBlockMap.
     */
    public final HashMap hotlineTrustMap = new HashMap<>(64);

    /**
     * 上下文
     */
    public Context context;

    /**
     * 同步队列
     */
    public static final ArrayBlockingQueue syncQueue = new ArrayBlockingQueue<Integer>(10);

    /**
     * Guards creation of instance in getInstance.
     */
    public static final Object instanceLock = new Object();

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built object.
     */
    public static volatile BlockTrustDbDataUpdater instance = null;

    /**
     * Thread running the current pass.
     */
    public volatile WorkThread workThread = null;

    /**
     * 同步数据时的构造
     * @param context 上下文
     */
    public BlockTrustDbDataUpdater(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 子类工作线程
     */
    public final class WorkThread extends Thread {
        @Override
        public void run() {
            String errorMsg = "WorkThread-run: Unknown exception.";
            try {
                parseDataSync(BlockTrustDbDataUpdater.this);
                tryAgainIfNeeded();
                Logger2.info("BlockTrustDbDataUpdater", "WorkThread-run: Parse db Completed.");
                // Cleared only on success. After an exception the field keeps the finished thread,
                // which startWorkThread replaces because it is no longer alive.
                workThread = null;
                return;
            } catch (SecurityException e) {
                errorMsg = "WorkThread-run: Wrong state.";
            } catch (Exception e) {
                errorMsg = "WorkThread-run: Unknown exception.";
            }
            Logger2.error("BlockTrustDbDataUpdater", errorMsg);
        }

        /**
         * 如果任务执行的过程中还有新数据需要同步，则安排第二次处理
         */
        public void tryAgainIfNeeded() {
            // Every request queued during a pass triggers another pass until the queue is empty.
            while (!syncQueue.isEmpty()) {
                Logger2.info("BlockTrustDbDataUpdater", "tryAgainIfNeeded: Sync data again.");
                // Each pass removes at least the head request, so the loop ends once no new
                // requests arrive during a pass.
                parseDataSync(BlockTrustDbDataUpdater.this);
            }
        }
    }

    /**
     * 同步解析数据处理, 注意，尽量避免在主线程中执行。
     * @param data 当前类对象
     */
    public static void parseDataSync(BlockTrustDbDataUpdater data) {
        Logger2.info("BlockTrustDbDataUpdater", "parseDataSync: Start to parse data.");
        final ArrayBlockingQueue queue = syncQueue;
        // A head of 0 empties the whole queue, so one pass answers every pending request; any
        // other head removes only itself. With [1, 0], a pass removes 1 and the retry loop runs
        // again for 0; with [0, 1], one pass clears both.
        Integer type = (Integer) queue.peek();
        if (!queue.isEmpty() && type != null && type == 0) {
            Logger2.infoWithValue("BlockTrustDbDataUpdater", "parseDataSync: Work queue: ", 0);
            queue.clear();
        } else if (!queue.isEmpty()) {
            queue.remove();
        } else {
            Logger2.info("BlockTrustDbDataUpdater", "parseDataSync");
        }
        // The working collections live on between passes, so they are emptied before each merge.
        data.duplicateBlockInfos.clear();
        data.blockInfosToUpdate.clear();
        data.hotlineBlockMap.clear();
        data.duplicateTrustInfos.clear();
        data.trustInfosToInsert.clear();
        data.hotlineTrustMap.clear();
        // mergeTrustListInfo reads hotlineBlockMap, so it must run after mergeBlockListInfo.
        mergeBlockListInfo(data);
        mergeTrustListInfo(data);
        // Duplicate rows are deleted before the kept rows are rewritten.
        deleteDuplicateBlockList(data);
        updateBlockList(data);
        deleteDuplicateTrustList(data);
        insertTrustList(data);
        Context context = data.context;
        if (context == null) {
            context = SystemUtils.appContext;
        }
        // Records the finished pass by storing 1 under the status key; commit writes it
        // synchronously.
        SharedPreferences.Editor prefers = context.getSharedPreferences(
                "com.hihonor.harassmentinterception.setting_preference", Context.MODE_MULTI_PROCESS).edit();
        prefers.putInt("harassment_blackwhite_hotline_noareacode_update_handle_status", 1);
        prefers.commit();
        Logger2.info("BlockTrustDbDataUpdater", "parseDataSync: Stop to parse data.");
    }

    public static BlockTrustDbDataUpdater getInstance(int source, Context context) {
        Logger2.infoWithValue("BlockTrustDbDataUpdater", "BlockTrustDbDataUpdater: source: ", source);
        // Only sources 0 and 1 are accepted; any other value returns null without queuing
        // anything.
        if (source == 0 || source == 1) {
            // A source that is already queued is not added again. The context argument only
            // matters on the first call, which creates the instance.
            if (!syncQueue.contains(source)) {
                syncQueue.add(source);
            }
            // Double-checked locking: the second check under instanceLock stops two threads from
            // both creating an instance.
            if (instance == null) {
                synchronized (instanceLock) {
                    if (instance == null) {
                        instance = new BlockTrustDbDataUpdater(context);
                    }
                }
            }
            return instance;
        }
        return null;
    }

    /**
     * 使用子线程执行任务
     */
    public void startWorkThread() {
        // Starts a thread only when none exists or the last one has finished. A call made during a
        // pass relies on its queued request and the retry loop instead.
        if (workThread == null || !workThread.isAlive()) {
            BrainUtils.logHotlineFuzzyMatchEnabled();
            workThread = new WorkThread();
            workThread.start();
        }
    }

    /**
     * 合并号码为5到9位、对应同一个以9开头的5位热线号码的黑名单数据
     * @param instance 当前对象
     */
    private static void mergeBlockListInfo(BlockTrustDbDataUpdater instance) {
        ArrayList<BlacklistInfo> blockList = DbAdapter.getBlockList(instance.context);
        int size = blockList.size();
        Logger2.infoWithValue("BlockTrustDbDataUpdater", "mergeBlockListInfo: Current block list count: ", size);
        for (int i = 0; i < size; i++) {
            BlacklistInfo info = blockList.get(i);
            String number = info.getPhoneNumber();
            // Only type 0 rows whose numbers have 5 to 9 characters take part.
            if (number.length() > 9 || number.length() < 5 || info.getType() != 0) {
                Logger2.info("BlockTrustDbDataUpdater", "mergeBlockListInfo: The block list number need not merge.");
                continue;
            }
            String hotline = HotlineUtil.getHotlineNumber(instance.context, number);
            // The hotline must be exactly 5 characters and begin with 9, and it needs a non-empty
            // name below; any other row stays untouched.
            if (TextUtils.isEmpty(hotline) || hotline.length() != 5 || !hotline.startsWith("9")) {
                Logger2.info("BlockTrustDbDataUpdater",
                        "mergeBlockListInfo: The hotline number is not a hot-line number starting with 9 or 5.");
                continue;
            }
            String name = HotlineUtil.getHotlineName(instance.context, hotline);
            if (TextUtils.isEmpty(name)) {
                Logger2.info("BlockTrustDbDataUpdater", "addBlockListParsedMap: The hotline number of name is null.");
                continue;
            }
            // An empty row name takes the hotline name. This changes the row object only in
            // memory; it is written later only for a group's first row.
            if (TextUtils.isEmpty(info.getName())) {
                info.setName(name);
            }
            // Rows are grouped by hotline in the order getBlockList returned them, so the first
            // row of each group is the one kept.
            ArrayList list = (ArrayList) instance.hotlineBlockMap.get(hotline);
            if (list != null) {
                list.add(info);
                continue;
            }
            list = new ArrayList(64);
            list.add(info);
            instance.hotlineBlockMap.put(hotline, list);
        }
        if (instance.hotlineBlockMap.size() == 0) {
            Logger2.info("BlockTrustDbDataUpdater", "getUpdateBlockList: No hotline number in current block list.");
            return;
        }

        for (Map.Entry entry : (Set<Map.Entry>) instance.hotlineBlockMap.entrySet()) {
            ArrayList list = (ArrayList) entry.getValue();
            if (list.isEmpty()) {
                break;
            }
            int id = ((BlacklistInfo) list.get(0)).getId();
            String number = (String) entry.getKey();
            int blockOp = 0;
            // Options of all grouped rows are OR-ed into the kept row, and every row after the
            // first is queued for deletion. Example: rows 7 (option 1) and 12 (option 2) on one
            // hotline give row 7 with option 3, and row 12 is deleted.
            for (int i = 0, listSize = list.size(); i < listSize; i++) {
                BlacklistInfo info = (BlacklistInfo) list.get(i);
                blockOp |= info.getOption();
                if (i > 0) {
                    instance.duplicateBlockInfos.add(info);
                }
            }
            // Intercepted counts are fetched afresh for the hotline number rather than summed from
            // the grouped rows.
            int[] countInfo = DbBaseAdapter.getInterceptedCallAndMsgCountInner(instance.context, 0, number);
            // The replacement keeps the first row's id and name, but uses the hotline as its
            // number and sets type 0.
            BlacklistInfo info = new BlacklistInfo(id, number, ((BlacklistInfo) list.get(0)).getName(), countInfo[0], countInfo[1], blockOp, 0);
            instance.blockInfosToUpdate.add(info);
        }
    }

    private static void mergeTrustListInfo(BlockTrustDbDataUpdater instance) {
        ArrayList list = DbAdapter.getTrustList(instance.context);
        for (int i = 0, size = list.size(); i < size; i++) {
            ContactInfo info = (ContactInfo) list.get(i);
            String contact = info.getPhoneNumber();
            // Trust rows go through the same length and hotline filters as block rows, but without
            // a type check.
            if (contact.length() > 9 || contact.length() < 5) {
                continue;
            }

            String hotline = HotlineUtil.getHotlineNumber(instance.context, contact);
            if (TextUtils.isEmpty(hotline) || hotline.length() != 5 || !hotline.startsWith("9")) {
                continue;
            }

            String contactName = HotlineUtil.getHotlineName(instance.context, hotline);
            if (TextUtils.isEmpty(contactName)) {
                continue;
            }
            if (TextUtils.isEmpty(info.getName())) {
                info.setName(contactName);
            }
            ArrayList list_ = (ArrayList) instance.hotlineTrustMap.get(hotline);
            if (list_ != null) {
                list_.add(info);
                continue;
            }
            list_ = new ArrayList(64);
            list_.add(info);
            instance.hotlineTrustMap.put(hotline, list_);
        }

        if (instance.hotlineTrustMap.size() == 0) {
            return;
        }

        for (Map.Entry entry : (Set<Map.Entry>) instance.hotlineTrustMap.entrySet()) {
            ArrayList list_ = (ArrayList) entry.getValue();
            int id = ((ContactInfo) list_.get(0)).getId();
            String phone = (String) entry.getKey();
            String name = null;
            // After the loop, name holds the last row's name, because each iteration overwrites
            // it.
            for (int i = 0, listSize = list_.size(); i < listSize; i++) {
                ContactInfo contactInfo = (ContactInfo) list_.get(i);
                name = contactInfo.getName();
                // A hotline also grouped from the block list has all its trust rows deleted and
                // none rewritten; otherwise only rows after the first are removed. Example: trust
                // rows 3 and 8 on an unblocked hotline keep row 3, rewritten to the hotline with
                // row 8's name, and delete row 8.
                if (i > 0 || instance.hotlineBlockMap.containsKey(phone)) {
                    instance.duplicateTrustInfos.add(contactInfo);
                }
            }

            if (!instance.hotlineBlockMap.containsKey(phone)) {
                ContactInfo contactInfo_ = new WhitelistInfo(id, phone, name);
                instance.trustInfosToInsert.add(contactInfo_);
            }
        }
    }

    /**
     * 删除重复黑名单数据
     * @param instance 当前对象
     */
    private static void deleteDuplicateBlockList(BlockTrustDbDataUpdater instance) {
        ArrayList duplicateBlockInfo = instance.duplicateBlockInfos;
        int size = duplicateBlockInfo.size();
        for (int i = 0; i < size; i++) {
            BlacklistInfo info = (BlacklistInfo) duplicateBlockInfo.get(i);
            Context context = instance.context;
            // With no context, each duplicate is only logged and kept.
            if (context == null) {
                Logger2.warn("DbAdapter", "deleteBlockListById: Context is null.");
            } else {
                context.getContentResolver().delete(DbBaseAdapter.interceptionBlacklistUri, "_id = ?",
                        new String[]{String.valueOf(info.getId())});
            }
        }
    }

    /**
     * 删除重复白名单列表
     * @param instance 当前对象
     */
    private static void deleteDuplicateTrustList(BlockTrustDbDataUpdater instance) {
        ArrayList duplicateTrustInfos = instance.duplicateTrustInfos;
        int size = duplicateTrustInfos.size();
        for (int i = 0; i < size; ++i) {
            ContactInfo info = (ContactInfo) duplicateTrustInfos.get(i);
            Context context = instance.context;
            if (context == null) {
                Logger2.warn("DbAdapter", "deleteTrustList: Context is null.");
            } else {
                context.getContentResolver().delete(DbBaseAdapter.whitelistUri, "_id = ?",
                        new String[]{String.valueOf(info.getId())});
            }
        }
    }

    /**
     * 更新黑名单号码
     * @param instance 当前对象
     */
    private static void updateBlockList(BlockTrustDbDataUpdater instance) {
        ArrayList list = instance.blockInfosToUpdate;
        Context context = instance.context;
        // Nothing is written without a context or without merged rows.
        if (context == null || list == null || list.size() <= 0) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            BlacklistInfo info = (BlacklistInfo) list.get(i);
            ContentValues values = new ContentValues();
            values.put("phone", info.getPhoneNumber());
            values.put("name", info.getName());
            values.put("interception_call_count", Integer.valueOf(info.getCallCount()));
            values.put("interception_msg_count", Integer.valueOf(info.getMsgCount()));
            values.put("option", Integer.valueOf(info.getOption()));
            values.put("type", Integer.valueOf(info.getType()));
            // Rewrites every column of the kept row by id, including the type, which the merge set
            // to 0.
            context.getContentResolver().update(DbBaseAdapter.interceptionBlacklistUri, values, "_id = ?",
                    new String[]{String.valueOf(info.getId())});
        }
    }

    /**
     * 以热线号码更新对应的白名单数据
     * @param instance 当前对象
     */
    private static void insertTrustList(BlockTrustDbDataUpdater instance) {
        ArrayList trustInfosToInsert = instance.trustInfosToInsert;
        Context context = instance.context;
        if (context == null || trustInfosToInsert == null || trustInfosToInsert.size() <= 0) {
            return;
        }
        int size = trustInfosToInsert.size();
        for (int i = 0; i < size; ++i) {
            ContactInfo info = (ContactInfo) trustInfosToInsert.get(i);
            ContentValues values = new ContentValues();
            values.put("phone", info.getPhoneNumber());
            values.put("name", info.getName());
            // Rows are changed by an update on the first row's id, so no new row is added here.
            context.getContentResolver().update(DbBaseAdapter.whitelistUri, values, "_id = ?",
                    new String[]{String.valueOf(info.getId())});
        }
    }
}
